package dev.midator.burmaldaholic.worldgen.logic;

/** The loot tables of the chests casinos place. */
public final class CasinoLoot{private CasinoLoot(){}
public enum Table{VILLAGE_CASINO,PIGLIN_PARLOR,HIGH_ROLLER;
public String id(){return name().toLowerCase(java.util.Locale.ROOT);}
/** The loot table's id, {@code burmaldaholic:chests/<id>}. */
public String lootTable(){return"burmaldaholic:chests/"+id();}
public static Table byId(String id){for(var t:values())if(t.id().equals(id))return t;throw new IllegalArgumentException("unknown loot table "+id);}}}
