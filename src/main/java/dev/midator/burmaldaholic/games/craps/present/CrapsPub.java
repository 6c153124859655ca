package dev.midator.burmaldaholic.games.craps.present;

/** Public view of a craps table shared with every seat: the stacks on the
 *  felt (at most {@link #MAX_STACKS}) and each seat's net result, with a
 *  flat int wire form. */
public record CrapsPub(int seq, java.util.List<CrapsPub.Stack> stacks, java.util.List<CrapsPub.Net> nets) {
    /**
     * decode() rejects any other first word, so both sides must agree on this value.
     */
    public static final int VERSION = 2;
    public static final int MAX_STACKS = 12;

    /** One stack: its seat, bet kind, point (0 if none), flat and odds amounts. */
    public record Stack(int seat, String kind, int point, long flat, long odds) {}
    public record Net(int seat, long net) {}

    public CrapsPub {
        // Stacks beyond the first 12 are dropped. List.copyOf throws on a null list or null
        // elements.
        stacks = java.util.List.copyOf(stacks.size() > MAX_STACKS ? stacks.subList(0, MAX_STACKS) : stacks);
        nets = java.util.List.copyOf(nets);
    }

    public static final CrapsPub EMPTY = new CrapsPub(0, java.util.List.of(), java.util.List.of());

    /** Total a seat currently has ON THE TABLE (flat + odds, every stack). */
    public long onTable(int seat) {
        long t = 0;
        for (Stack s : stacks) if (s.seat() == seat) t += s.flat() + s.odds();
        return t;
    }

    /** Net of a seat, or null if it has none. */
    public Long net(int seat) {
        // With duplicate seats the first entry wins.
        for (Net n : nets) if (n.seat() == seat) return n.net();
        return null;
    }

    // wire: [version, seq, k, {seat, kind#, point, flat, odds}*k, m, {seat, net}*m]
    public static final String[] KINDS = {"pass", "dont_pass", "come", "dont_come", "field"};

    private static int kindOrdinal(String kind) {
        for (int i = 0; i < KINDS.length; i++) if (KINDS[i].equals(kind)) return i;
        // An unknown kind encodes as 0 and decodes as "pass".
        return 0;
    }
    private static int clampInt(long v) {
        // Amounts outside the int range are saturated, so a decoded value can differ from the
        // original.
        return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, v));
    }

    public int[] encode() {
        java.util.List<Integer> out = new java.util.ArrayList<>();
        out.add(VERSION);
        out.add(seq);
        out.add(stacks.size());
        for (Stack s : stacks) {
            out.add(s.seat());
            out.add(kindOrdinal(s.kind()));
            out.add(s.point());
            out.add(clampInt(s.flat()));
            out.add(clampInt(s.odds()));
        }
        out.add(nets.size());
        for (Net n : nets) {
            out.add(n.seat());
            out.add(clampInt(n.net()));
        }
        return out.stream().mapToInt(Integer::intValue).toArray();
    }

    public static CrapsPub decode(int[] words) {
        // Four words is the smallest valid form: version, seq, 0 stacks, 0 nets.
        if (words.length < 4 || words[0] != VERSION) {
            throw new IllegalArgumentException("craps pub v" + (words.length > 0 ? words[0] : -1));
        }
        int i = 1;
        int seq = words[i++];
        int n = words[i++];
        // Since n is at most 12, n * 5 cannot overflow. The +1 reserves the nets count.
        if (n < 0 || n > MAX_STACKS || words.length < i + n * 5 + 1) {
            throw new IllegalArgumentException("craps pub stacks " + n);
        }
        java.util.List<Stack> stacks = new java.util.ArrayList<>();
        for (int k = 0; k < n; k++) {
            int kind = words[i + 1];
            // floorMod maps any word, negatives included, to one of the five kinds.
            stacks.add(new Stack(words[i], KINDS[Math.floorMod(kind, KINDS.length)],
                words[i + 2], words[i + 3], words[i + 4]));
            i += 5;
        }
        int m = words[i++];
        // The length must match exactly; trailing words are rejected.
        if (m < 0 || words.length != i + m * 2) {
            throw new IllegalArgumentException("craps pub nets " + m);
        }
        java.util.List<Net> nets = new java.util.ArrayList<>();
        for (int k = 0; k < m; k++) {
            nets.add(new Net(words[i], words[i + 1]));
            i += 2;
        }
        return new CrapsPub(seq, stacks, nets);
    }
}
