package dev.midator.burmaldaholic.core.table.parts;

import dev.midator.burmaldaholic.Burmaldaholic;
import dev.midator.burmaldaholic.core.table.CasinoTableBlock;
import dev.midator.burmaldaholic.core.table.CasinoTableBlockEntity;
import dev.midator.burmaldaholic.core.table.MultiBlockTableBlock;
import dev.midator.burmaldaholic.core.text.Plural;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CarpetBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

import org.jspecify.annotations.Nullable;

/**
 * Multi-block logic: part grids, main-block mapping, placement, breaking, and the unfold migration.
 *
 * <p><b>Main block.</b> {@link TablePart#MAIN} is the controller. Each part stores the facing, so any piece derives
 * {@code main = pos.offset(-offset(part, facing))}.
 *
 * <p><b>Placement.</b> A cell is blocked when it is outside the world, unloaded, not replaceable, without floor, or
 * obstructed. Carpet in a part's cell is cleared.
 *
 * <p><b>Breaking.</b> Breaking a part brings down the main block and the rest of the set.
 *
 * <p><b>Unfolding.</b> Compact tables grow when {@link MigrationDecision} reports {@link MigrationDecision.Outcome#GROW}.
 * The compact hint is shown at most once per player per session.
 *
 * @see MigrationDecision
 * @see TableProtection
 */
public final class TableParts {
	/** The table grid: controller, its sides and the back row. */
	public static final EnumProperty<TablePart> TABLE_PART = EnumProperty.create("part", TablePart.class,
			TablePart.SINGLE, TablePart.MAIN, TablePart.LEFT, TablePart.RIGHT,
			TablePart.BACK_LEFT, TablePart.BACK, TablePart.BACK_RIGHT);

	/** The slot machine's parts. */
	public static final EnumProperty<TablePart> SLOT_PART = EnumProperty.create("part", TablePart.class, MachineKind.SLOT.partValues());

	/** Upright boards: wheel and plinko. */
	public static final EnumProperty<TablePart> UPRIGHT_PART = EnumProperty.create("part", TablePart.class, MachineKind.WHEEL.partValues());

	/** The cashier booth's parts. */
	public static final EnumProperty<TablePart> BOOTH_PART = EnumProperty.create("part", TablePart.class, MachineKind.CASHIER.partValues());

	/** The part property a machine's marker blocks carry. */
	public static EnumProperty<TablePart> propertyFor(final MachineKind kind) {
		// A switch expression with no default must cover every MachineKind, so adding a kind
		// without a case here fails to compile.
		return switch (kind) {
			case SLOT -> SLOT_PART;
			case WHEEL, PLINKO -> UPRIGHT_PART;
			case CASHIER -> BOOTH_PART;
		};
	}

	/** The machine a state belongs to, or {@code null} for anything that is not one of the marker blocks. */
	public static @Nullable MachineKind machineOf(final BlockState state) {
		final MultiBlockTableBlock block = blockOf(state);
		return block == null ? null : block.machine();
	}

	// Players already shown the compact hint this session.
	private static final Set<UUID> HINTED = new HashSet<>();

	/** How many part sets are being placed or broken right now; see {@link #placing()}. */
	private static int placing;

	private TableParts() {
	}

	/** The marker block at {@code state}, or {@code null} when it is not one. */
	public static @Nullable MultiBlockTableBlock blockOf(final BlockState state) {
		return state.getBlock() instanceof final MultiBlockTableBlock block ? block : null;
	}

	/** The part at {@code state}. A foreign block answers {@link TablePart#SINGLE}. */
	public static TablePart partOf(final BlockState state) {
		final MultiBlockTableBlock block = blockOf(state);
		// A foreign block counts as compact, so callers treat it like a one-cell machine.
		return block == null ? TablePart.SINGLE : state.getValue(block.partProperty());
	}

	/** The game at {@code state}, or {@code null} for anything that is not one of the table markers. */
	public static @Nullable TableGame gameOf(final BlockState state) {
		final MultiBlockTableBlock block = blockOf(state);
		return block == null ? null : block.game();
	}

	/** @return the facing stored on the state, or north when it has none. */
	public static Direction facingOf(final BlockState state) {
		return state.hasProperty(CasinoTableBlock.FACING) ? state.getValue(CasinoTableBlock.FACING) : Direction.NORTH;
	}

	/** The main block implied by {@code pos} being one cell of the part set it sits in. */
	public static BlockPos mainPos(final BlockPos pos, final BlockState state) {
		final MultiBlockTableBlock block = blockOf(state);
		if (block == null)
			return pos;

		// Rule: every part maps back to the controller by undoing its rotated offset. For example,
		// if the offset comes out as [1, 0, -1], main is pos.offset(-1, 0, 1).
		final TablePart part = state.getValue(block.partProperty());
		if (part.isController())
			return pos;

		final LocalCell cell = block.cellOf(part);
		// A part missing from this block's layout has no known offset, so the cell itself stands
		// in as main.
		if (cell == null)
			return pos;

		final Direction facing = facingOf(state);
		final int[] offset = cell.offset(facing.getStepX(), facing.getStepZ());
		return pos.offset(-offset[0], -offset[1], -offset[2]);
	}

	public static BlockPos mainOf(final BlockGetter level, final BlockPos pos) {
		return mainPos(pos, level.getBlockState(pos));
	}

	/**
	 * The dealer's place at the table, or {@code null} when the block carries no game.
	 *
	 * <p>A compact table's spot is the cell directly behind it.
	 */
	public static @Nullable DealerSpot dealerSpot(final BlockGetter level, final BlockPos pos) {
		final BlockState state = level.getBlockState(pos);
		final MultiBlockTableBlock block = blockOf(state);
		if (block == null || block.game() == null)
			return null;

		final Direction facing = facingOf(state);
		final BlockPos main = mainPos(pos, state);
		final boolean compact = partOf(state) == TablePart.SINGLE;
		// The compact dealer cell is one block behind, at forward -1 in the table's frame.
		final BlockPos cell = compact
				? TableFootprint.cellPos(main, facing, 0, -1)
				: TableFootprint.dealerCell(main, facing, block.game());
		return new DealerSpot(main, cell, TableFootprint.dealerFacing(facing), block.game(), compact);
	}

	/** Every world cell of the built machine; just {@code main} for a compact or foreign block. */
	public static List<BlockPos> cellPositions(final BlockPos main, final BlockState mainState) {
		final MultiBlockTableBlock block = blockOf(mainState);
		final List<BlockPos> out = new ArrayList<>();
		// A compact or foreign block has no layout of its own, so the list always holds at least
		// main.
		if (block == null || partOf(mainState) == TablePart.SINGLE) {
			out.add(main);
			return out;
		}

		final Direction facing = facingOf(mainState);
		for (final LocalCell cell : block.cells()) {
			final int[] offset = cell.offset(facing.getStepX(), facing.getStepZ());
			out.add(main.offset(offset[0], offset[1], offset[2]));
		}
		return out;
	}

	/** The bounding box of every cell of the set. */
	public static AABB footprintBox(final BlockPos main, final BlockState mainState) {
		final List<BlockPos> cells = cellPositions(main, mainState);

		// Each AABB(pos) is the unit cube of that block, and minmax widens the box to cover every
		// cell.
		AABB box = new AABB(cells.get(0));
		for (final BlockPos pos : cells)
			box = box.minmax(new AABB(pos));

		return box;
	}

	/** Squared distance from {@code at} to the footprint's nearest point. */
	public static double distanceSqToTable(final Vec3 at, final BlockPos main, final BlockState mainState) {
		final AABB box = footprintBox(main, mainState);

		// Each axis counts only the distance outside the box and gives 0 inside. For example, with
		// a box from x 0 to 3, at.x = 5 gives dx = 2, and at.x = 1 gives 0.
		final double dx = Math.max(0.0, Math.max(box.minX - at.x, at.x - box.maxX));
		final double dy = Math.max(0.0, Math.max(box.minY - at.y, at.y - box.maxY));
		final double dz = Math.max(0.0, Math.max(box.minZ - at.z, at.z - box.maxZ));

		return dx * dx + dy * dy + dz * dz;
	}

	/**
	 * Whether {@code at} is within {@code max} blocks of whatever is at {@code main}.
	 *
	 * <p>Single cells measure from their centre, larger sets from the footprint.
	 */
	public static boolean inRange(final Vec3 at, final net.minecraft.world.level.Level level, final BlockPos main, final double max) {
		final BlockState state = level.getBlockState(main);
		// Squared distances are compared against max * max, so no square root is taken.
		if (partOf(state) == TablePart.SINGLE)
			return at.distanceToSqr(Vec3.atCenterOf(main)) <= max * max;

		return distanceSqToTable(at, main, state) <= max * max;
	}

	/** True for any carpet block. */
	public static boolean isCarpet(final BlockState state) {
		return state.getBlock() instanceof CarpetBlock;
	}

	/** True when the block below {@code cell} is neither air nor fluid. */
	private static boolean hasFloor(final net.minecraft.world.level.Level level, final BlockPos cell) {
		final BlockState below = level.getBlockState(cell.below());
		// A waterlogged or fluid block below does not count as floor.
		return !below.isAir() && below.getFluidState().isEmpty();
	}

	/**
	 * How many cells of the set would not fit - {@code 0} means the layout places cleanly.
	 *
	 * <p>A cell fails outside the build height, the world border or loaded chunks; when it is neither replaceable nor carpet;
	 * when a ground cell has no floor; or when something obstructs the part. The main cell only needs to be in the world and
	 * have floor.
	 */
	public static int blockedCells(final BlockPlaceContext ctx, final BlockPos main, final BlockState mainState) {
		final Level level = ctx.getLevel();
		final MultiBlockTableBlock block = blockOf(mainState);
		if (block == null)
			return 0;

		final Direction facing = facingOf(mainState);
		int blocked = 0;
		for (final LocalCell cell : block.cells()) {
			final int[] offset = cell.offset(facing.getStepX(), facing.getStepZ());
			final BlockPos at = main.offset(offset[0], offset[1], offset[2]);
			final BlockState partState = mainState.setValue(block.partProperty(), cell.part());

			// The in-world and loaded tests come first, so block states are only read for cells
			// that pass them.
			boolean ok = !level.isOutsideBuildHeight(at)
					&& level.getWorldBorder().isWithinBounds(at)
					&& level.hasChunkAt(at);

			if (ok) {
				final BlockState here = level.getBlockState(at);
				final boolean isMain = cell.part() == TablePart.MAIN;
				// The main cell skips the replaceable and obstruction tests. Every other cell must
				// be replaceable or carpet, since carpet is cleared before the parts go in.
				ok = isMain
						|| here.canBeReplaced(BlockPlaceContext.at(ctx, at, Direction.UP))
						|| isCarpet(here);
				// Cells above ground level (u > 0) need no floor.
				ok = ok && (cell.u() > 0 || hasFloor(level, at));
				// Without a player, the obstruction test uses an empty collision context.
				final CollisionContext cc = ctx.getPlayer() == null
						? CollisionContext.empty()
						: CollisionContext.placementContext(ctx.getPlayer());
				// Obstruction is tested against the state this part will actually have, not the
				// main block's state.
				ok = ok && (isMain || level.isUnobstructed(partState, at, cc));
			}

			if (!ok)
				blocked++;
		}
		// Every cell is counted instead of stopping at the first failure, so the message can
		// report the total.
		return blocked;
	}

	/** The message telling how many table cells are blocked. */
	public static Component noRoomMessage(final int blocked) {
		// The count picks the plural key and also fills the message argument.
		return Component.translatable(Plural.key("msg.burmaldaholic.table.no_room", blocked), blocked);
	}

	/** Places the remaining parts around a main block, breaking carpet in their cells first. */
	public static void placeParts(final Level level, final BlockPos main, final BlockState mainState) {
		final MultiBlockTableBlock block = blockOf(mainState);
		if (block == null)
			return;

		// This is a counter, not a flag, so nested place or break calls keep placing() true until
		// the outermost call ends. The finally block restores it even if a call throws.
		placing++;
		try {
			placePartsUnguarded(level, main, mainState, block);
		} finally {
			placing--;
		}
	}

	/**
	 * Breaks the main block of the set {@code partPos} belongs to, and every other part of it except {@code partPos} itself.
	 * Only the main block may drop, and only outside creative and where the protection allows it.
	 */
	public static void breakFromPart(final Level level, final BlockPos partPos, final BlockState partState, final Player player) {
		final BlockPos main = mainPos(partPos, partState);
		final BlockState mainState = level.getBlockState(main);
		final MultiBlockTableBlock block = blockOf(partState);
		// Nothing happens unless the derived main really is a MAIN of this same block. This means
		// a compact SINGLE, whose main is itself, is never handled here.
		if (block == null || !mainState.is(block) || partOf(mainState) != TablePart.MAIN)
			return;

		// The cells are worked out before the main block comes down, while its state is still there.
		final List<BlockPos> cells = cellPositions(main, mainState);

		placing++;
		try {
			// A client-side level skips the protection check; only the server asks
			// TableProtection.
			final boolean drop = !player.isCreative()
					&& (!(level instanceof final ServerLevel server) || TableProtection.get().dropsAllowed(server, main));
			level.destroyBlock(main, drop, player);

			for (final BlockPos cell : cells) {
				// The main block has already been destroyed above, and partPos is left to whoever
				// is breaking it.
				if (cell.equals(main) || cell.equals(partPos))
					continue;
				// Only cells that still hold this block are removed, and never with drops; a
				// foreign block in a cell is left alone.
				if (level.getBlockState(cell).is(block))
					level.destroyBlock(cell, false, player);
			}
		} finally {
			placing--;
		}
	}

	/** True while a set's own blocks are going up or coming down. */
	public static boolean placing() {
		return placing > 0;
	}

	private static void placePartsUnguarded(final Level level, final BlockPos main, final BlockState mainState, final MultiBlockTableBlock block) {
		final Direction facing = facingOf(mainState);

		// MAIN is left out because the caller has already set the main block.
		final List<LocalCell> parts = new ArrayList<>();
		for (final LocalCell cell : block.cells())
			if (cell.part() != TablePart.MAIN)
				parts.add(cell);

		// Carpet in a part's cell is broken (with drops) before any part goes in.
		for (final LocalCell cell : parts) {
			final int[] offset = cell.offset(facing.getStepX(), facing.getStepZ());
			final BlockPos at = main.offset(offset[0], offset[1], offset[2]);
			if (isCarpet(level.getBlockState(at)))
				level.destroyBlock(at, true);
		}

		for (final LocalCell cell : parts) {
			final int[] offset = cell.offset(facing.getStepX(), facing.getStepZ());
			// Each part copies mainState with only the part value changed, so every part keeps the
			// main block's facing.
			level.setBlock(
					main.offset(offset[0], offset[1], offset[2]),
					mainState.setValue(block.partProperty(), cell.part()),
					Block.UPDATE_ALL);
		}
	}

	/** Places a main block facing {@code facing}, then the rest of the set around it. */
	public static BlockState placeFull(final Level level, final BlockPos main, final MultiBlockTableBlock block, final Direction facing) {
		// The main block goes in first; placeParts then derives every part's state from it.
		final BlockState mainState = block.defaultBlockState()
				.setValue(CasinoTableBlock.FACING, facing)
				.setValue(block.partProperty(), TablePart.MAIN);
		level.setBlock(main, mainState, Block.UPDATE_ALL);
		placeParts(level, main, mainState);
		return mainState;
	}

	/** Surveys a compact table's grow cells for {@link MigrationDecision}. */
	public static List<MigrationDecision.CellCheck> survey(final ServerLevel level, final BlockPos main, final BlockState fullMain) {
		final MultiBlockTableBlock block = blockOf(fullMain);
		final List<MigrationDecision.CellCheck> out = new ArrayList<>();
		if (block == null)
			return out;

		final Direction facing = facingOf(fullMain);
		// The dealer position stays null for a block with no game, which makes any NPC found in a
		// cell DEALER_STUCK.
		final BlockPos dealer = block.game() == null ? null : TableFootprint.dealerPos(main, facing, block.game());
		for (final LocalCell cell : block.cells()) {
			if (cell.part() == TablePart.MAIN)
				continue;
			final int[] offset = cell.offset(facing.getStepX(), facing.getStepZ());
			final BlockPos at = main.offset(offset[0], offset[1], offset[2]);
			// Upper cells are surveyed without the floor test.
			out.add(check(level, at, cell.u() > 0, dealer));
		}
		return out;
	}

	private static MigrationDecision.CellCheck check(final ServerLevel level, final BlockPos at, final boolean upper,
			final @Nullable BlockPos dealer) {
		// The cell below is loaded-checked too, because the floor test reads it. UNLOADED takes
		// precedence over every other result.
		if (!level.hasChunkAt(at) || !level.hasChunkAt(at.below()))
			return MigrationDecision.CellCheck.UNLOADED;

		if (level.isOutsideBuildHeight(at) || !level.getWorldBorder().isWithinBounds(at))
			return MigrationDecision.CellCheck.BLOCKED;

		final BlockState state = level.getBlockState(at);
		final boolean carpet = isCarpet(state);
		// Unlike placement, unfolding accepts only air or carpet, so other replaceable blocks
		// count as BLOCKED.
		if (!state.isAir() && !carpet)
			return MigrationDecision.CellCheck.BLOCKED;

		if (!upper && !hasFloor(level, at))
			return MigrationDecision.CellCheck.FLOOR_MISSING;

		final AABB box = new AABB(at);
		// Only living entities that are still alive count as occupants.
		final List<Entity> inside = level.getEntities((Entity) null, box, entity -> entity instanceof LivingEntity && entity.isAlive());
		boolean dealerHere = false;
		// A player anywhere in the cell wins over every other occupant.
		for (final Entity entity : inside)
			if (entity instanceof Player)
				return MigrationDecision.CellCheck.PLAYER;
		// Any living occupant other than a casino NPC gives OTHER_LIVING, even when an NPC shares
		// the cell.
		for (final Entity entity : inside) {
			if (isCasinoNpc(entity))
				dealerHere = true;
			else
				return MigrationDecision.CellCheck.OTHER_LIVING;
		}
		// An NPC is only movable when a dealer spot exists and can be stood on.
		if (dealerHere)
			return dealer != null && standable(level, dealer)
					? MigrationDecision.CellCheck.DEALER_MOVABLE
					: MigrationDecision.CellCheck.DEALER_STUCK;
		return carpet ? MigrationDecision.CellCheck.CARPET : MigrationDecision.CellCheck.FREE;
	}

	/** True for a pathfinding mob registered by this mod. */
	public static boolean isCasinoNpc(final Entity entity) {
		// The test matches on the entity type's registry namespace.
		return entity instanceof PathfinderMob
				&& BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).getNamespace().equals("burmaldaholic");
	}

	/** A spot the dealer could stand on - floor to step on, nothing in it. */
	public static boolean standable(final net.minecraft.world.level.Level level, final BlockPos at) {
		// The dealer needs floor below and two empty blocks of height, at the spot and the one
		// above it.
		return level.hasChunkAt(at)
				&& hasFloor(level, at)
				&& level.getBlockState(at).getCollisionShape(level, at).isEmpty()
				&& level.getBlockState(at.above()).getCollisionShape(level, at.above()).isEmpty();
	}

	/**
	 * Grows a compact table into its full set when the survey allows it.
	 *
	 * <p>Casino NPCs standing in the new cells are moved to the dealer spot.
	 */
	public static MigrationDecision.Outcome tryUnfold(final ServerLevel level, final BlockPos pos) {
		final BlockState state = level.getBlockState(pos);
		final MultiBlockTableBlock block = blockOf(state);
		// Anything that is not a compact SINGLE reports COMPACT and is left unchanged.
		if (block == null || state.getValue(block.partProperty()) != TablePart.SINGLE)
			return MigrationDecision.Outcome.COMPACT;

		// The survey uses the MAIN state because cellPositions and cells give the full layout only
		// for a multi-block part.
		final BlockState full = state.setValue(block.partProperty(), TablePart.MAIN);
		final MigrationDecision.Outcome outcome = MigrationDecision.of(survey(level, pos, full));
		if (outcome != MigrationDecision.Outcome.GROW)
			return outcome;

		final Direction facing = facingOf(full);
		if (block.game() != null) {
			// NPCs are moved out before any part is placed, so none ends up inside a new block.
			final BlockPos dealer = TableFootprint.dealerPos(pos, facing, block.game());
			for (final BlockPos cell : cellPositions(pos, full)) {
				if (cell.equals(pos))
					continue; // the main block itself
				for (final Entity entity : level.getEntities((Entity) null, new AABB(cell), TableParts::isCasinoNpc)) {
					// Adding 0.5 on x and z centres the NPC on the dealer block.
					entity.teleportTo(dealer.getX() + 0.5, dealer.getY(), dealer.getZ() + 0.5);
					entity.setYRot(facing.toYRot());
				}
			}
		}

		// Main switches to MAIN before placeParts, which copies the part value's neighbours from
		// this state.
		level.setBlock(pos, full, Block.UPDATE_ALL);
		placeParts(level, pos, full);
		return MigrationDecision.Outcome.GROW;
	}

	/** How many cells would keep {@link #tryUnfold} from growing the table. */
	public static int blockedForUnfold(final ServerLevel level, final BlockPos pos) {
		final BlockState state = level.getBlockState(pos);
		final MultiBlockTableBlock block = blockOf(state);
		if (block == null)
			return 0;

		int n = 0;
		// The count uses the same per-cell results as tryUnfold. Free cells, carpet and movable
		// dealers do not count.
		for (final MigrationDecision.CellCheck check : survey(level, pos, state.setValue(block.partProperty(), TablePart.MAIN)))
			if (check != MigrationDecision.CellCheck.FREE
					&& check != MigrationDecision.CellCheck.CARPET
					&& check != MigrationDecision.CellCheck.DEALER_MOVABLE)
				n++;
		return n;
	}

	/**
	 * The first server tick of a table: a broken main block is repaired or folded to compact, and a legacy compact table
	 * tries to unfold.
	 *
	 * @return {@code true} when the table was repaired, folded, or its migration settled
	 */
	public static boolean firstTick(final ServerLevel level, final CasinoTableBlockEntity be, final boolean legacy) {
		final BlockPos pos = be.getBlockPos();
		final BlockState state = level.getBlockState(pos);
		final MultiBlockTableBlock block = blockOf(state);
		if (block == null)
			return false;

		final TablePart part = state.getValue(block.partProperty());
		if (part == TablePart.MAIN) {
			if (intact(level, pos, state))
				return false;

			final List<BlockPos> cells = cellPositions(pos, state);
			// Nothing is repaired or folded until every cell's chunk is loaded.
			for (final BlockPos cell : cells)
				if (!level.hasChunkAt(cell))
					return false; // a cell's chunk is not loaded yet

			boolean free = true;
			for (final BlockPos cell : cells) {
				final BlockState s = level.getBlockState(cell);
				// A cell counts as free when it is main, already holds this block, or is air or
				// carpet.
				if (!cell.equals(pos) && !s.is(block) && !s.isAir() && !isCarpet(s))
					free = false;
			}

			if (free)
				placeParts(level, pos, state);
			else {
				// No room for the full set: remove the leftover parts and fold the main block to compact.
				for (final BlockPos cell : cells)
					if (!cell.equals(pos) && level.getBlockState(cell).is(block))
						level.setBlock(cell, Blocks.AIR.defaultBlockState(), 50);
				// The main block is folded to compact only after its leftover parts are removed.
				level.setBlock(pos, state.setValue(block.partProperty(), TablePart.SINGLE), Block.UPDATE_ALL);
			}
			return true;
		}

		if (part == TablePart.SINGLE && legacy) {
			final MigrationDecision.Outcome outcome = tryUnfold(level, pos);
			Burmaldaholic.LOGGER.debug("Legacy table {} at {}: {}",
					BuiltInRegistries.BLOCK.getKey(block), pos, outcome);
			// Every outcome except RETRY counts as settled.
			return outcome != MigrationDecision.Outcome.RETRY;
		}

		return false;
	}

	/** Whether every one of {@code main}'s parts is here, with the same facing and the expected part. */
	public static boolean intact(final Level level, final BlockPos main, final BlockState mainState) {
		final MultiBlockTableBlock block = blockOf(mainState);
		if (block == null)
			return true;

		final Direction facing = facingOf(mainState);
		for (final LocalCell cell : block.cells()) {
			final int[] offset = cell.offset(facing.getStepX(), facing.getStepZ());
			final BlockState state = level.getBlockState(main.offset(offset[0], offset[1], offset[2]));
			// The main cell is checked as well, so a main with the wrong part value also fails.
			if (!state.is(block) || facingOf(state) != facing || state.getValue(block.partProperty()) != cell.part())
				return false;
		}
		return true;
	}

	/** Tells a player about the compact table - at most once per session. */
	public static void compactHint(final ServerPlayer player) {
		// Set.add returns false for a UUID already present, so each player gets the hint once
		// until clearSession runs.
		if (HINTED.add(player.getUUID()))
			player.sendSystemMessage(Component.translatable("msg.burmaldaholic.table.compact_hint"));
	}

	public static void clearSession() {
		// Clearing the set lets every player see the compact hint again.
		HINTED.clear();
	}
}
