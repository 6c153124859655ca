// Stand-in for Minecraft's TerrainAdjustment: only what the mod calls.
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.Codec;
import java.util.Locale;

/** How a structure's terrain is shaped around it; the host's flat terrain is never shaped. */
public enum TerrainAdjustment {
    NONE, BURY, BEARD_THIN, BEARD_BOX, ENCAPSULATE;

    public static final Codec<TerrainAdjustment> CODEC = Codec.STRING.xmap(s -> valueOf(s.toUpperCase(Locale.ROOT)),
            a -> a.name().toLowerCase(Locale.ROOT));
}
