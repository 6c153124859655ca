package dev.midator.burmaldaholic.games.slots;

import dev.midator.burmaldaholic.core.config.Range;

/** The slots' section of the config ({@code modules.slots}). */
public final class SlotsConfig {
	/** VIP tier (0 bronze .. 5 netherite) a player needs to play each cabinet; 0 locks nothing. */
	@Range(min = 0, max = 5) public int vipCopper = 0;
	@Range(min = 0, max = 5) public int vipGold = 0;
	@Range(min = 0, max = 5) public int vipNetherite = 0;
	/** Whether the cabinets sell their free spins and run autoplay. */
	public boolean buy = true;
	public boolean autoplay = true;
	public boolean turbo = true;

	public int vip(int machine) {
		return switch (machine) {
			case 0 -> vipCopper;
			case 1 -> vipGold;
			default -> vipNetherite;
		};
	}
}
