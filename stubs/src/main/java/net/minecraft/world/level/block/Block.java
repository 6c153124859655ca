package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public class Block extends BlockBehaviour implements ItemLike {
    public static final int UPDATE_ALL = 0;
    public static final int UPDATE_CLIENTS = 0;
    protected StateDefinition<Block, BlockState> stateDefinition;
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { throw new UnsupportedOperationException("stand-in"); }
    public BlockState defaultBlockState() { throw new UnsupportedOperationException("stand-in"); }
    public String getDescriptionId() { throw new UnsupportedOperationException("stand-in"); }
    public BlockState getStateForPlacement(BlockPlaceContext context) { throw new UnsupportedOperationException("stand-in"); }
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) { throw new UnsupportedOperationException("stand-in"); }
    protected void registerDefaultState(BlockState state) { throw new UnsupportedOperationException("stand-in"); }
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) { throw new UnsupportedOperationException("stand-in"); }
    protected Block() { }
}
