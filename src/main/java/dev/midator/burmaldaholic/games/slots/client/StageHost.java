package dev.midator.burmaldaholic.games.slots.client;

import net.minecraft.network.chat.Component;

/**
 * The machine-facing contract of a playing field: the room that hosts the slot
 * scene implements this to tell it where overlays anchor and how it behaves.
 */
public interface StageHost {
	/** Picks the chest at {@code chestIdx}. */
	void pickChest(int chestIdx);

	/** Center of the meter belonging to reel {@code reelIndex}. */
	int[] meterCenter(int reelIndex);

	/** Center where win readouts anchor. */
	int[] winPanelCenter();

	/** Center where feature readouts anchor. */
	int[] featurePanelCenter();

	/**
	 * The default never reads its argument, so any line, null included, is silently dropped.
	 */
	default void narrate(net.minecraft.network.chat.Component line) {
		// A host without a narrator simply drops its lines.
	}

	/** Whether the host accepts player interaction. A static view overrides this off. */
	default boolean interactive() {
		return true;
	}

	/** Whether the host's pacing waits on the server; off by default. */
	default boolean serverPaced() {
		return false;
	}
}
