package dev.midator.burmaldaholic.games.extras;

import dev.midator.burmaldaholic.core.bots.BotRounds;
import dev.midator.burmaldaholic.core.economy.Economies;
import dev.midator.burmaldaholic.core.economy.Economy;
import dev.midator.burmaldaholic.core.events.CasinoEvents;
import dev.midator.burmaldaholic.core.table.CasinoTableBlockEntity;
import dev.midator.burmaldaholic.core.table.TableType;
import dev.midator.burmaldaholic.core.wager.BetCap;
import dev.midator.burmaldaholic.core.wager.Stake;
import dev.midator.burmaldaholic.core.wager.TokenStake;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/**
 * What the wheel and the plinko machine share: one seat, taken by whoever plays; the stake's limits; taking the
 * stake, paying the win and raising {@code PLAY_RESOLVED}; and telling the viewers when the last play has run out.
 */
public abstract class ExtrasMachineBlockEntity extends CasinoTableBlockEntity {
    private boolean shownBusy;

    protected ExtrasMachineBlockEntity(TableType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state, 1);
    }

    /** The game's action, from a seated player. */
    protected abstract @Nullable Component play(ServerPlayer player, String action, CompoundTag args);

    /** Whether the last play still runs at {@code tick}. */
    protected abstract boolean busy(long tick);

    /** The game's id, as its plays and free-bet tokens name it. */
    protected abstract String game();

    @Override
    protected final @Nullable Component act(ServerPlayer player, String action, CompoundTag args) {
        if (seats.indexOf(player.getUUID()) < 0) {
            Component why = sit(player, 0);
            if (why != null) return why;
        }
        return play(player, action, args);
    }

    protected BetCap cap(ServerPlayer player) {
        return cap(player, ExtrasModule.MIN, ExtrasModule.MAX);
    }

    /** Why {@code stake} can't be played now; null when it can. */
    protected @Nullable Component refuse(ServerPlayer player, long stake) {
        if (busy(level.getGameTime())) return Component.translatable("gui.burmaldaholic.extras.error.busy");
        return ExtrasModule.refuse(stake, Economies.get().balance(player) + TokenStake.held(player, game()), cap(player).max());
    }

    /** Takes the stake and pays back {@code paid}; false when the balance didn't cover the stake. */
    protected boolean settle(ServerPlayer player, String game, long stake, long paid, double edge) {
        TokenStake staked = TokenStake.take(player, game, stake, new Economy.Transaction(ExtrasModule.ID, game, Economy.Transaction.Kind.OTHER));
        if (staked == null) return false;
        Economies.get().deposit(player, staked.credit(player, paid), new Economy.Transaction(ExtrasModule.ID, game + "_win", Economy.Transaction.Kind.EARNING));
        BotRounds.resolve(player, new CasinoEvents.PlayResult(game, stake, paid - stake, edge, Stake.Kind.CHIPS,
                true, ownership().isPresent(), false), false);
        changed();
        return true;
    }

    @Override
    protected void tick(ServerLevel level) {
        if (busy(level.getGameTime()) != shownBusy) {
            shownBusy = !shownBusy;
            changed();
        }
    }

    @Override
    protected void writeState(ServerPlayer player, CompoundTag tag) {
        BetCap cap = cap(player);
        cap.write(tag);
        tag.putLong("balance", Economies.get().balance(player) + TokenStake.held(player, game()));
        tag.putLong("min", ExtrasModule.MIN);
        tag.putLong("max", cap.max());
        tag.putBoolean("busy", busy(level.getGameTime()));
        writePublic(tag);
    }
}
