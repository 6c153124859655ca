package net.minecraft.world.level.block.entity;

import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity implements AttachmentTarget {
    public BlockPos getBlockPos() { throw new UnsupportedOperationException("stand-in"); }
    public BlockState getBlockState() { throw new UnsupportedOperationException("stand-in"); }
    public BlockEntityType<?> getType() { throw new UnsupportedOperationException("stand-in"); }
    public Level getLevel() { throw new UnsupportedOperationException("stand-in"); }
    public void setChanged() { throw new UnsupportedOperationException("stand-in"); }
    protected BlockEntity() { }
}
