package net.minecraft.world.level.levelgen.structure.pools;

import com.mojang.datafixers.util.Pair;
import java.util.List;
import net.minecraft.util.RandomSource;

public class StructureTemplatePool {
    public StructurePoolElement getRandomTemplate(RandomSource random) { throw new UnsupportedOperationException("stand-in"); }
    public List<Pair<StructurePoolElement, Integer>> getTemplates() { throw new UnsupportedOperationException("stand-in"); }
    protected StructureTemplatePool() { }
}
