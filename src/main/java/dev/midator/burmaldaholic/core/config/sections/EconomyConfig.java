package dev.midator.burmaldaholic.core.config.sections;

import dev.midator.burmaldaholic.core.config.Family;
import dev.midator.burmaldaholic.core.config.Range;
import dev.midator.burmaldaholic.core.economy.EconomyGuards;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class EconomyConfig {
    /** One cashier exchange row: chips paid per item, chips asked per item. Both at zero hides the row. */
    public static final class Row {
        public String item = "";
        @Range(min = 0, max = 1_000_000) public int toChips = 0;
        @Range(min = 0, max = 1_000_000) public int fromChips = 0;
        /** Dimension codes (O, N, E) the row is offered in; empty is everywhere. */
        public String dims = "";
        @Range(min = 0, max = 5) public int buyMinTier = 0;

        public Row() {}

        Row(String item, int toChips, int fromChips) {
            this.item = item;
            this.toChips = toChips;
            this.fromChips = fromChips;
        }

        Row tier(int t) { this.buyMinTier = t; return this; }
    }

    @Family(open = true)
    public Map<String, Row> exchange = defaults();

    private static Map<String, Row> defaults() {
        Map<String, Row> m = new LinkedHashMap<>();
        m.put("emerald",         new Row("minecraft:emerald",         10,  12));
        m.put("diamond",         new Row("minecraft:diamond",         40,  50));
        m.put("gold_ingot",      new Row("minecraft:gold_ingot",       8,  10));
        m.put("iron_ingot",      new Row("minecraft:iron_ingot",       3,   4));
        m.put("copper_ingot",    new Row("minecraft:copper_ingot",     1,   2));
        m.put("netherite_ingot", new Row("minecraft:netherite_ingot", 400, 500).tier(2));
        return m;
    }

    /** The exchange rows as the economy guards read them. */
    public List<EconomyGuards.Row> guardRows() {
        List<EconomyGuards.Row> out = new ArrayList<>();
        exchange.forEach((id, r) -> out.add(new EconomyGuards.Row(id, r.item, r.toChips, r.fromChips)));
        return out;
    }

    /** Chips one emerald brings at the cashier: the floor an emerald's worth of goods must cost. */
    public int villagerValue() {
        int emerald = 0;
        for (Row r : exchange.values()) if (r.item.equals("minecraft:emerald")) emerald = Math.max(emerald, r.toChips);
        return EconomyGuards.villagerValue(emerald, 0, 0);
    }
}
