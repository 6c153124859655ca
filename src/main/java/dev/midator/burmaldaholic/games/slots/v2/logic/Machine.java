package dev.midator.burmaldaholic.games.slots.v2.logic;

/**
 * The three slot machines, one per world's skin: the copper cabinet plays the overworld reels, the
 * gold one the nether's, the netherite one the end's.
 */
public enum Machine {
	OVERWORLD("overworld", "copper"),
	NETHER("nether", "gold"),
	END("end", "netherite");

	/** skin id: texture names start with it */
	public final String id;
	/** the cabinet's metal: the block is {@code slot_machine_<metal>} */
	public final String metal;

	Machine(String id, String metal) {
		this.id = id;
		this.metal = metal;
	}

	public MachineDef def() {
		return switch (this) {
			case OVERWORLD -> MachineDef.OVERWORLD;
			case NETHER -> MachineDef.NETHER;
			case END -> MachineDef.END;
		};
	}

	public String blockName() {
		return "slot_machine_" + metal;
	}

	public static Machine byOrdinal(int i) {
		Machine[] all = values();
		return all[Math.floorMod(i, all.length)];
	}
}
