package dev.midator.burmaldaholic.core.service;

import dev.midator.burmaldaholic.core.config.CasinoConfig;

import net.minecraft.network.chat.Component;

/** The VIP tiers, bronze (0) to netherite (5): their names and bet ceilings. */
public final class VipTiers {
    private static final String[] NAMES = {"bronze", "silver", "gold", "platinum", "diamond", "netherite"};

    private VipTiers() {}

    private static int clamp(int tier) {
        return Math.max(0, Math.min(NAMES.length - 1, tier));
    }

    public static Component name(int tier) {
        return Component.translatable("gui.burmaldaholic.vip.tier." + NAMES[clamp(tier)]);
    }

    /** The largest single bet the tier allows (config {@code vip.maxBet}). */
    public static long maxBet(int tier) {
        return CasinoConfig.vip().maxBet.toArray()[clamp(tier)];
    }
}
