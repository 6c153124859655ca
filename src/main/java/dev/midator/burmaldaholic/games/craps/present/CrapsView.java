/*
 * Turns a craps table's NBT snapshot into an immutable client view for one player, and answers
 * questions about that view. `read` decodes each field and falls back to a default when it is
 * absent. The compact constructor then copies both lists and makes `rolling` imply `settling`. The
 * `with*` methods rebuild the record with one field replaced. `mine`, `myTotal` and `oddsTargets`
 * filter the shared bet feed by each bet's `mine` flag.
 */
package dev.midator.burmaldaholic.games.craps.present;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

/**
 * Client everything, decoded from your private view. Note {@link #bets} is OTHER seats too
 * (feed); {@link BetPub#mine()} marks your own.
 */
public record CrapsView(
		boolean seated, boolean seatFree, long balance, long min, long max, boolean enabled,
		int point, boolean youShoot, boolean canRoll, boolean needLine, boolean window,
		long windowSeconds, long rollSeconds, String shooter, boolean canUndo,
		List<String> allowed, List<BetPub> bets, boolean rolling, int seats,
		boolean settling) {

	/**
	 * `read` looks up only these keys inside the `allowed` compound, so any other allowed kind is
	 * dropped.
	 */
	public static final String[] KINDS = {"pass", "dont_pass", "come", "dont_come", "field"};

	/**
	 * `List.copyOf` makes the lists unmodifiable, and it throws on a null list or a null element.
	 */
	public CrapsView {
		allowed = List.copyOf(allowed);
		bets = List.copyOf(bets);
		/* rolling implies settling */
		settling = settling || rolling;
	}

	/* settling defaults to rolling */
	public CrapsView(boolean seated, boolean seatFree, long balance, long min, long max,
			boolean enabled, int point, boolean youShoot, boolean canRoll, boolean needLine,
			boolean window, long windowSeconds, long rollSeconds, String shooter, boolean canUndo,
			List<String> allowed, List<BetPub> bets, boolean rolling, int seats) {
		this(seated, seatFree, balance, min, max, enabled, point, youShoot, canRoll, needLine,
				window, windowSeconds, rollSeconds, shooter, canUndo, allowed, bets, rolling,
				seats, rolling);
	}

	/**
	 * `settling` is passed through as stored, and since it already includes `rolling`, the compact
	 * constructor leaves it unchanged.
	 */
	public CrapsView withBets(List<BetPub> b) {
		return new CrapsView(seated, seatFree, balance, min, max, enabled, point, youShoot,
				canRoll, needLine, window, windowSeconds, rollSeconds, shooter, canUndo, allowed,
				b, rolling, seats, settling);
	}

	public CrapsView withPoint(int p) {
		return new CrapsView(seated, seatFree, balance, min, max, enabled, p, youShoot, canRoll,
				needLine, window, windowSeconds, rollSeconds, shooter, canUndo, allowed, bets,
				rolling, seats, settling);
	}

	public boolean allowed(String kind) { return allowed.contains(kind); }

	/**
	 * A point of 0 means no point is set, which is also the default when the snapshot lacks
	 * `point`.
	 */
	public boolean comeOut() { return point == 0; }

	/**
	 * Adds flat plus odds over own bets only; for example, a pass bet with 10 flat and 20 odds
	 * plus a field bet of 5 gives 35.
	 */
	public long myTotal() {
		long t = 0;
		for (BetPub b : bets) if (b.mine()) t += b.staked();
		return t;
	}

	public List<BetPub> mine() {
		List<BetPub> out = new ArrayList<>();
		for (BetPub b : bets) if (b.mine()) out.add(b);
		return out;
	}

	/** "{ id, kind, flat, odds, point, mine, unit, odds_max, room, off }". */
	public record BetPub(int id, String kind, long flat, long odds, int point, boolean mine,
			int unit, long oddsMax, long room, boolean off) {
		public long staked() { return flat + odds; }
	}

	/**
	 * Bets you can still take odds on: mine, with odds room left, and not a field bet.
	 */
	public List<BetPub> oddsTargets() {
		List<BetPub> out = new ArrayList<>();
		for (BetPub b : bets) {
			if (b.mine() && b.room() > 0 && !"field".equals(b.kind())) out.add(b);
		}
		return out;
	}

	/** Decode one broadcast or private snapshot. Tolerant of missing fields. */
	public static CrapsView read(CompoundTag s, long windowSeconds, long rollSeconds, boolean rolling) {
		// Without a separate flag, `settling` takes the value of `rolling`.
		return read(s, windowSeconds, rollSeconds, rolling, rolling);
	}

	public static CrapsView read(CompoundTag s, long windowSeconds, long rollSeconds,
			boolean rolling, boolean settling) {
		List<String> allowed = new ArrayList<>();
		var a = s.getCompoundOrEmpty("allowed");
		// A missing `allowed` compound reads as empty, so no kind is allowed.
		for (String k : KINDS) if (a.getBooleanOr(k, false)) allowed.add(k);

		List<BetPub> bets = new ArrayList<>();
		ListTag list = s.getListOrEmpty("bets");
		for (int i = 0; i < list.size(); i++) {
			var t = list.getCompoundOrEmpty(i);
			// A bet missing its fields decodes with id -1, unit 1 and zero stakes.
			bets.add(new BetPub(t.getIntOr("id", -1), t.getStringOr("kind", ""),
					t.getLongOr("flat", 0), t.getLongOr("odds", 0), t.getIntOr("point", 0),
					t.getBooleanOr("mine", false), t.getIntOr("unit", 1),
					t.getLongOr("odds_max", 0), t.getLongOr("room", 0), t.getBooleanOr("off", false)));
		}
		// The length of the `seats` list becomes the view's `seats` count. A seat is free while
		// that count is below `seat_count`, so 3 of 4 is free, while a missing `seat_count` reads
		// as 0 and is never free.
		int seated = s.getListOrEmpty("seats").size();
		boolean window = s.getBooleanOr("window", false);
		// A missing `seat` reads as -1, so the player is not seated. `windowSeconds` becomes -1
		// whenever no window is open.
		return new CrapsView(s.getIntOr("seat", -1) >= 0, seated < s.getIntOr("seat_count", 0),
				s.getLongOr("balance", 0), s.getLongOr("min", 1), s.getLongOr("max", 0),
				s.getBooleanOr("enabled", true), s.getIntOr("point", 0),
				s.getBooleanOr("you_shoot", false), s.getBooleanOr("can_roll", false),
				s.getBooleanOr("need_line", false), window, window ? windowSeconds : -1,
				rollSeconds, s.getStringOr("shooter", ""), s.getBooleanOr("can_undo", false),
				allowed, bets, rolling, seated, settling);
	}
}
