package net.minecraft.world.level.levelgen.structure.structures;

import com.mojang.serialization.MapCodec;
import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;

public abstract class JigsawStructure extends Structure {
    public static final MapCodec<JigsawStructure> CODEC = null;
    public Optional<Structure.GenerationStub> findGenerationPoint(Structure.GenerationContext context) { throw new UnsupportedOperationException("stand-in"); }
    public Holder<StructureTemplatePool> getStartPool() { throw new UnsupportedOperationException("stand-in"); }
    protected JigsawStructure() { }
}
