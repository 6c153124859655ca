package dev.midator.burmaldaholic.games.craps.present;

import dev.midator.burmaldaholic.core.anim.motion.StageMap;
import dev.midator.burmaldaholic.core.ui.v2.Box;
import dev.midator.burmaldaholic.core.ui.v2.TableGrid;
import dev.midator.burmaldaholic.core.ui.v2.Tier;

import java.util.List;

/** Craps felt layout on the shared table grid.
 *  <pre>
 *   back wall  a thin strip across the top of the felt
 *   row 1      DON'T COME on the left, the six POINT boxes beside it
 *   row 2      (DON'T COME continues) COME with word, total box, point
 *              caption and the dice zone
 *   row 3      FIELD with its word and the field numbers
 *   row 4      DON'T PASS
 *   row 5      PASS, with PASS ODDS on its right and a dice home at each end
 *  </pre>
 *  Boxes are separated by {@link #gap} pixels. */
public final class CrapsLayout {

    /** The six point boxes in felt order. */
    public static final int[] POINTS = {4, 5, 6, 8, 9, 10};

    /** Spot ids: "felt.point.N" for each point, plus these. */
    public static final String DONT_COME = "felt.dont_come";
    public static final String COME = "felt.come";
    public static final String FIELD = "felt.field";
    public static final String DONT_PASS = "felt.dont_pass";
    public static final String PASS = "felt.pass";
    public static final String PASS_ODDS = "felt.pass_odds";

    public static String pointId(int point) { return "felt.point." + point; }

    /** Every bet-spot id. */
    public static final java.util.List<String> SPOT_IDS = java.util.List.of(
            pointId(4), pointId(5), pointId(6), pointId(8), pointId(9), pointId(10),
            DONT_COME, COME, FIELD, DONT_PASS, PASS, PASS_ODDS);

    /** The grid this layout was built on. */
    public final TableGrid grid;
    public final Tier tier;
    public final int gap;

    /** Chip size on the felt, taken from the tier. */
    public final int chip;
    /** Puck, die and stick sizes: fixed large values on roomy grids, per tier otherwise. */
    public final int puck, die, stick;

    /** The whole felt area. */
    public final Box felt;
    /** Strip across the top of the felt. */
    public final Box backWall;
    /** Everything below the back wall; the dice animation stage. */
    public final Box arena;
    /** DON'T COME — left column spanning the point and COME rows. */
    public final Box dontCome;
    /** COME box. */
    public final Box come;
    /** COME word box. */
    public final Box comeWord;
    /** Square box for the dice total inside COME. */
    public final Box total;
    /** FIELD box. */
    public final Box field;
    /** FIELD word box on the left of the field. */
    public final Box fieldWord;
    /** One box per field number (2 and 12 taller, for their multiplier mark). */
    public final Box[] fieldGlyphs = new Box[7];
    public final int[] fieldNumbers = {2, 3, 4, 9, 10, 11, 12};
    /** DON'T PASS and PASS rows, their words, and PASS ODDS on the right of PASS. */
    public final Box dontPass, dontPassWord, pass, passWord, passOdds, oddsWord;
    /** The six POINT boxes (index-aligned with {@link #POINTS}). */
    public final Box[] points = new Box[CrapsLayout.POINTS.length];
    /** Point number box inside each point box (index-aligned with {@link #POINTS}). */
    public final Box[] pointGlyphs = new Box[CrapsLayout.POINTS.length];
    /** Scale of the point numbers: 3 on T3, 2 otherwise, lowered while the box is too narrow. */
    public final int pointScale;
    public final int wordScale;
    /** Free part of COME left of the dice zone. */
    public Box bannerRegion() {
        int left = come.x() + 2;
        // diceZone bounds die centres, so half a die plus 4 px more keeps the banner clear of the
        // dice themselves.
        int right = diceZone.x() - die / 2 - 4;
        return new Box(left, come.y() + 2, right - left, come.h() - 4);
    }
    /** Caption box right of the total. */
    public final Box pointCaption;
    /** Puck box: top-right of the point box (sized to stay clear of its number),
     *  or top-right of DON'T COME when there is no point. */
    public Box puckBox(int point) {
        if (point == 0) return new Box(dontCome.right() - puck - 3, dontCome.y() + 3, puck, puck);
        Box b = point(point);
        Box glyph = pointGlyph(point);
        // Never above the tier's puck size or below 10 px. The 10 px floor wins over the 2 px
        // clearance from the point number on narrow boxes.
        int p = Math.max(10, Math.min(puck, b.right() - 2 - glyph.right() - 2));
        return new Box(b.right() - p - 2, b.y() + 2, p, p);
    }
    public final Box diceZone;          // where the dice land inside COME
    /** Dice homes at the right and left ends of the PASS row. */
    public final Box diceHomeR, diceHomeL;
    /** Dice home for a side: 1 is the left home, anything else the right one. */
    public Box diceHome(int side) {
        // Any value other than 1, including 0 and negatives, picks the right home.
        return side == 1 ? diceHomeL : diceHomeR;
    }
    /** Where a value tag of width {@code w} sits beside a stack: the first
     *  candidate spot that clears the felt words, the dice zone, the total,
     *  the point caption and the tags already {@code placed}. The pick is
     *  added to {@code placed}. */
    public Box valueTag(Box stack, int discs, int w, java.util.List<Box> placed) {
        int h = 11; // tag height
        // Top of the drawn stack: the chip square plus 1 px per extra disc, capped at 3. For
        // example, bottom 100, width 16 and 3 discs give 100-16-2-1 = 81.
        int top = stack.bottom() - stack.w() - Math.min(3, Math.max(0, discs - 1)) - 1;
        Box[] tries = {
            new Box(stack.right() - 2, top - 9, w, h),              // right of the top
            new Box(stack.x() - w + 2, top - 9, w, h),              // left of the top
            new Box(stack.cx() - w / 2, top - 12, w, h),            // dead above
            new Box(stack.right() + 1, stack.bottom() - h, w, h),   // alongside the base
            new Box(stack.x() - w - 1, stack.bottom() - h, w, h),   // other side
        };
        java.util.List<Box> avoid = new java.util.ArrayList<>(glyphs());
        // The zone holds die centres; a negative inset of half a die makes the test cover whole
        // dice.
        avoid.add(diceZone.inset(-die / 2));
        avoid.add(total);
        avoid.add(pointCaption);
        Box pick = null;
        for (Box c0 : tries) {
            // slide the candidate back inside the felt
            Box c = c0;
            // The right edge is corrected before the left, so a tag wider than the felt ends up
            // flush left. Nothing pushes a tag up from below the felt.
            if (c.right() > felt.right() - 1) c = c.offset(felt.right() - 1 - c.right(), 0);
            if (c.x() < felt.x() + 1) c = c.offset(felt.x() + 1 - c.x(), 0);
            if (c.y() < felt.y() + 1) c = c.offset(0, felt.y() + 1 - c.y());
            boolean clear = true;
            for (Box o : avoid) {
                if (o.intersects(c)) { clear = false; break; }
            }
            for (Box o : placed) {
                if (o.intersects(c)) { clear = false; break; }
            }
            if (clear) { pick = c; break; }
        }
        // The felt clamp is not reapplied here. Each overlapping tag, in placed order, lifts the
        // pick to 1 px above its top.
        if (pick == null) {                         // nothing clear: first candidate, moved above overlapping tags
            pick = tries[0];
            for (Box o : placed) {
                if (o.intersects(pick)) pick = pick.offset(0, o.y() - pick.bottom() - 1);
            }
        }
        // The caller's list grows with every call, so later tags avoid this one.
        placed.add(pick);
        return pick;
    }

    public Box point(int point) {
        // Only values in POINTS are accepted; 0 throws, so callers must handle "no point" first,
        // as puckBox does.
        for (int i = 0; i < POINTS.length; i++) if (POINTS[i] == point) return points[i];
        throw new IllegalArgumentException("not a point: " + point);
    }

    public Box pointGlyph(int point) {
        for (int i = 0; i < POINTS.length; i++) if (POINTS[i] == point) return pointGlyphs[i];
        throw new IllegalArgumentException("not a point: " + point);
    }

    /** All bet spots by id, in felt order. */
    public java.util.Map<String, Box> spots() {
        // Insertion order keeps felt order, matching SPOT_IDS.
        java.util.Map<String, Box> out = new java.util.LinkedHashMap<>();
        for (int i = 0; i < POINTS.length; i++) out.put(pointId(POINTS[i]), points[i]);
        out.put(DONT_COME, dontCome);
        out.put(COME, come);
        out.put(FIELD, field);
        out.put(DONT_PASS, dontPass);
        out.put(PASS, pass);
        out.put(PASS_ODDS, passOdds);
        return out;
    }

    /** Kind of a spot id with or without the "felt." prefix; every point id is "point". */
    public static String kindOf(String spotId) {
        // "felt.come" and "come" both give "come"; "felt.point.6" gives "point".
        String s = spotId.startsWith("felt.") ? spotId.substring(5) : spotId;
        return s.startsWith("point.") ? "point" : s;
    }
    /** Point number of a "felt.point.N" id, 0 for any other id. */
    public static int pointOf(String spotId) {
        // A non-numeric suffix after "felt.point." makes parseInt throw NumberFormatException.
        return spotId.startsWith("felt.point.")
                ? Integer.parseInt(spotId.substring("felt.point.".length())) : 0;
    }
    /** Whose stack on that spot. */
    public enum Layer { MINE, ODDS, OTHERS }

    /** Where a stack of bet {@code kind} sits on its own box, per layer.
     *  Come and don't come bets with a point sit in that point box. */
    public Box stack(String kind, int point, Layer layer) {
        // S is the spacing between side-by-side stacks: one chip plus 3 px.
        int c = chip, sh = stackH(), S = c + 3;
        if (point != 0 && ("come".equals(kind) || "dont_come".equals(kind))) {
            Box b = point(point);
            int bottom = b.bottom() - 2;
            if (layer == Layer.OTHERS) {                   // left side, near the box top
                int cx = b.x() + c / 2 + 2;
                // Others hang from the top of the point box, but never lower than 2 px above its
                // bottom.
                bottom = Math.min(b.bottom() - 2, b.y() + 2 + sh);
                return clampX(new Box(cx - c / 2, bottom - sh, c, sh), b);
            }
            // mine inset from the left (from the right for don't come); odds one chip further in
            boolean dc = "dont_come".equals(kind);
            // The inset is 20% of the box width, at least half a chip plus 2 px. For a 60 px box
            // and a 16 px chip that is max(12, 10) = 12.
            int in = Math.max((int) Math.round(b.w() * 0.20), c / 2 + 2);
            int mine = dc ? b.right() - in : b.x() + in;
            // Odds sit one chip plus 1 px further toward the box centre: rightward for come,
            // leftward for don't come.
            int cx = layer == Layer.MINE ? mine : mine + (dc ? -1 : 1) * (c + 1);
            return clampX(new Box(cx - c / 2, bottom - sh, c, sh), b);
        }
        // Any kind not listed, including "pass", lands on PASS.
        Box area = switch (kind) {
            case "field" -> field;
            case "come" -> come;
            case "dont_come" -> dontCome;
            case "dont_pass" -> dontPass;
            default -> pass;
        };
        int cx, bottom;
        switch (kind) {
            case "field" -> {
                // between the 10 and 11 field numbers
                int a10 = fieldGlyphs[4].cx(), b11 = fieldGlyphs[5].cx();
                int base = (a10 + b11) / 2;
                cx = base + (layer == Layer.MINE ? 0 : layer == Layer.ODDS ? S : -S);
                bottom = field.bottom() - 2;
            }
            case "come" -> {
                // right of the point caption
                int r0 = pointCaption.right() + 4;
                int rw = come.right() - 2 - r0;
                // MINE and ODDS share the 35% position; only OTHERS moves to 80%.
                cx = r0 + rw * (layer == Layer.OTHERS ? 80 : 35) / 100;
                bottom = come.bottom() - 3;
                // too narrow for two stacks side by side: others go above mine
                if (layer == Layer.OTHERS && rw < 2 * c + 8) {
                    cx = r0 + rw * 35 / 100;
                    bottom = come.y() + 2 + sh;
                }
            }
            case "dont_come" -> {
                cx = area.cx() + (layer == Layer.MINE ? 0 : layer == Layer.ODDS ? S : -S);
                bottom = area.bottom() - 4;
            }
            case "dont_pass" -> {
                int base = area.x() + area.w() * 66 / 100;
                cx = layer == Layer.MINE ? base
                        : layer == Layer.ODDS ? passOdds.x() + area.w() * 4 / 100
                        : area.x() + area.w() * 30 / 100;
                bottom = area.bottom() - 1;
            }
            default -> {
                int base = area.x() + area.w() * 62 / 100;
                cx = layer == Layer.MINE ? base
                        : layer == Layer.ODDS ? passOdds.x() + area.w() * 4 / 100 : area.x() + area.w() * 30 / 100;
                bottom = area.bottom() - 2;
            }
        }
        Box s = new Box(cx - c / 2, bottom - sh, c, sh);
        // Despite its name, clampX clamps both axes.
        return clampX(s, area);
    }

    /** What {@link CrapsChipBeats} routes a settle's chips between: the stacks, the bank centred just
     *  below the back wall, your tray at the foot of the felt, the {@code balance} readout, and the
     *  felt's bottom corners where others' chips leave. */
    public CrapsChipBeats.Boxes chipBoxes(Box balance) {
        return new CrapsChipBeats.Boxes() {
            @Override public Box stack(String kind, int point, Layer layer) { return CrapsLayout.this.stack(kind, point, layer); }
            @Override public Box bank() { return new Box(felt.cx() - chip / 2, backWall.bottom() + 1, chip, chip); }
            @Override public Box tray(long chips) { return new Box(felt.cx() - chip / 2, felt.bottom() - chip, chip, chip); }
            @Override public Box balance() { return balance; }
            @Override public Box exit(boolean left) { return new Box(left ? felt.x() : felt.right() - chip, felt.bottom() - chip, chip, chip); }
        };
    }

    /** Stack height: at least one chip, at most chip + 6, and 3 px less than
     *  the lower of the DON'T PASS and PASS rows. */
    public int stackH() {
        // For example, chip 16 with a 30 px lower row gives min(22, max(16, 27)) = 22.
        return Math.min(chip + 6, Math.max(chip, rowMin() - 3));
    }

    private int rowMin() { return Math.min(dontPass.h(), pass.h()); }

    /** Max discs one stack draws: one plus one per 2 px above a chip, 1..4. */
    public int maxDiscs() {
        // For example, chip 16 with stackH 22 gives 1 + 3 = 4 discs.
        return Math.max(1, Math.min(MAX_DISCS, 1 + (stackH() - chip) / 2));
    }

    /** Keep a stack box 1 px inside an area, horizontally and vertically. */
    private static Box clampX(Box s, Box area) {
        // When the stack is wider than the area minus 2 px, the outer max makes the left edge win.
        int x = Math.max(area.x() + 1, Math.min(s.x(), area.right() - 1 - s.w()));
        int y = Math.max(area.y() + 1, Math.min(s.y(), area.bottom() - 1 - s.h()));
        return new Box(x, y, s.w(), s.h());
    }

    /** Every word and number box drawn on the felt. */
    public List<Box> glyphs() {
        // The order is point numbers, then field numbers, then the five words.
        java.util.List<Box> out = new java.util.ArrayList<>(java.util.List.of(pointGlyphs));
        out.addAll(java.util.List.of(fieldGlyphs));
        out.add(fieldWord); out.add(comeWord); out.add(dontPassWord); out.add(passWord); out.add(oddsWord);
        return out;
    }

    public static final double LIFT = 0.62;
    public static final double PUCK_FACE = 0.62;
    public static final int STACK_STEP = 2;
    public static final int MAX_DISCS = 4;

    /** The arena maps to a 52×21 unit stage. */
    public double sx() { return arena.w() / CrapsFeltFractions.ARENA_W; }
    public double sy() { return arena.h() / CrapsFeltFractions.ARENA_H; }
    /** Stage map over the arena, lift 0.62 of a vertical unit. */
    public StageMap arenaMap() {
        return StageMap.of(arena.x(), arena.y(), sx(), sy(), sy() * LIFT);
    }

    /** Scale for a word of width {@code textW} on a puck of size {@code sheet}:
     *  1 if it fits in 62% of the puck, else shrunk to a multiple of 1/k
     *  (the exact ratio if that would be 0). */
    public static double puckWordScale(int sheet, int textW, int k) {
        // The word must fit in 62% of the puck side.
        double room = sheet * PUCK_FACE;
        if (textW <= room) return 1.0;
        int kk = Math.max(1, k);
        // For example, sheet 20, text 16 and k 4: room 12.4, ratio 0.775, floored to 3/4 = 0.75.
        // With k 1 any ratio below 1 floors to 0, so the exact ratio is used.
        double sc = Math.floor((room / textW) * kk) / kk;
        return sc > 0 ? sc : room / textW;
    }

    /** Layout with no reserved footer rows. */
    public static CrapsLayout of(TableGrid grid) { return new CrapsLayout(grid, 0); }

    /** Layout that keeps {@code reservePx} bottom rows free (negative counts as 0). */
    public static CrapsLayout of(TableGrid grid, int reservePx) {
        return new CrapsLayout(grid, Math.max(0, reservePx));
    }

    private CrapsLayout(TableGrid grid, int reserveBottom) {
        this.grid = grid;
        this.tier = grid.tier;
        boolean r = grid.roomy();
        int m = tier.margin;
        this.gap = tier == Tier.T1 ? 2 : 3;
        this.chip = tier.feltChip;
        this.puck = r ? 26 : (tier == Tier.T1 ? 12 : tier == Tier.T2 ? 16 : 20);
        this.die = r ? 30 : (tier == Tier.T1 ? 14 : tier == Tier.T2 ? 18 : 22);
        this.stick = r ? 6 : (tier == Tier.T1 ? 3 : tier == Tier.T2 ? 4 : 5);
        int wallH = r ? CrapsFeltFractions.WALL_ROOMY : (tier == Tier.T1 ? CrapsFeltFractions.WALL_T1 : tier == Tier.T2 ? CrapsFeltFractions.WALL_T2 : CrapsFeltFractions.WALL_T3);

        // felt frame: margin on every side; the bottom also clears the reserved rows
        int x0 = grid.play.x() + m + 4, y0 = grid.play.y() + m + 2;
        int w = grid.play.w() - 2 * (m + 4);
        // The bottom keeps the larger of margin+6 and reserve+2. Margin 4 with a 20 px reserve
        // keeps 22 px.
        int h = grid.play.h() - (m + 2) - Math.max(m + 6, reserveBottom + 2);

        this.felt = new Box(x0, y0, w, h);
        this.backWall = new Box(x0, y0, w, wallH);
        // The arena starts right at the back wall with no gap and runs to the felt bottom.
        this.arena = new Box(x0, backWall.bottom(), w, felt.bottom() - backWall.bottom());

        // row heights below the back wall: points, come, field, don't pass, pass
        y0 = backWall.bottom() + gap; h = felt.bottom() - y0;
        int avail = h - 4 * gap;                       // five rows, four gaps
        int placeH = (int) Math.round(avail * CrapsFeltFractions.PLACE);
        int comeH = (int) Math.round(avail * CrapsFeltFractions.COME);
        int fieldH = (int) Math.round(avail * CrapsFeltFractions.FIELD);
        int dpH = (int) Math.round(avail * CrapsFeltFractions.DONT_PASS);
        // PASS takes the remainder, so rounding never leaves the five rows and four gaps short of
        // or over the felt.
        int passH = avail - placeH - comeH - fieldH - dpH;

        int dcW = (int) Math.round(w * CrapsFeltFractions.DONT_COME_W);
        // DON'T COME spans the point row, the gap and the COME row.
        dontCome = new Box(x0, y0, dcW, placeH + gap + comeH);

        int px0 = x0 + dcW + gap, pw = (x0 + w) - px0;
        // point number scale: 3 on T3, 2 otherwise, lowered while a point box is too narrow
        int boxW = pw / POINTS.length - gap;
        int ps = tier == Tier.T3 ? 3 : 2;
        while (ps > 1 && (boxW - 11 * ps) < 32) ps--;
        this.pointScale = ps; this.wordScale = 2;
        for (int i = 0; i < POINTS.length; i++) {
            // Edges come from integer division of the full width, so rounding spreads over the
            // boxes. The last box has no trailing gap and reaches the felt's right edge.
            int a = px0 + pw * i / POINTS.length;
            int b = px0 + pw * (i + 1) / POINTS.length;
            points[i] = new Box(a, y0, b - a - (i < POINTS.length - 1 ? gap : 0), placeH);
            // point number centered near the box top
            int digits = POINTS[i] >= 10 ? 2 : 1;
            // Each digit is 6 px per scale unit less 1 for the trailing space; the height is 7
            // units.
            int gw = (digits * 6 - 1) * pointScale, gh = 7 * pointScale;
            pointGlyphs[i] = new Box(points[i].cx() - gw / 2, y0 + Math.max(3, placeH / 8), gw, gh);
        }
        int comeY = y0 + placeH + gap;

        come = new Box(px0, comeY, pw, comeH);
        comeWord = new Box(come.x() + come.w() * 6 / 100, come.cy() - 7, Math.max(40, come.w() * 26 / 100), 14);
        // total box at 72% of COME, the point caption to its right
        int tw = r ? 34 : (tier == Tier.T1 ? 18 : tier == Tier.T2 ? 22 : 28);
        int tx = come.x() + (int) Math.round(come.w() * CrapsFeltFractions.TOTAL_AT);
        total = new Box(tx, come.cy() - tw / 2 - 1, tw, tw + 2);
        pointCaption = new Box(total.right() + 4, come.cy() - 4, 32, 9);
        // dice zone: die centers from 40% of COME up to the total box
        int zx0 = come.x() + (int) Math.round(come.w() * CrapsFeltFractions.ZONE_FROM) + die / 2;
        int zx1 = total.x() - 4 - die / 2;
        int zy0 = come.y() + die / 2 + 1;
        int zy1 = come.bottom() - die / 2 - 1;
        // The size is floored at 1, so a cramped COME still yields a valid box.
        diceZone = new Box(zx0, zy0, Math.max(1, zx1 - zx0), Math.max(1, zy1 - zy0));

        int fieldY = comeY + comeH + gap;
        field = new Box(x0, fieldY, w, fieldH);
        // FIELD word in the left fifth, numbers spread evenly over the rest
        int fw = (int) Math.round(w * 0.20);
        fieldWord = new Box(x0 + 4, field.cy() - 8, fw - 8, 16);
        int nx0 = x0 + fw, nw = (field.right() - 6) - nx0;
        for (int i = 0; i < fieldNumbers.length; i++) {
            // Centres fall at odd multiples of nw/14; the first is nw/14 from nx0.
            int cx = nx0 + nw * (2 * i + 1) / (2 * fieldNumbers.length);
            int digits = fieldNumbers[i] >= 10 ? 2 : 1;
            int gw = digits * 6 - 1, gh = 8;
            boolean mult = fieldNumbers[i] == 2 || fieldNumbers[i] == 12;
            int gh2 = mult ? 18 : gh;
            // 2 and 12 get at least 11 px of width and 18 px of height for the multiplier mark.
            if (mult) gw = Math.max(gw, 11);   // room for the multiplier mark
            fieldGlyphs[i] = new Box(cx - gw / 2, field.y() + 3, gw, gh2);
        }

        int dpY = fieldY + fieldH + gap;
        dontPass = new Box(x0, dpY, w, dpH);
        dontPassWord = new Box(dontPass.cx() - w * 10 / 100, dontPass.cy() - 4, w * 20 / 100, 8);

        int passY = dpY + dpH + gap;
        pass = new Box(x0, passY, w, passH);
        passWord = new Box(pass.cx() - w * 8 / 100, pass.cy() - 4, w * 16 / 100, 8);
        int ox = pass.x() + w * 70 / 100;             // PASS ODDS is the right 30% of PASS
        passOdds = new Box(ox, pass.y(), pass.right() - ox, pass.h());
        // For example, die 14 gives ceil(38.5) + 2 = 41 px.
        int homeW = (int) Math.ceil(die * 2.75) + 2;
        // ODDS word: at most 12% of the width, trimmed so it stays clear of the right dice home
        int ow = Math.min(passOdds.w() - w * 9 / 100 - 4,
                w * 12 / 100);
        // This also stops the word 2 px left of the right dice home. The max(1, ...) below keeps
        // the width positive when no room is left.
        ow = Math.min(ow, (pass.right() - 2 - homeW - 2)
                - (passOdds.x() + w * 9 / 100));
        oddsWord = new Box(passOdds.x() + w * 9 / 100, pass.cy() - 4, Math.max(1, ow), 8);
        // The home is at most 2 px shorter than PASS, so it fits inside the row.
        int homeH = Math.min(pass.h() - 2, die + 2);
        int hy = pass.cy() - homeH / 2;                // vertically centered in PASS
        diceHomeR = new Box(pass.right() - 2 - homeW, hy, homeW, homeH);
        diceHomeL = new Box(pass.x() + 2, hy, homeW, homeH);

    }

}
