package dev.midator.burmaldaholic.worldgen.npc;

/** An entity that wears one look out of a pool of looks. */
public interface HasLook {

    /**
     * The current look, meant as an index into a pool of lookPool() looks.
     */
    int look();

    void setLook(int look);

    /**
     * How many looks there are to choose from.
     */
    int lookPool();
}
