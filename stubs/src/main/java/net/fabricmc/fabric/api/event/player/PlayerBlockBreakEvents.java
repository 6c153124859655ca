// Stand-in for Fabric API's PlayerBlockBreakEvents: only what the mod calls.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class PlayerBlockBreakEvents {
    /** Every listener must allow the break for it to happen. */
    public static final Event<Before> BEFORE = EventFactory.createArrayBacked(Before.class,
            ls -> (level, player, pos, state, be) -> ls.stream().allMatch(l -> l.beforeBlockBreak(level, player, pos, state, be)));
    public static final Event<After> AFTER = EventFactory.createArrayBacked(After.class,
            ls -> (level, player, pos, state, be) -> ls.forEach(l -> l.afterBlockBreak(level, player, pos, state, be)));

    private PlayerBlockBreakEvents() {}

    @FunctionalInterface
    public interface Before {
        boolean beforeBlockBreak(Level level, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity);
    }

    @FunctionalInterface
    public interface After {
        void afterBlockBreak(Level level, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity);
    }
}
