// Stand-in for Minecraft's RandomSpreadStructurePlacement: only what the mod calls.
package net.minecraft.world.level.levelgen.structure.placement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.LegacyRandomSource;

/** One start per {@code spacing}-chunk cell, at a seeded spot at least {@code separation} chunks from the next cell's. */
public class RandomSpreadStructurePlacement extends StructurePlacement {
    public static final Codec<RandomSpreadStructurePlacement> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.fieldOf("spacing").forGetter(RandomSpreadStructurePlacement::spacing),
            Codec.INT.fieldOf("separation").forGetter(RandomSpreadStructurePlacement::separation),
            Codec.INT.fieldOf("salt").forGetter(p -> p.salt)).apply(i, RandomSpreadStructurePlacement::new));

    private final int spacing, separation, salt;

    public RandomSpreadStructurePlacement(int spacing, int separation, int salt) {
        this.spacing = spacing;
        this.separation = separation;
        this.salt = salt;
    }

    public int spacing() { return spacing; }
    public int separation() { return separation; }

    /** The chunk the start of the cell holding chunk {@code (x, z)} would stand in. */
    public ChunkPos getPotentialStructureChunk(long seed, int x, int z) {
        int cx = Math.floorDiv(x, spacing), cz = Math.floorDiv(z, spacing);
        LegacyRandomSource r = new LegacyRandomSource(cx * 341873128712L + cz * 132897987541L + seed + salt);
        int room = spacing - separation;
        return new ChunkPos(cx * spacing + r.nextInt(room), cz * spacing + r.nextInt(room));
    }
}
