package dev.midator.burmaldaholic.core.ui.v2;

/**
 * Sizing tiers for the v2 controls region: element sizes derive from the live
 * window size. Width and height tiers take the SMALLER result — a wide but short
 * window still gets the small tier.
 */
public enum Tier {
    /**
     * Declaration order matters: of() compares ordinals, so T1 must stay smallest and T3 largest.
     * Values follow the constructor's parameter order.
     */
    T1(21, 29, 13, 17, 20, 10, 18, 36, 4, 76, 26, 58, 18, 20, 66),
    T2(37, 49, 21, 29, 24, 12, 22, 44, 6, 92, 30, 70, 20, 22, 74),
    T3(49, 65, 37, 49, 32, 16, 26, 56, 8, 132, 36, 84, 24, 26, 80);

    /** Height of the name plate; the same for every tier. */
    public static final int PLATE_H = 18;
    /** Gap between plates / around them. */
    public static final int GAP = 2;

    public final int heroW, heroH;   // Hero size
    public final int seatW, seatH;   // Seat size
    public final int trayChip;       // Chip size in the picker tray
    public final int feltChip;       // On-felt per-spot stack chip
    public final int topBar;         // Top-bar button size
    public final int dock;           // Bottom-dock button size
    public final int margin;         // Screen-edge margin
    public final int primaryW;       // Primary button width
    public final int buttonH;        // Button height
    public final int actionW;        // Action button width
    public final int tool;           // Tool button size (undo / clear / rebet / double)
    public final int toolPitch;      // Tool button pitch
    /** Width of the name plate. */
    public final int plateW;

    /**
     * Fifteen positional ints with no checks; a swapped pair in a constant compiles and only shows
     * up as a wrong size.
     */
    Tier(int heroW, int heroH, int seatW, int seatH, int trayChip, int feltChip,
         int topBar, int dock, int margin, int primaryW, int buttonH, int actionW,
         int tool, int toolPitch, int plateW) {
        this.heroW = heroW; this.heroH = heroH; this.seatW = seatW; this.seatH = seatH;
        this.trayChip = trayChip; this.feltChip = feltChip; this.topBar = topBar;
        this.dock = dock; this.margin = margin;
        this.primaryW = primaryW; this.buttonH = buttonH; this.actionW = actionW;
        this.tool = tool; this.toolPitch = toolPitch; this.plateW = plateW;
    }

    /** Smaller of the width tier and the height tier — T1 minimum, T3 maximum. */
    public static Tier of(int w, int h) {
        // The lower bound of each band is inclusive: h = 255 is already T2, and h = 330 is T3.
        Tier byH = h < 255 ? T1 : h < 330 ? T2 : T3;
        Tier byW = w < 400 ? T1 : w < 560 ? T2 : T3;
        // The lower ordinal wins. For example, w = 600 (T3) with h = 300 (T2) gives T2. On a tie,
        // byW is returned, which is the same constant.
        return byH.ordinal() < byW.ordinal() ? byH : byW;
    }
}
