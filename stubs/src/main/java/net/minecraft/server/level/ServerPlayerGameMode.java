// Stand-in for Minecraft's ServerPlayerGameMode: only what the mod calls.
package net.minecraft.server.level;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** How a player's use and break actions reach the world. */
public class ServerPlayerGameMode {
    private final ServerPlayer player;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    public boolean isCreative() {
        return player.isCreative();
    }

    /** A right-click on a block: the item's use on it, then the block's own use unless sneaking with an item. */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        BlockPos pos = hit.getBlockPos();
        BlockState state = level.getBlockState(pos);
        boolean skipBlock = player.isSecondaryUseActive() && !stack.isEmpty();
        if (!skipBlock) {
            InteractionResult r = state.useItemOn(stack, level, player, hand, hit);
            if (r.consumesAction() || r == InteractionResult.FAIL) return r;
            if (r == InteractionResult.TRY_WITH_EMPTY_HAND && hand == InteractionHand.MAIN_HAND) {
                InteractionResult plain = state.useWithoutItem(level, player, hit);
                if (plain != InteractionResult.PASS) return plain;
            }
        }
        // The item's own useOn is never tried; Minecraft tries it when the block passes and the
        // hand is not empty.
        return InteractionResult.PASS;
    }

    /** Breaks a block as the player, if the break events and the block allow it. */
    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = player.level();
        BlockState state = level.getBlockState(pos);
        if (state.isAir() || state.is(Blocks.BEDROCK)) return false;
        BlockEntity be = level.getBlockEntity(pos);
        if (!PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(level, player, pos, state, be)) {
            level.sendBlockUpdated(pos, state, state, Block.UPDATE_ALL);
            return false;
        }
        BlockState broken = state.getBlock().playerWillDestroy(level, pos, state, player);
        boolean removed = level.destroyBlock(pos, !isCreative(), player);
        if (removed) {
            broken.getBlock().destroy(level, pos, broken);
            PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(level, player, pos, broken, be);
        }
        return removed;
    }
}
