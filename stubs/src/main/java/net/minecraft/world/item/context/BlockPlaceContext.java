package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class BlockPlaceContext {
    public static BlockPlaceContext at(BlockPlaceContext context, BlockPos pos, Direction direction) { throw new UnsupportedOperationException("stand-in"); }
    public BlockPos getClickedPos() { throw new UnsupportedOperationException("stand-in"); }
    public Direction getHorizontalDirection() { throw new UnsupportedOperationException("stand-in"); }
    public Level getLevel() { throw new UnsupportedOperationException("stand-in"); }
    public Player getPlayer() { throw new UnsupportedOperationException("stand-in"); }
    protected BlockPlaceContext() { }
}
