package dev.midator.burmaldaholic.games.slots.v2.present;

/**
 * One reel's run in a phase, in ms from the phase's spin-up: it speeds up from rest, runs at an
 * even speed and brakes evenly into its landing, stopping with {@link #top} on the target strip
 * position. Positions are cells counted down the strip and not wrapped; the reel moves towards
 * lower positions, so the symbols above come into view from the top.
 */
public final class ReelMotion {
	/** ms the reel takes to reach its running speed and to brake from it */
	public static final double ACCEL_MS = 180, BRAKE_MS = 320;
	/** the running speed aimed for, in cells per ms */
	public static final double SPEED = 0.03;

	private final double startTop;
	private final double distance;
	private final double landAt;
	private final double speed;
	private final double accel;
	private final double brake;

	private ReelMotion(double startTop, double distance, double landAt, double speed, double accel, double brake) {
		this.startTop = startTop;
		this.distance = distance;
		this.landAt = landAt;
		this.speed = speed;
		this.accel = accel;
		this.brake = brake;
	}

	/**
	 * A run from {@code startTop} to the strip position {@code stop} of a strip of {@code length}
	 * cells, landing {@code landAt} ms after spin-up: whole turns of the strip are added until
	 * the even speed comes closest to {@link #SPEED}.
	 */
	public static ReelMotion of(double startTop, int stop, int length, double landAt) {
		double accel = Math.min(ACCEL_MS, landAt / 3), brake = Math.min(BRAKE_MS, landAt / 3);
		double span = landAt - accel / 2 - brake / 2;
		double dist = startTop - stop;
		dist -= length * Math.floor(dist / length);
		while (dist + length / 2.0 < SPEED * span) dist += length;
		if (dist <= 0) dist = length;
		return new ReelMotion(startTop, dist, landAt, dist / span, accel, brake);
	}

	public double landAt() {
		return landAt;
	}

	/** The speed the reel brakes from. */
	public double landStartSpeed() {
		return speed;
	}

	/** Cells travelled {@code t} ms after spin-up. */
	public double travelled(double t) {
		if (t <= 0) return 0;
		if (t >= landAt) return distance;
		if (t < accel) return speed * t * t / (2 * accel);
		double left = landAt - t;
		if (left < brake) return distance - speed * left * left / (2 * brake);
		return speed * accel / 2 + speed * (t - accel);
	}

	public double top(double t) {
		return startTop - travelled(t);
	}

	public double speed(double t) {
		if (t <= 0 || t >= landAt) return 0;
		if (t < accel) return speed * t / accel;
		double left = landAt - t;
		return left < brake ? speed * left / brake : speed;
	}
}
