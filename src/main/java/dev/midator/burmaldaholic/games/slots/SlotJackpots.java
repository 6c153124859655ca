/*
 * Keeps every machine's jackpot pools in one world-saved tag, keyed by the machine's id with the
 * tier appended, so all cabinets of a machine read and write the same entry. A session reads a
 * pool through get, changes it, and hands it back through put, which marks the data dirty so the
 * next world save writes it. The codec copies the tag out on save and rebuilds it entry by entry
 * on load.
 */
package dev.midator.burmaldaholic.games.slots;

import dev.midator.burmaldaholic.Burmaldaholic;
import dev.midator.burmaldaholic.games.slots.logic.JackpotPool;
import dev.midator.burmaldaholic.games.slots.logic.SlotSession;
import dev.midator.burmaldaholic.games.slots.v2.logic.Machine;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/** The world's jackpot pools, four per machine, shared by every cabinet of that machine and saved with the world. */
public final class SlotJackpots extends SavedData implements SlotSession.Pools {

	public static final SavedDataType<SlotJackpots> TYPE = new SavedDataType<>(Burmaldaholic.id("slot_jackpots"),
			SlotJackpots::new, CompoundTag.CODEC.xmap(SlotJackpots::load, SlotJackpots::save), null);

	private final CompoundTag pools = new CompoundTag();

	public static SlotJackpots get(MinecraftServer server) {
		return server.getDataStorage().computeIfAbsent(TYPE);
	}

	@Override
	public JackpotPool get(Machine machine, int tier) {
		// The key is the id string followed by the tier, e.g. tier 2 of an id "x" is "x2"; a key
		// never stored gives an empty tag.
		CompoundTag p = pools.getCompoundOrEmpty(machine.id + tier);
		// Tiers are 1-based, so tier 1 reads the first seed.
		long seed = machine.def().jackpotSeeds()[tier - 1];
		// A pool never stored starts from its machine's seed; a stored one falls back to the seed,
		// or to zero, only for a field it lacks.
		return p.isEmpty() ? JackpotPool.seeded(seed) : new JackpotPool(p.getLongOr("pool", seed), p.getLongOr("rem", 0));
	}

	@Override
	public void put(Machine machine, int tier, JackpotPool pool) {
		CompoundTag p = new CompoundTag();
		p.putLong("pool", pool.pool());
		p.putLong("rem", pool.remMicros());
		pools.put(machine.id + tier, p);
		// Without marking dirty, the change would stay in memory and not be written when the world
		// saves.
		setDirty();
	}

	private static SlotJackpots load(CompoundTag tag) {
		SlotJackpots j = new SlotJackpots();
		for (String k : tag.keySet()) j.pools.put(k, tag.getCompoundOrEmpty(k));
		return j;
	}

	private CompoundTag save() {
		// A copy, so the codec's output is not the live tag that later puts keep changing.
		return pools.copy();
	}
}
