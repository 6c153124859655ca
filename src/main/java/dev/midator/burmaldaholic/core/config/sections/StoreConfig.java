/*
 * Holds the store settings: an on/off flag and a map from entry id to Offer, filled with a default
 * catalogue whenever a StoreConfig is built. Each Offer is a bag of public fields. Its
 * package-private chain setters change the Offer and return it, so defaults() can build each entry
 * in one expression. Numeric fields carry @Range bounds, and every default value below falls
 * inside them.
 */
package dev.midator.burmaldaholic.core.config.sections;

import dev.midator.burmaldaholic.core.config.Family;
import dev.midator.burmaldaholic.core.config.Range;

import java.util.LinkedHashMap;
import java.util.Map;

public final class StoreConfig {
    public boolean enabled = true;

    /**
     * Each Offer starts from these field values. The three-argument constructor overwrites only
     * category, item and price, so anything a chain setter does not touch keeps the value given
     * here.
     */
    public static final class Offer {
        public String item = "";
        @Range(min = 1, max = 64) public int count = 1;
        public String potion = "";
        public String enchant = "";
        @Range(min = 0, max = 10) public int level = 0;
        @Range(min = 0, max = 3) public int flight = 0;
        public String category = FOOD;
        @Range(min = 0, max = 100_000_000) public long price = 0;
        @Range(min = 0, max = 5) public int minTier = 0;
        public String dims = "";
        @Range(min = 0, max = 10_000) public int limitPerDay = 0;
        @Range(min = 1, max = 365) public int limitEveryDays = 1;

        /**
         * Leaves every field at its declared value, so category is "food" and price is 0.
         */
        public Offer() {}

        Offer(String category, String item, long price) {
            this.category = category;
            this.item = item;
            this.price = price;
        }

        /**
         * Each setter writes only its own fields, so chain order has no effect: .tier(1).limit(2)
         * and .limit(2).tier(1) give the same Offer.
         */
        Offer tier(int t) { this.minTier = t; return this; }
        Offer limit(int perDay) { this.limitPerDay = perDay; return this; }
        Offer every(int days) { this.limitEveryDays = days; return this; }
        Offer dims(String d) { this.dims = d; return this; }
        Offer potion(String p) { this.potion = p; return this; }
        /**
         * Sets the enchant id and its level together, for example "minecraft:sharpness" at level
         * 5.
         */
        Offer book(String e, int lvl) { this.enchant = e; this.level = lvl; return this; }
        Offer flight(int f) { this.flight = f; return this; }
    }

    /**
     * defaults() runs for each new StoreConfig, so every instance gets its own map and its own
     * Offer objects. LinkedHashMap keeps entries in the order they were put.
     */
    @Family(open = true)
    public Map<String, Offer> offers = defaults();

    /**
     * Category names are package-private constants. FOOD is also the initial category of a bare
     * Offer.
     */
    static final String FOOD    = "food";
    static final String POTIONS = "potions";
    static final String BOOKS   = "books";
    static final String TOOLS   = "tools";
    static final String DECOR   = "decor";
    static final String RARE    = "rare";

    /**
     * Keys are unique here. A repeated key would replace the earlier Offer but keep that entry's
     * original position.
     */
    private static Map<String, Offer> defaults() {
        Map<String, Offer> m = new LinkedHashMap<>();

        // ── Food ──
        m.put("bread",              new Offer(FOOD,    "minecraft:bread",            2));
        m.put("cooked_beef",        new Offer(FOOD,    "minecraft:cooked_beef",      3));
        m.put("cooked_porkchop",    new Offer(FOOD,    "minecraft:cooked_porkchop",  3));
        m.put("cooked_salmon",      new Offer(FOOD,    "minecraft:cooked_salmon",    3));
        m.put("pumpkin_pie",        new Offer(FOOD,    "minecraft:pumpkin_pie",      4));
        m.put("golden_carrot",      new Offer(FOOD,    "minecraft:golden_carrot",    6));
        m.put("cake",               new Offer(FOOD,    "minecraft:cake",            15));
        // Gives price 80 and limitPerDay 8. minTier stays 0 and limitEveryDays stays 1.
        m.put("golden_apple",       new Offer(FOOD,    "minecraft:golden_apple",    80).limit(8));

        // ── Potions ──
        m.put("night_vision",       new Offer(POTIONS, "minecraft:potion", 30).potion("minecraft:long_night_vision").limit(16));
        m.put("water_breathing",    new Offer(POTIONS, "minecraft:potion", 35).potion("minecraft:long_water_breathing").limit(16));
        m.put("slow_falling",       new Offer(POTIONS, "minecraft:potion", 40).potion("minecraft:long_slow_falling").limit(16));
        m.put("swiftness",          new Offer(POTIONS, "minecraft:potion", 40).potion("minecraft:strong_swiftness").limit(16));
        m.put("healing",            new Offer(POTIONS, "minecraft:potion", 40).potion("minecraft:strong_healing").limit(16));
        m.put("fire_resistance",    new Offer(POTIONS, "minecraft:potion", 50).potion("minecraft:long_fire_resistance").limit(16));
        m.put("regeneration",       new Offer(POTIONS, "minecraft:potion", 60).potion("minecraft:long_regeneration").limit(16).tier(1));
        m.put("strength",           new Offer(POTIONS, "minecraft:potion", 70).potion("minecraft:strong_strength").limit(16).tier(2));

        // ── Enchanted books ──
        m.put("book_unbreaking",       new Offer(BOOKS, "minecraft:enchanted_book", 300).book("minecraft:unbreaking", 3).limit(1));
        m.put("book_feather_falling",  new Offer(BOOKS, "minecraft:enchanted_book", 300).book("minecraft:feather_falling", 4).limit(1));
        m.put("book_silk_touch",       new Offer(BOOKS, "minecraft:enchanted_book", 300).book("minecraft:silk_touch", 1).limit(1));
        m.put("book_protection",       new Offer(BOOKS, "minecraft:enchanted_book", 400).book("minecraft:protection", 4).limit(1));
        m.put("book_sharpness",        new Offer(BOOKS, "minecraft:enchanted_book", 400).book("minecraft:sharpness", 5).limit(1));
        m.put("book_efficiency",       new Offer(BOOKS, "minecraft:enchanted_book", 400).book("minecraft:efficiency", 5).limit(1).tier(1));
        m.put("book_looting",          new Offer(BOOKS, "minecraft:enchanted_book", 500).book("minecraft:looting", 3).limit(1).tier(2));
        m.put("book_fortune",          new Offer(BOOKS, "minecraft:enchanted_book", 600).book("minecraft:fortune", 3).limit(1).tier(2));
        m.put("book_mending",          new Offer(BOOKS, "minecraft:enchanted_book", 800).book("minecraft:mending", 1).limit(1).tier(2));

        // ── Tools & misc ──
        m.put("fishing_rod",        new Offer(TOOLS,   "minecraft:fishing_rod",        10));
        m.put("spyglass",           new Offer(TOOLS,   "minecraft:spyglass",           25));
        m.put("saddle",             new Offer(TOOLS,   "minecraft:saddle",             60));
        m.put("name_tag",           new Offer(TOOLS,   "minecraft:name_tag",           60));
        // The only default that sets flight, at 2, inside its 0 to 3 range.
        m.put("firework_rocket",    new Offer(TOOLS,   "minecraft:firework_rocket",     3).flight(2));
        m.put("experience_bottle",  new Offer(TOOLS,   "minecraft:experience_bottle",  20).limit(64));
        m.put("ender_pearl",        new Offer(TOOLS,   "minecraft:ender_pearl",        25).limit(16));
        m.put("diamond_pickaxe",    new Offer(TOOLS,   "minecraft:diamond_pickaxe",   180).tier(1).limit(2));

        // ── Decor ──
        m.put("glowstone",          new Offer(DECOR,   "minecraft:glowstone",          4));
        m.put("sea_lantern",        new Offer(DECOR,   "minecraft:sea_lantern",        8));

        // ── Rare items (limited, tier-gated) ──
        m.put("shulker_shell",      new Offer(RARE,    "minecraft:shulker_shell",    300).dims("E").tier(2).limit(4));
        m.put("totem_of_undying",   new Offer(RARE,    "minecraft:totem_of_undying", 750).tier(2).limit(1));
        // The only default that calls every(), changing limitEveryDays from 1 to 7. The price of
        // 5000 is far below the 100_000_000 cap.
        m.put("elytra",             new Offer(RARE,    "minecraft:elytra",          5000).dims("E").tier(3).limit(1).every(7));

        return m;
    }
}
