package dev.midator.burmaldaholic.games.extras.pvp.wheel;

import dev.midator.burmaldaholic.core.pvp.Pvp;
import dev.midator.burmaldaholic.core.pvp.PvpService;
import dev.midator.burmaldaholic.core.pvp.logic.AnchorKind;
import dev.midator.burmaldaholic.games.extras.WheelBlockEntity;
import dev.midator.burmaldaholic.games.extras.pvp.OptionMode;

import java.util.random.RandomGenerator;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

import org.jspecify.annotations.Nullable;

/**
 * The wheel party, played at a wheel of fortune: the wheel's segments are dealt to the players in turn,
 * one spin lands on a segment and its owner takes the pot.
 */
public final class WheelPartyMode extends OptionMode {
    public static final int SEGMENTS = 12;
    /** How close to a wheel of fortune the challenger must stand. */
    public static final int REACH = 6;
    public static final int SPIN_MS = 5000;
    public static final int HOLD_MS = 2000;

    public WheelPartyMode() {
        super("wheel");
    }

    /** The nearest wheel of fortune within {@link #REACH} blocks. */
    @Override public PvpService.@Nullable Anchor anchor(ServerPlayer challenger) {
        BlockPos at = challenger.blockPosition();
        BlockPos best = null;
        for (BlockPos p : BlockPos.betweenClosed(at.offset(-REACH, -2, -REACH), at.offset(REACH, 2, REACH))) {
            if (challenger.level().getBlockEntity(p) instanceof WheelBlockEntity
                    && (best == null || p.distSqr(at) < best.distSqr(at))) best = p.immutable();
        }
        return best == null ? null : new PvpService.Anchor(AnchorKind.WHEEL, challenger.level(), best);
    }

    /** Segment {@code k} belongs to seat {@code k % 2}; the spin turns 3 to 5 times before it lands. */
    @Override public Pvp.Outcome play(String params, RandomGenerator random) {
        int landed = random.nextInt(SEGMENTS);
        CompoundTag show = new CompoundTag();
        show.putInt("segments", SEGMENTS);
        show.putInt("landed", landed);
        show.putInt("turns", 3 + random.nextInt(3));
        return new Pvp.Outcome(landed % 2, (SPIN_MS + HOLD_MS) / 50, show);
    }
}
