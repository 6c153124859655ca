// Stand-in for Minecraft's BlockPlaceContext: only what the mod calls.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

/** A player placing a block: where, from which side, facing which way, with which stack. */
public class BlockPlaceContext {
    private final Level level;
    private final Player player;
    private final InteractionHand hand;
    private final ItemStack stack;
    private final BlockHitResult hit;
    private final Direction horizontal;

    public BlockPlaceContext(Level level, Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit, Direction horizontal) {
        this.level = level;
        this.player = player;
        this.hand = hand;
        this.stack = stack;
        this.hit = hit;
        this.horizontal = horizontal;
    }

    /** The same placement moved to {@code pos}, clicked on {@code direction}. */
    public static BlockPlaceContext at(BlockPlaceContext ctx, BlockPos pos, Direction direction) {
        // The hit lands at the block centre; Minecraft uses the centre of the clicked face.
        return new BlockPlaceContext(ctx.level, ctx.player, ctx.hand, ctx.stack,
                new BlockHitResult(net.minecraft.world.phys.Vec3.atCenterOf(pos), direction, pos, false), ctx.horizontal);
    }

    public Level getLevel() { return level; }
    public Player getPlayer() { return player; }
    public InteractionHand getHand() { return hand; }
    public ItemStack getItemInHand() { return stack; }
    /**
     * Always the hit block; Minecraft moves to the neighbour past the face unless the hit block is
     * replaceable.
     */
    public BlockPos getClickedPos() { return hit.getBlockPos(); }
    public Direction getClickedFace() { return hit.getDirection(); }
    public Direction getHorizontalDirection() { return horizontal; }

    public boolean canPlace() {
        return level.getBlockState(getClickedPos()).canBeReplaced(this);
    }
}
