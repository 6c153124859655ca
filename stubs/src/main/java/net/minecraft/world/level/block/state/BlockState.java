package net.minecraft.world.level.block.state;

import java.util.function.BiConsumer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    public boolean canBeReplaced(BlockPlaceContext context) { throw new UnsupportedOperationException("stand-in"); }
    public Block getBlock() { throw new UnsupportedOperationException("stand-in"); }
    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) { throw new UnsupportedOperationException("stand-in"); }
    public FluidState getFluidState() { throw new UnsupportedOperationException("stand-in"); }
    public <T extends Comparable<T>> T getValue(Property<T> property) { throw new UnsupportedOperationException("stand-in"); }
    public boolean hasBlockEntity() { throw new UnsupportedOperationException("stand-in"); }
    public <T extends Comparable<T>> boolean hasProperty(Property<T> property) { throw new UnsupportedOperationException("stand-in"); }
    public boolean is(TagKey<Block> tag) { throw new UnsupportedOperationException("stand-in"); }
    public boolean is(Block block) { throw new UnsupportedOperationException("stand-in"); }
    public boolean isAir() { throw new UnsupportedOperationException("stand-in"); }
    public boolean isCollisionShapeFullBlock(BlockGetter level, BlockPos pos) { throw new UnsupportedOperationException("stand-in"); }
    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction direction) { throw new UnsupportedOperationException("stand-in"); }
    public void onExplosionHit(ServerLevel level, BlockPos pos, Explosion explosion, BiConsumer<ItemStack, BlockPos> dropConsumer) { throw new UnsupportedOperationException("stand-in"); }
    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) { throw new UnsupportedOperationException("stand-in"); }
    protected BlockState() { }
}
