package dev.midator.burmaldaholic.games.slots.v2.present;

import dev.midator.burmaldaholic.games.slots.v2.logic.MachineDef;

/**
 * Hands a live, already spinning reel over to the script. From the hand-off instant on,
 * {@link #top(double)} is {@code startTop - travelled(t)}: the reel keeps moving up the strip from
 * wherever it was and eases along a cubic Hermite curve from its current speed into the script's
 * landing speed, ending exactly on the scripted landing position.
 */
public final class ReelHandoff {

	/** the hand-off distance must cover at least this fraction of average speed times duration */
	public static final double MIN_RATIO = 0.6;

	private final double handoffAt;
	private final double startTop;
	private final double startSpeed;
	private final double endSpeed;
	private final double totalDist;
	private final double duration;

	private ReelHandoff(double handoffAt, double startTop, double startSpeed, double endSpeed, double totalDist, double duration) {
		this.handoffAt = handoffAt;
		this.startTop = startTop;
		this.startSpeed = startSpeed;
		this.endSpeed = endSpeed;
		this.totalDist = totalDist;
		this.duration = duration;
	}

	/**
	 * Minimum time between hand-off and the first landing: the time to run the longest strip at
	 * 0.05 cells per ms, plus a hundred ms.
	 */
	public static int minMs(int longestStrip) {
		// Example: a longest strip of 20 cells takes 20 / 0.05 = 400 ms, plus 100, so 500 ms.
		return (int) Math.ceil(longestStrip / 0.05) + 100;
	}

	/**
	 * @param preRollElapsed time already spent spinning before the script started; the hand-off
	 *                       happens no later than {@link #minMs(int)} before the first landing
	 */
	public static Plan plan(SlotScript script, double[] tops, double[] speeds, double preRollElapsed) {
		if (script.phases().isEmpty())
			return null;
		SlotScript.Phase phase = script.phase(0);
		MachineDef def = script.def();
		double firstLand = Double.POSITIVE_INFINITY;
		int longestStrip = 1;
		for (int i = 0; i < MachineDef.REELS; i++) {
			if (phase.reels[i] != null)
				firstLand = Math.min(firstLand, phase.spinUpAt + phase.reels[i].landAt());
			// longest strip of any reel, whether or not it moves in this phase
			longestStrip = Math.max(longestStrip, def.stripLength(i));
		}
		if (Double.isInfinite(firstLand))
			return null;
		// The hand-off happens at the pre-roll time, never before 0, but no later than minMs
		// before the first landing. If the first landing is closer than minMs, this can come out
		// negative.
		double handoffAt = Math.min(Math.max(0.0, preRollElapsed),
				firstLand - minMs(longestStrip));
		ReelHandoff[] reels = new ReelHandoff[MachineDef.REELS];
		for (int i = 0; i < MachineDef.REELS; i++) {
			ReelMotion reel = phase.reels[i];
			if (reel == null)
				continue;
			// Time left from the hand-off to the landing, measured on the phase's clock, which
			// starts at spinUpAt.
			double dT = reel.landAt() - (handoffAt - phase.spinUpAt);
			double landSpeed = reel.landStartSpeed();
			// A negative live speed counts as zero, so the curve never starts out moving
			// backwards.
			double start = Math.max(0.0, speeds[i]);
			double target = reel.top(reel.landAt());
			int length = def.stripLength(i);
			double dist = tops[i] - target;
			// Wraps the distance into [0, length). Example: top 3, target 10, length 8 gives -7 +
			// 8 = 1.
			dist -= length * Math.floor(dist / length);
			// Keeping 3 * dist above both end speeds times dT keeps the Hermite speed from going
			// negative over the whole curve.
			double avg = (start + landSpeed) / 2.0;
			// add whole strips until the curve is long enough not to stall or overshoot
			while (dist < MIN_RATIO * avg * dT || (3.0 * dist) < (Math.max(start, landSpeed) * dT * 1.0001))
				dist += length;
			reels[i] = new ReelHandoff(handoffAt - phase.spinUpAt, tops[i], start, landSpeed, dist, dT);
		}
		return new Plan(handoffAt, reels);
	}

	public double top(double localMs) {
		return startTop - travelled(localMs);
	}

	/** Distance covered since the hand-off, not wrapped to the strip length. */
	public double travelled(double localMs) {
		// Before the hand-off, u stays 0 and the reel sits at startTop. After dT, u stays 1 and
		// the reel sits on the landing position.
		double u = Math.max(0.0, Math.min(1.0, (localMs - handoffAt) / duration));
		double v = u * u;
		double w = v * u;
		// Hermite basis with positions 0 and totalDist and tangents startSpeed * duration and
		// endSpeed * duration. It gives 0 at u = 0 and totalDist at u = 1.
		return (w - 2.0 * v + u) * startSpeed * duration + (3.0 * v - 2.0 * w) * totalDist + (w - v) * endSpeed * duration;
	}

	public double speed(double localMs) {
		double u = Math.max(0.0, Math.min(1.0, (localMs - handoffAt) / duration));
		// Derivative of travelled with respect to time. It equals startSpeed at u = 0 and endSpeed
		// at u = 1.
		return (3.0 * u * u - 4.0 * u + 1.0) * startSpeed + (6.0 * u - 6.0 * u * u) * totalDist / duration + (3.0 * u * u - 2.0 * u) * endSpeed;
	}

	/** Total distance the reel travels over the hand-off. */
	public double distance() {
		return totalDist;
	}

	/** The hand-off time and one hand-off per reel, null for reels that do not move. */
	public record Plan(double tH, ReelHandoff[] reels) {

		/** non-null only between the hand-over and the reel's landing */
		public ReelHandoff active(int i, double tNowMs, int spinUpAt, ReelMotion motion) {
			ReelHandoff h = reels[i];
			if (h == null || motion == null)
				return null;
			// The window is half-open: active from tH on, and off once the phase-local time
			// reaches landAt.
			return tNowMs >= tH && (tNowMs - spinUpAt) < motion.landAt() ? h : null;
		}
	}
}
