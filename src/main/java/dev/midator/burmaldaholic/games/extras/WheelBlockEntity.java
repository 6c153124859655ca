/*
 * Runs the wheel of fortune on the server. Plus and minus actions step a stored stake within the
 * player's cap while no spin is playing. A spin action stakes that amount, draws a segment from
 * the fair random source and pays the stake times that segment's multiplier. Each spin is kept as
 * a WheelSpin with a sequence number, a synced start tick, the previous and the new segment, the
 * stake and the payout. It reaches clients through the public tag into a client-only field, and
 * spin() picks the copy by side. The stake and the last spin persist through save and load.
 */
package dev.midator.burmaldaholic.games.extras;

import dev.midator.burmaldaholic.core.anim.sync.SyncLead;
import dev.midator.burmaldaholic.core.rng.OddsService;
import dev.midator.burmaldaholic.core.table.TableType;
import dev.midator.burmaldaholic.games.extras.logic.Payouts;
import dev.midator.burmaldaholic.games.extras.logic.WheelSpin;
import dev.midator.burmaldaholic.games.extras.present.ExtrasFlow;
import dev.midator.burmaldaholic.games.extras.present.MachinePub;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/**
 * The wheel of fortune: the player steps the stake and spins; the server draws the segment and pays the stake
 * times its multiplier. The last {@link WheelSpin} is public, so the screen and the wheel in the world turn alike.
 */
public final class WheelBlockEntity extends ExtrasMachineBlockEntity {
    public static final String GAME = "wheel_of_fortune";
    /** the wheel's house edge: 23 of 24 stakes come back on average */
    public static final double HOUSE_EDGE = 1 / 24.0;

    /**
     * One stake for the whole machine, not per player; writeState clips what each player is shown
     * to that player's cap.
     */
    private long stake = 10;
    private @Nullable WheelSpin spin;
    /** on the client: the last spin the block update brought */
    private @Nullable WheelSpin clientSpin;

    public WheelBlockEntity(TableType<WheelBlockEntity> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /** The spin on show: the server's own, or on the client the last one synced. */
    public @Nullable WheelSpin spin() {
        return level != null && level.isClientSide() ? clientSpin : spin;
    }

    @Override
    protected String game() {
        return GAME;
    }

    @Override
    protected boolean busy(long tick) {
        // Ticks become ms at 50 per tick; the machine stays busy until the spin reports itself
        // over.
        return spin != null && !spin.over((tick - spin.start()) * 50.0);
    }

    @Override
    protected @Nullable Component play(ServerPlayer player, String action, CompoundTag args) {
        // The player's cap is looked up once per action, but only the plus and minus steps use it.
        long max = cap(player).max();
        return switch (action) {
            case ExtrasFlow.PLUS, ExtrasFlow.MINUS -> {
                // The stake is frozen while a spin is still turning.
                if (busy(level.getGameTime())) yield Component.translatable("gui.burmaldaholic.extras.error.busy");
                // Plus steps by +1 and minus by -1, with the player's cap passed along as the
                // bound.
                stake = Payouts.step(stake, action.equals(ExtrasFlow.PLUS) ? 1 : -1, max);
                yield null;
            }
            case "spin" -> spin(player);
            default -> Component.translatable("gui.burmaldaholic.extras.error.unknown", action);
        };
    }

    private @Nullable Component spin(ServerPlayer player) {
        Component why = refuse(player, stake);
        // A refusal returns before any segment is drawn.
        if (why != null) return why;
        int seg = Payouts.wheelSegment(OddsService.get().fair());
        long paid = Payouts.pay(stake, Payouts.WHEEL[seg]);
        // If settling fails, the refusal reason is returned and the previous spin stays in place.
        if (!settle(player, GAME, stake, paid, HOUSE_EDGE)) return refuse(player, stake);
        // Carries the last spin's segment (0 for the first spin) beside the new one, and a
        // sequence counting up from 1.
        spin = new WheelSpin(spin == null ? 1 : spin.seq() + 1, SyncLead.startTick(level.getGameTime(), SyncLead.WHEEL),
                spin == null ? 0 : spin.seg(), seg, stake, paid, MachinePub.wheel(player.getScoreboardName()));
        return null;
    }

    @Override
    protected void writeState(ServerPlayer player, CompoundTag tag) {
        super.writeState(player, tag);
        // Clipped for display: a machine stake of 500 with a player cap of 100 shows 100, next to
        // stake_max 100.
        tag.putLong("stake", Math.min(stake, cap(player).max()));
        tag.putLong("stake_max", cap(player).max());
    }

    @Override
    protected void writePublic(CompoundTag tag) {
        // Only the spin is public; the stake reaches players through writeState alone.
        if (spin != null) tag.put("wheel", spin.toTag());
    }

    @Override
    protected void readPublic(CompoundTag tag) {
        clientSpin = tag.getCompound("wheel").map(WheelSpin::fromTag).orElse(null);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putLong("stake", stake);
        if (spin != null) output.store("wheel", CompoundTag.CODEC, spin.toTag());
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A save without a stake keeps the default of 10.
        stake = input.getLongOr("stake", stake);
        input.read("wheel", CompoundTag.CODEC).ifPresent(t -> spin = WheelSpin.fromTag(t));
    }
}
