package dev.midator.burmaldaholic.worldgen.logic.blueprint;

import dev.midator.burmaldaholic.core.table.parts.MachineKind;
import dev.midator.burmaldaholic.core.table.parts.TableGame;

import java.util.EnumSet;
import java.util.Set;

/**
 * The closed set of games the generator may place on a floor, each with its
 * block id and its {@link Family}.
 */
public enum Game {

	// The desk
	CASHIER("burmaldaholic:cashier", Family.CASHIER),
	NETHER_CASHIER("burmaldaholic:nether_cashier", Family.CASHIER),

	// The felt
	BLACKJACK("burmaldaholic:blackjack_table", Family.BLACKJACK),
	BLACKJACK_HIGH_ROLLER("burmaldaholic:blackjack_table_high_roller", Family.BLACKJACK),
	ROULETTE("burmaldaholic:roulette_table", Family.ROULETTE),
	ROULETTE_HIGH_ROLLER("burmaldaholic:roulette_table_high_roller", Family.ROULETTE),
	CRAPS("burmaldaholic:craps_table", Family.CRAPS),
	BACCARAT("burmaldaholic:baccarat_table", Family.BACCARAT),
	BACCARAT_HIGH_ROLLER("burmaldaholic:baccarat_table_high_roller", Family.BACCARAT),
	BACCARAT_PLAYER_BANKED("burmaldaholic:baccarat_table_player_banked", Family.BACCARAT),
	UTH("burmaldaholic:uth_table", Family.UTH),
	UTH_HIGH_ROLLER("burmaldaholic:uth_table_high_roller", Family.UTH),
	UTH_PLAYER_BANKED("burmaldaholic:uth_table_player_banked", Family.UTH),
	POKER("burmaldaholic:poker_table", Family.POKER),

	// The cabinets
	SLOTS_COPPER("burmaldaholic:slot_machine_copper", Family.SLOTS),
	SLOTS_GOLD("burmaldaholic:slot_machine_gold", Family.SLOTS),
	SLOTS_NETHERITE("burmaldaholic:slot_machine_netherite", Family.SLOTS),

	// The crowd machines
	WHEEL("burmaldaholic:wheel_of_fortune", Family.WHEEL),
	PLINKO("burmaldaholic:plinko_machine", Family.PLINKO);

	/** The families of games; {@link #REQUIRED} holds all of them. */
	public enum Family {
		CASHIER, BLACKJACK, ROULETTE, CRAPS, BACCARAT, UTH, POKER, SLOTS, WHEEL, PLINKO;

		/**
		 * Built from every constant, so a new family joins it automatically.
		 */
		public static final Set<Family> REQUIRED = EnumSet.allOf(Family.class);
	}

	private final String blockId;
	private final Family family;

	Game(String blockId, Family family) {
		this.blockId = blockId;
		this.family = family;
	}

	public String blockId() {
		return blockId;
	}

	public Family family() {
		return family;
	}

	public boolean isTable() {
		return switch (family) {
			// CASHIER, SLOTS, WHEEL and PLINKO are not tables.
			case BLACKJACK, ROULETTE, CRAPS, BACCARAT, UTH, POKER -> true;
			default -> false;
		};
	}

	/** The table game behind the placement, looked up by the block name
		without its namespace. */
	public TableGame tableGame() {
		// Strips the namespace, so "burmaldaholic:roulette_table" becomes "roulette_table". With
		// no colon, indexOf gives -1 and the whole id is used.
		return TableGame.ofBlockName(blockId.substring(blockId.indexOf(':') + 1));
	}

	/** The machine behind the placement, where it is one. */
	public dev.midator.burmaldaholic.core.table.parts.MachineKind machineKind() {
		// The same namespace stripping as tableGame.
		return dev.midator.burmaldaholic.core.table.parts.MachineKind.ofBlockName(
				blockId.substring(blockId.indexOf(':') + 1));
	}

	/** The {@link Game} for a block id, or {@code null} where none matches. */
	public static Game byBlockId(String id) {
		// A linear scan that returns the first match. A null or unknown id returns null, since
		// equals never matches null.
		for (Game g : values()) {
			if (g.blockId.equals(id)) {
				return g;
			}
		}
		return null;
	}
}
