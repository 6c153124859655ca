package dev.midator.burmaldaholic.core.ui;

/**
 * The chip flights of one counter move: per {@link ChipColumns} column, how many chips the move
 * counted and how many discs fly into the column's stack. Discs fly one after another, the largest
 * denomination first; timings are in milliseconds from the move's start.
 */
public final class CountingTray {
    /** Discs shown per column; a larger count shows this many. */
    public static final int MAX_DISCS = 8;
    /** Delay between two flights' starts. */
    public static final int STAGGER_MS = 60;
    /** Duration of one flight. */
    public static final int FLIGHT_MS = 300;
    /** Vertical pitch of the stacked discs. */
    public static final int DISC_PITCH = 2;

    private final long[] counts;
    /** Start of each column's first flight. */
    private final int[] firstStart;
    private final int flights;

    public CountingTray(long[] counts) {
        this.counts = counts.clone();
        this.firstStart = new int[counts.length];
        int n = 0;
        for (int i = counts.length - 1; i >= 0; i--) {
            firstStart[i] = n * STAGGER_MS;
            n += discs(i);
        }
        this.flights = n;
    }

    public long count(int column) {
        return counts[column];
    }

    /** Chips counted over every column. */
    public long chips() {
        long n = 0;
        for (long c : counts) n += c;
        return n;
    }

    public int discs(int column) {
        return (int) Math.min(MAX_DISCS, Math.max(0L, counts[column]));
    }

    /** Discs flying over the whole move. */
    public int flights() {
        return flights;
    }

    /** Flight progress of disc {@code j} of a column at {@code ageMs}: below 0 not yet airborne, 1 or more landed. */
    public double flight(int column, int j, long ageMs) {
        return (ageMs - (firstStart[column] + (double) j * STAGGER_MS)) / FLIGHT_MS;
    }

    /** When the last disc lands. */
    public long flightsDoneMs() {
        return flights == 0 ? 0 : (long) (flights - 1) * STAGGER_MS + FLIGHT_MS;
    }

    /** Discs landed by {@code ageMs}. */
    public int landed(long ageMs) {
        if (ageMs < FLIGHT_MS) return 0;
        return (int) Math.min(flights, (ageMs - FLIGHT_MS) / STAGGER_MS + 1);
    }

    /** Top y of the {@code j}-th disc of a stack standing on {@code floor}. */
    public static int discY(int floor, int j) {
        return floor - 2 - DISC_PITCH * j;
    }
}
