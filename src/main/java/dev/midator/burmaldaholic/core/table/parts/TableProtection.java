package dev.midator.burmaldaholic.core.table.parts;

import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jspecify.annotations.Nullable;

/**
 * The questions the table code asks a protection layer. An implementation is set with {@link #install};
 * {@link #ALLOW_ALL} is used until then.
 *
 * @see TableParts
 */
public interface TableProtection {
	/** Default: drops allowed, breaking allowed, nothing explosion-proof, no reaction to events. */
	TableProtection ALLOW_ALL = new TableProtection() {
	};

	/** May the set at {@code main} drop its items? */
	default boolean dropsAllowed(final ServerLevel level, final BlockPos main) {
		return true;
	}

	/** May the set drop, given its main block entity? Defaults to {@link #dropsAllowed(ServerLevel, BlockPos)}. */
	default boolean dropsAllowed(final ServerLevel level, final BlockPos main, final @Nullable BlockEntity mainBlockEntity) {
		// An implementation that overrides only the two-argument form answers both forms the same
		// way.
		return dropsAllowed(level, main);
	}

	/** A legacy table was just loaded; the default does not react. */
	default void legacyTableLoaded(final ServerLevel level, final BlockPos main, final BlockEntity mainBlockEntity) {
	}

	/** Must the machine survive an explosion near it? */
	default boolean explosionProof(final ServerLevel level, final BlockPos main) {
		return false;
	}

	/** Is the table at {@code main} a house table of a generated casino? */
	default boolean houseTable(final ServerLevel level, final BlockPos main, final @Nullable BlockEntity mainBlockEntity) {
		return false;
	}

	/** May a player break the machine? */
	default boolean breakAllowed(final ServerLevel level, final BlockPos main, final Player player) {
		return true;
	}

	/** The machine at {@code main} was just placed; {@code placer} may be {@code null}. */
	default void playerPlaced(final ServerLevel level, final BlockPos main, final @Nullable LivingEntity placer) {
	}

	// == Static Access
	static TableProtection get() {
		// Returns ALLOW_ALL until install is called.
		return Holder.current;
	}

	static void install(final TableProtection protection) {
		// A null protection throws NullPointerException. Each call replaces the previous
		// protection, so the last install wins.
		Holder.current = Objects.requireNonNull(protection);
	}

	/** Holds the installed protection. */
	final class Holder {
		/**
		 * The field is volatile, so a protection installed on one thread is seen by every other
		 * thread.
		 */
		private static volatile TableProtection current = ALLOW_ALL;

		private Holder() {
		}
	}
}
