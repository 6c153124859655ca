package dev.midator.burmaldaholic.core.service;

/** The providers the core asks about players: the core's own answer is tier 0 and no debt. */
public final class CoreServices {
    private CoreServices() {}

    public static VipTierProvider vip() {
        return VipTierProvider.DEFAULT;
    }

    public static DebtProvider debt() {
        return DebtProvider.NONE;
    }
}
