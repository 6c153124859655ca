package dev.midator.burmaldaholic.games.roulette.present;

import dev.midator.burmaldaholic.games.roulette.logic.Spot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Audience-visible table state, encoded to a long array plus a names list:
 * the players, the largest stacks on the felt, the top winner and the
 * recent results. Every list is bounded by its MAX_* constant.
 */
public record RoulettePub(List<Player> players, List<Stack> stacks, String topName, long topNet, List<Integer> history) {

    /**
     * decode rejects any other value, so the encoded layout and this number must change together.
     */
    public static final int VERSION = 1;
    public static final int MAX_STACKS = 12;
    public static final int MAX_PLAYERS = 8;
    public static final int MAX_NAME = 16;
    public static final int MAX_HISTORY = 8;
    public static final RoulettePub EMPTY = new RoulettePub(List.of(), List.of(), "", 0, List.of());

    /** One player's public summary: total staked, number of spots bet,
     *  whether the round is settled and the net result. */
    public record Player(String name, int seat, boolean bot, long total,
                         int spots, boolean settled, long net) {}

    /** A merged stack on one spot: {@code spot} indexes the catalog
     *  ({@link #spotIndex}), {@code owner} is the index of the player with
     *  the largest bet there, {@code amount} the total on that spot. */
    public record Stack(int spot, int owner, long amount) {
        /**
         * The index must lie within the catalog. decode checks this, but direct construction does
         * not.
         */
        public Spot spotValue() { return SPOTS.get(spot); }
    }

    public RoulettePub {
        players = List.copyOf(players);
        stacks = List.copyOf(stacks);
        topName = topName == null ? "" : topName;
        // A null topName becomes "", so names() never carries null. History keeps its first
        // MAX_HISTORY entries.
        history = List.copyOf(history.size() > MAX_HISTORY ? history.subList(0, MAX_HISTORY) : history);
    }

    /** One player's input to {@link #build}. */
    public record Slip(String name, int seat, boolean bot, Map<Spot, Long> bets,
                       boolean settled, long net) {}

    /** The spot catalog, shared with the layout: encode and decode index
     *  the same order. */
    private static final List<Spot> SPOTS = RouletteLayout.allSpots();

    /**
     * Returns -1 for a spot outside the catalog.
     */
    public static int spotIndex(Spot s) { return SPOTS.indexOf(s); }

    public static RoulettePub build(List<Slip> slips, List<Integer> history) {
        List<Player> players = new ArrayList<>();
        // Merged totals per spot (insertion order = first seen) and the
        // owner per spot: the largest bet wins, ties to the earlier player.
        Map<Spot, Long> totals = new LinkedHashMap<>();
        Map<Spot, long[]> owner = new HashMap<>();
        String topName = ""; long topNet = 0;
        for (Slip s : slips) {
            // Slips past the eighth are dropped entirely. Their bets are not merged, and they
            // cannot become the top winner.
            if (players.size() >= MAX_PLAYERS) break;
            // The total and the spot count include every entry, even ones skipped from the stacks
            // below.
            long total = 0; for (long a : s.bets().values()) total += a;
            int idx = players.size();
            // Names are cut to MAX_NAME chars. The truncated name is also the one used as topName.
            String name = s.name().length() > MAX_NAME ? s.name().substring(0, MAX_NAME) : s.name();
            players.add(new Player(name, s.seat(), s.bot(), total, s.bets().size(), s.settled(), s.net()));
            for (var e : s.bets().entrySet()) {
                if (spotIndex(e.getKey()) < 0 || e.getValue() <= 0) continue;   // only catalogued, positive bets
                totals.merge(e.getKey(), e.getValue(), Long::sum);
                long[] o = owner.get(e.getKey());
                // The strict > keeps the earlier player on a tie.
                if (o == null || e.getValue() > o[1]) owner.put(e.getKey(), new long[]{idx, e.getValue()});
            }
            // topNet starts at 0, so only a positive settled net qualifies. The earliest player
            // wins a tie. With no winner, the name is "" and the net is 0.
            if (s.settled() && s.net() > topNet) { topNet = s.net(); topName = name; }
        }
        List<Stack> stacks = new ArrayList<>();
        totals.forEach((spot, amount) ->
                stacks.add(new Stack(spotIndex(spot), (int) owner.get(spot)[0], amount)));
        // Ties in amount fall back to catalog order, so the same input always keeps the same 12
        // stacks.
        stacks.sort(java.util.Comparator.comparingLong(Stack::amount).reversed()
                .thenComparingInt(Stack::spot));   // deterministic cap
        return new RoulettePub(players, stacks.size() > MAX_STACKS
                ? stacks.subList(0, MAX_STACKS) : stacks, topName, topNet, history);
    }

    /** [ver, nPlayers, players…, nStacks, stacks…, topNet, nHistory, history…];
     *  players {seat,flags,total,spots,net}, stacks {spot,owner,amount}.
     *  Names travel separately via {@link #names()}. */
    public long[] encode() {
        // Header 2 + 5 per player + stack count 1 + 3 per stack + topNet and history count 2 +
        // history. Example: 2 players, 3 stacks and 4 results give 28.
        long[] out = new long[2 + players.size() * 5 + 1 + stacks.size() * 3 + 2 + history.size()];
        int i = 0;
        out[i++] = VERSION;
        out[i++] = players.size();
        for (Player p : players) {
            out[i++] = p.seat();
            // Bit 0 is bot, bit 1 is settled.
            out[i++] = (p.bot() ? 1 : 0) | (p.settled() ? 2 : 0);
            out[i++] = p.total();
            out[i++] = p.spots();
            out[i++] = p.net();
        }
        out[i++] = stacks.size();
        for (Stack s : stacks) {
            out[i++] = s.spot();
            out[i++] = s.owner();
            out[i++] = s.amount();
        }
        out[i++] = topNet;
        out[i++] = history.size();
        for (int n : history) out[i++] = n;
        return out;
    }

    /** The names {@link #encode} is decoded against: player names in
     *  order, then the top winner's. */
    public List<String> names() {
        List<String> out = new ArrayList<>();
        for (Player p : players) out.add(p.name());
        // The top winner's name is always last, so decode expects exactly nPlayers + 1 names.
        out.add(topName);
        return out;
    }

    public static RoulettePub decode(long[] a, List<String> names) {
        // The empty state [ver, 0, 0, topNet, 0] is 5 longs, the shortest valid array.
        if (a.length < 5 || a[0] != VERSION)
            throw new IllegalArgumentException("roulette pub v" + (a.length > 0 ? a[0] : -1));
        int i = 1, np = (int) a[i++];
        // The names must match the player count plus the top winner's slot.
        if (np < 0 || np > MAX_PLAYERS || names.size() != np + 1)
            throw new IllegalArgumentException("players " + np);
        List<Player> players = new ArrayList<>();
        for (int k = 0; k < np; k++) {
            // An array shorter than its counts throws ArrayIndexOutOfBoundsException here, not
            // IllegalArgumentException.
            int seat = (int) a[i++], flags = (int) a[i++];
            long total = a[i++];
            int spots = (int) a[i++];
            long net = a[i++];
            players.add(new Player(names.get(k), seat, (flags & 1) != 0, total, spots, (flags & 2) != 0, net));
        }
        int ns = (int) a[i++];
        if (ns < 0 || ns > MAX_STACKS) throw new IllegalArgumentException("stacks " + ns);
        List<Stack> stacks = new ArrayList<>();
        for (int k = 0; k < ns; k++) {
            int spot = (int) a[i++], owner = (int) a[i++];
            long amount = a[i++];
            if (spot < 0 || spot >= SPOTS.size() || owner < 0 || owner >= np)   // indices must resolve
                throw new IllegalArgumentException("stack " + spot + "/" + owner);
            stacks.add(new Stack(spot, owner, amount));
        }
        long top = a[i++];
        int nh = (int) a[i++];
        if (nh < 0 || nh > MAX_HISTORY) throw new IllegalArgumentException("history " + nh);
        List<Integer> hist = new ArrayList<>();
        // Only pockets 0 to 36 are accepted.
        for (int k = 0; k < nh; k++) { int n = (int) a[i++]; if (n < 0 || n > 36) throw new IllegalArgumentException("pocket " + n); hist.add(n); }
        return new RoulettePub(players, stacks, names.get(np), top, hist);
    }
}
