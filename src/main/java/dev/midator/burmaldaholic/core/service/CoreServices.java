package dev.midator.burmaldaholic.core.service;

/**
 * The providers the core asks about players and tables: the core's own answer is tier 0, no debt,
 * every table the house's and no bot presets.
 */
public final class CoreServices {
    private CoreServices() {}

    public static VipTierProvider vip() {
        return VipTierProvider.DEFAULT;
    }

    public static DebtProvider debt() {
        return DebtProvider.NONE;
    }

    public static TableOwnershipProvider tableOwners() {
        return TableOwnershipProvider.HOUSE;
    }

    public static TablePresetProvider tablePresets() {
        return TablePresetProvider.NONE;
    }
}
