package dev.midator.burmaldaholic.core.economy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Player-economy economic-soundness rules. Pure logic over plain data so the rules are
 * unit-testable without Minecraft: callers feed trade rows and stall offers through
 * {@link #rows}/{@link #offers} and get back every {@link Violation} found.
 */
public final class EconomyGuards {
    private EconomyGuards() {}

    /** Minimal view of a trade row for the arbitrage rules. */
    public record Row(String id, String item, int toChips, int fromChips) {}

    /** A player-stall offer: count items for price chips. */
    public record Offer(String id, String item, int count, long price) {
        /**
         * A count of zero or less treats the whole price as one item's price, which avoids
         * dividing by zero; 64 items for 128 chips gives 2.0.
         */
        public double perItem() {
            return count <= 0 ? price : (double) price / count;
        }
    }

    /** One failed rule; {@code rule} is the rule's R-id. */
    public record Violation(String rule, String id, String detail) {}

    /** The standard equivalence chains: to obtain {@code big} is to obtain {@code k} of {@code small}. */
    public record Equivalence(String big, int k, String small) {}

    /**
     * Each entry is one single step; CHAINS composes multi-step ratios from these, so only single
     * steps belong here.
     */
    public static final List<Equivalence> EQUIVALENCES = List.of(
            new Equivalence("minecraft:emerald_block", 9, "minecraft:emerald"),
            new Equivalence("minecraft:diamond_block", 9, "minecraft:diamond"),
            new Equivalence("minecraft:iron_block", 9, "minecraft:iron_ingot"),
            new Equivalence("minecraft:iron_ingot", 9, "minecraft:iron_nugget"),
            new Equivalence("minecraft:gold_block", 9, "minecraft:gold_ingot"),
            new Equivalence("minecraft:gold_ingot", 9, "minecraft:gold_nugget"),
            new Equivalence("minecraft:netherite_block", 9, "minecraft:netherite_ingot"));

    /** Transitive closure of EQUIVALENCES (e.g. iron block -> iron nugget, x81). */
    public static final List<Equivalence> CHAINS = closure(EQUIVALENCES);

    private static List<Equivalence> closure(List<Equivalence> base) {
        // Maps each big item to every smaller item it breaks into, together with how many.
        Map<String, Map<String, Integer>> down = new HashMap<>();
        for (Equivalence e : base) down.computeIfAbsent(e.big(), x -> new HashMap<>()).put(e.small(), e.k());
        boolean changed = true;
        while (changed) {
            changed = false;
            for (Map<String, Integer> smalls : down.values()) {
                // The loop adds entries to smalls while walking it, so it walks a copy; the live
                // view would throw ConcurrentModificationException.
                for (var m : List.copyOf(smalls.entrySet())) {
                    Map<String, Integer> next = down.get(m.getKey());
                    if (next == null) continue;
                    // putIfAbsent keeps the first multiplier found and flags only new pairs, so
                    // the loop stops once nothing new appears; iron block reaches iron nugget as 9
                    // * 9 = 81.
                    for (var n : next.entrySet())
                        if (smalls.putIfAbsent(n.getKey(), m.getValue() * n.getValue()) == null) changed = true;
                }
            }
        }
        List<Equivalence> out = new ArrayList<>();
        down.forEach((big, smalls) -> smalls.forEach((small, k) -> out.add(new Equivalence(big, k, small))));
        return List.copyOf(out);
    }

    /** How many of an item the Villager buys for 1 emerald. */
    public static final Map<String, Integer> VILLAGER_BUYS = Map.ofEntries(
            Map.entry("minecraft:glass_bottle", 9), Map.entry("minecraft:paper", 24),
            Map.entry("minecraft:book", 4), Map.entry("minecraft:stick", 32),
            Map.entry("minecraft:string", 20), Map.entry("minecraft:coal", 15),
            Map.entry("minecraft:wheat", 20), Map.entry("minecraft:pumpkin", 6),
            Map.entry("minecraft:melon", 4), Map.entry("minecraft:carrot", 22),
            Map.entry("minecraft:potato", 26), Map.entry("minecraft:beetroot", 15),
            Map.entry("minecraft:rotten_flesh", 32), Map.entry("minecraft:leather", 6),
            Map.entry("minecraft:feather", 24), Map.entry("minecraft:flint", 26),
            Map.entry("minecraft:clay_ball", 10), Map.entry("minecraft:quartz", 12),
            Map.entry("minecraft:white_wool", 18), Map.entry("minecraft:glass_pane", 11),
            Map.entry("minecraft:sweet_berries", 10), Map.entry("minecraft:dried_kelp_block", 10),
            Map.entry("minecraft:nether_wart", 22), Map.entry("minecraft:ink_sac", 5),
            Map.entry("minecraft:cod", 15), Map.entry("minecraft:salmon", 13),
            Map.entry("minecraft:chicken", 14), Map.entry("minecraft:porkchop", 7),
            Map.entry("minecraft:beef", 10), Map.entry("minecraft:mutton", 7),
            Map.entry("minecraft:rabbit", 4), Map.entry("minecraft:iron_ingot", 4),
            Map.entry("minecraft:diamond", 1), Map.entry("minecraft:gold_ingot", 3),
            Map.entry("minecraft:tripwire_hook", 8), Map.entry("minecraft:compass", 1),
            Map.entry("minecraft:lava_bucket", 1), Map.entry("minecraft:rabbit_foot", 2),
            Map.entry("minecraft:turtle_scute", 4), Map.entry("minecraft:armadillo_scute", 4),
            Map.entry("minecraft:rabbit_hide", 9));

    /** Items that leave a residue item behind when consumed. */
    public static final Map<String, String> RESIDUE = Map.of(
            "minecraft:potion", "minecraft:glass_bottle",
            "minecraft:splash_potion", "minecraft:glass_bottle",
            "minecraft:lingering_potion", "minecraft:glass_bottle",
            "minecraft:honey_bottle", "minecraft:glass_bottle");

    /** Hard denylist for player stalls. */
    public static final Set<String> FORBIDDEN = Set.of(
            "minecraft:emerald", "minecraft:emerald_block", "minecraft:emerald_ore", "minecraft:deepslate_emerald_ore",
            "minecraft:diamond", "minecraft:diamond_block", "minecraft:diamond_ore", "minecraft:deepslate_diamond_ore",
            "minecraft:iron_ingot", "minecraft:iron_nugget", "minecraft:iron_block",
            "minecraft:raw_iron", "minecraft:raw_iron_block", "minecraft:iron_ore", "minecraft:deepslate_iron_ore",
            "minecraft:gold_ingot", "minecraft:gold_nugget", "minecraft:gold_block",
            "minecraft:raw_gold", "minecraft:raw_gold_block", "minecraft:gold_ore",
            "minecraft:deepslate_gold_ore", "minecraft:nether_gold_ore",
            "minecraft:netherite_scrap", "minecraft:ancient_debris", "minecraft:netherite_ingot", "minecraft:netherite_block",
            "minecraft:netherite_upgrade_smithing_template",
            "minecraft:iron_pickaxe", "minecraft:iron_axe", "minecraft:iron_shovel", "minecraft:iron_hoe", "minecraft:iron_sword",
            "minecraft:golden_pickaxe", "minecraft:golden_axe", "minecraft:golden_shovel", "minecraft:golden_hoe", "minecraft:golden_sword",
            "minecraft:spawner", "minecraft:trial_spawner", "minecraft:enchanted_golden_apple",
            "minecraft:nether_star", "minecraft:beacon", "minecraft:shulker_box", "minecraft:dragon_egg");

    private static final List<String> SMELT_MATERIALS = List.of("iron_", "golden_", "chainmail_");
    private static final List<String> SMELT_PIECES = List.of("helmet", "chestplate", "leggings", "boots",
            "horse_armor", "nautilus_armor", "sword", "pickaxe", "axe", "shovel", "hoe", "spear");

    /** Denylist plus spawn eggs, shulker-box colors and the material x piece smelt-bait. */
    public static boolean forbidden(String item) {
        // The endsWith("shulker_box") test also catches every dyed shulker box.
        if (FORBIDDEN.contains(item) || item.endsWith("_spawn_egg") || item.endsWith("shulker_box")) return true;
        if (!item.startsWith("minecraft:")) return false;
        String path = item.substring("minecraft:".length());
        // Only an exact material + piece pair matches: "iron_" + "axe" and "iron_" + "pickaxe"
        // both hit, "iron_bars" does not.
        for (String m : SMELT_MATERIALS)
            if (path.startsWith(m) && SMELT_PIECES.contains(path.substring(m.length()))) return true;
        return false;
    }

    /**
     * Fewest items of this kind the Villager takes for 1 emerald: directly, through the item's
     * residue, or by expanding a storage block through the equivalence chains. Null if none.
     */
    static Double itemsPerEmerald(String item) {
        // Fewer items per emerald means each item is worth more to the Villager, so the smallest
        // count across all routes wins.
        Double best = null;
        Integer n = VILLAGER_BUYS.get(item);
        if (n != null) best = (double) n;
        // One consumed item leaves one residue item, so the residue's count is used unchanged.
        String residue = RESIDUE.get(item);
        if (residue != null && VILLAGER_BUYS.containsKey(residue))
            best = min(best, VILLAGER_BUYS.get(residue));
        // A block counts as k of its smaller item: an iron block gives 4 / 9 ≈ 0.44 blocks per
        // emerald.
        for (Equivalence e : CHAINS)
            if (e.big().equals(item) && VILLAGER_BUYS.containsKey(e.small()))
                best = min(best, (double) VILLAGER_BUYS.get(e.small()) / e.k());
        return best;
    }

    /** Direct equivalence ways only, no residue path: from one X, how many Y. */
    static Double itemsFrom(String from, String to) {
        if (from.equals(to)) return 1.0;
        // The first matching chain wins; going up a chain gives a fraction, so iron nugget to iron
        // block is 1 / 81.
        for (Equivalence e : CHAINS) {
            if (e.big().equals(from) && e.small().equals(to)) return (double) e.k();
            if (e.small().equals(from) && e.big().equals(to)) return 1.0 / e.k();
        }
        return null;
    }

    private static Double min(Double a, double b) {
        return a == null ? b : Math.min(a, b);
    }

    /** Trade-data rules R1 (no self-arbitrage) and R2 (multi-step arbitrage). */
    public static List<Violation> rows(Collection<Row> rows) {
        return rows(rows, 0);
    }

    /** As above plus R4: every emerald's worth of items must yield at least villagerValue chips. */
    public static List<Violation> rows(Collection<Row> rows, int villagerValue) {
        List<Violation> out = new ArrayList<>();
        List<Row> live = new ArrayList<>();
        for (Row r : rows) {
            // Rows with neither price are dropped here, so the R2 pass never sees them either.
            if (r.toChips() <= 0 && r.fromChips() <= 0) continue;
            live.add(r);
            // Buying at fromChips and selling back at toChips must lose chips; equal prices
            // already fail.
            if (r.fromChips() > 0 && r.toChips() >= r.fromChips())
                out.add(new Violation("R1", r.id(), r.toChips() + " >= " + r.fromChips()));
            // A villagerValue of 0 turns R4 off; the one-argument overload relies on this.
            Double per = r.fromChips() > 0 && villagerValue > 0 ? itemsPerEmerald(r.item()) : null;
            // Example: iron ingots at 5 chips, 4 per emerald, cost 20 per emerald, which fails a
            // villagerValue of 25. The 1e-9 absorbs rounding from fractional counts.
            if (per != null && r.fromChips() * per < villagerValue - 1e-9)
                out.add(new Violation("R4", r.id(), r.fromChips() + "*" + per + " < " + villagerValue));
        }
        // R2: buy b, convert it into q of a's item and sell those; paying out more than b cost is
        // a loop. Iron block at 100 chips with ingots taken at 12 gives 9 * 12 = 108 > 100.
        for (Row b : live) {
            if (b.fromChips() <= 0) continue;
            for (Row a : live) {
                // a == b compares identity, so another row for the same item is still checked,
                // with q = 1.
                if (a == b || a.toChips() <= 0) continue;
                Double q = itemsFrom(b.item(), a.item());
                if (q != null && q * a.toChips() > b.fromChips() + 1e-9) {
                    out.add(new Violation("R2", b.id(), q + "*in(" + a.id() + ") > out"));
                    // One R2 per bought row is reported.
                    break;
                }
            }
        }
        return out;
    }

    /**
     * Stall offer rules R3-R6. R6 is checked first: forbidden items never pass, whatever their
     * price. R5 uses strict equivalence only, no residue path.
     *
     * @param appraisal appraised value per item, 0/absent = no history
     */
    public static List<Violation> offers(Collection<Offer> offers, Map<String, Integer> appraisal,
                                         Collection<Row> rows, int villagerValue) {
        List<Violation> out = new ArrayList<>();
        for (Offer o : offers) {
            double unit = o.perItem();
            // Forbidden items get only R6; the continue skips every other rule.
            if (forbidden(o.item())) {
                out.add(new Violation("R6", o.id(), o.item()));
                continue;
            }
            Integer ap = appraisal.get(o.item());
            // Example: an appraisal of 8 needs at least 10 chips per item.
            if (ap != null && ap > 0 && unit < 1.25 * ap)
                out.add(new Violation("R3", o.id(), unit + " < 1.25*" + ap));
            Double n = itemsPerEmerald(o.item());
            // An emerald's worth of items from the stall must cost at least villagerValue chips.
            if (n != null && unit * n < villagerValue)
                out.add(new Violation("R4", o.id(), unit + "*" + n + " < " + villagerValue));
            for (Row r : rows) {
                Double q = r.toChips() > 0 ? itemsFrom(o.item(), r.item()) : null;
                // Break-even also fails: buying from the stall and selling through a server row
                // must lose chips. Only one R5 per offer is reported.
                if (q != null && unit <= q * r.toChips() + 1e-9) {
                    out.add(new Violation("R5", o.id(), unit + " <= " + q + "*" + r.toChips() + " (" + r.id() + ")"));
                    break;
                }
            }
        }
        return out;
    }

    /** Sum of emeraldToChips, perTradeBase and perEmerald. */
    public static int villagerValue(int emeraldToChips, int perTradeBase, int perEmerald) {
        return emeraldToChips + perTradeBase + perEmerald;
    }
}
