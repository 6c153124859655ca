package dev.midator.burmaldaholic.core.wager;

import dev.midator.burmaldaholic.core.service.VipTiers;
import dev.midator.burmaldaholic.core.text.Texts;

import java.util.Locale;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

/**
 * Why a bet maximum is what it is. Serialized onto a sync tag; absent data decodes to
 * {@link #NONE}.
 *
 * @param max      effective cap, 0 = unlimited — the usable max is then the live balance
 * @param source   which limit is binding
 * @param tier     the player's current VIP tier index
 * @param nextTier the tier that raises the ceiling, -1 when there is none
 * @param nextMax  the ceiling under that tier, 0 when there is none
 * @param min      the minimum bet, at least 1
 * @param ownerMin whether the minimum is the owner's minimum
 */
public record BetCap(long max, Source source, int tier, int nextTier, long nextMax,
                     long min, boolean ownerMin) {

    /**
     * id() is the serialized form, so renaming a constant changes stored data. Unknown ids decode
     * to NONE.
     */
    public enum Source {
        /** No limit binds; the max is the live balance. */
        NONE,
        /** The player's VIP tier limit binds. */
        VIP,
        /** The table cap binds. */
        TABLE,
        /** The owner cap binds. */
        OWNER;

        public String id() { return name().toLowerCase(Locale.ROOT); }

        public static Source of(String id) {
            for (Source s : values()) if (s.id().equals(id)) return s;
            return NONE;
        }
    }

    public static final String P = "gui.burmaldaholic.core.v2.reason.cap.";

    public static final String KEY_VIP     = P + "vip";
    public static final String KEY_VIP_TOP = P + "vip_top";
    public static final String KEY_TABLE   = P + "table";
    public static final String KEY_OWNER   = P + "owner";
    public static final String KEY_BALANCE = P + "balance";
    public static final String KEY_OWNER_MIN = P + "owner_min";
    public static final String KEY_ABOVE_MAX = "gui.burmaldaholic.core.v2.reason.above_max";
    public static final String KEY_BELOW_MIN = "gui.burmaldaholic.core.v2.reason.below_min";

    /**
     * Unlimited, with no next tier and a minimum of 1.
     */
    public static final BetCap NONE = new BetCap(0L, Source.NONE, 0, -1, 0L, 1L, false);

    public BetCap {
        source = source == null ? Source.NONE : source;
        // A min of 0 or less becomes 1.
        min    = Math.max(1L, min);
    }

    /**
     * Names the binder of an already computed {@code max}: owner cap first, then table cap,
     * otherwise VIP. For VIP, the next tier's ceiling is scaled from the tier limits and clipped
     * by the owner and table caps; it is only kept when it would actually raise the max.
     */
    public static BetCap infer(long max, long min, long tableMax, long ownerMax,
                               long ownerMinimum, long tierMax, int tier, long nextTierMax) {
        // The minimum is credited to the owner only when min equals the owner minimum exactly.
        boolean byOwnerMin = ownerMinimum > 0L && min == ownerMinimum;
        if (max <= 0L) return new BetCap(0L, Source.NONE, tier, -1, 0L, min, byOwnerMin);
        // This is checked before the table cap, so when both caps equal max the owner is named.
        if (ownerMax > 0L && max == ownerMax) return new BetCap(max, Source.OWNER, tier, -1, 0L, min, byOwnerMin);
        if (tableMax > 0L && max == tableMax) return new BetCap(max, Source.TABLE, tier, -1, 0L, min, byOwnerMin);
        int next = -1;
        long nextMax = 0L;
        // Both limits must be positive and the next one strictly higher; otherwise there is no
        // next tier.
        if (nextTierMax > 0L && tierMax > 0L && nextTierMax > tierMax) {
            // Example: max 1000, tierMax 500 and nextTierMax 800 give 1600. An owner cap of 1200
            // clips it, which is still above 1000, so tier + 1 is named.
            nextMax = (long) Math.floor(max * ((double) nextTierMax / tierMax));
            if (ownerMax > 0L) nextMax = Math.min(nextMax, ownerMax);
            if (tableMax > 0L) nextMax = Math.min(nextMax, tableMax);
            if (nextMax > max) next = tier + 1; else nextMax = 0L;
        }
        return new BetCap(max, Source.VIP, tier, next, nextMax, min, byOwnerMin);
    }

    /** The effective upper bound for a live balance. */
    public long limit(long balance) {
        // A negative balance counts as 0.
        return max <= 0L ? Math.max(0L, balance) : Math.min(max, Math.max(0L, balance));
    }

    /** True when the player cannot reach the cap — the binding limit is their money itself. */
    public boolean balanceBinds(long balance) {
        // A balance equal to max can reach the cap, so then the cap binds, not the money.
        return max <= 0L || balance < max;
    }

    /** Translation key of the reason for the maximum. */
    public String reasonKey() {
        return switch (source) {
            case NONE  -> KEY_ABOVE_MAX;
            // VIP with no next tier uses the top-tier text.
            case VIP   -> nextTier >= 0 ? KEY_VIP : KEY_VIP_TOP;
            case TABLE -> KEY_TABLE;
            case OWNER -> KEY_OWNER;
        };
    }

    /**
     * The order must match the translation placeholders: max and tier name, then the next tier
     * name and its ceiling when present.
     */
    public Object[] reasonArgs() {
        return source == Source.VIP
                ? nextTier >= 0
                        ? new Object[]{ max, VipTiers.name(tier), VipTiers.name(nextTier), nextMax }
                        : new Object[]{ max, VipTiers.name(tier) }
                : new Object[]{ max };
    }

    /** Translation key of the reason for the minimum. */
    public String minKey() { return ownerMin ? KEY_OWNER_MIN : KEY_BELOW_MIN; }

    /** A sentence naming the binding limit, and the next tier's ceiling when there is one. */
    public Component reason() {
        return Component.translatable(reasonKey(), format(reasonArgs()));
    }

    /** The minimum reminder, naming the binding floor. */
    public Component minReason() {
        return Component.translatable(minKey(), Texts.number(min));
    }

    /** Reason naming a live balance as the binding limit. */
    public static Component balanceReason(long balance) {
        return Component.translatable(KEY_BALANCE, Texts.number(Math.max(0L, balance)));
    }

    /** Formats number arguments through {@link Texts#number}, others pass unchanged. */
    private static Object[] format(Object[] args) {
        Object[] out = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            out[i] = args[i] instanceof Number n ? Texts.number(n.longValue()) : args[i];
        }
        return out;
    }

    /**
     * These keys must match the ones in read().
     */
    public void write(CompoundTag tag) {
        tag.putString("cap_source", source.id());
        tag.putLong("cap_max", max);
        tag.putInt("cap_tier", tier);
        tag.putInt("cap_next", nextTier);
        tag.putLong("cap_next_max", nextMax);
        tag.putLong("cap_min", min);
        tag.putBoolean("cap_owner_min", ownerMin);
    }

    public static BetCap read(CompoundTag tag) {
        // cap_source marks presence, and other missing keys take their defaults.
        if (!tag.contains("cap_source")) return NONE;
        return new BetCap(
                tag.getLongOr("cap_max", 0L),
                Source.of(tag.getStringOr("cap_source", "")),
                tag.getIntOr("cap_tier", 0),
                tag.getIntOr("cap_next", -1),
                tag.getLongOr("cap_next_max", 0L),
                tag.getLongOr("cap_min", 1L),
                tag.getBooleanOr("cap_owner_min", false));
    }

    /**
     * A copy with the max swapped, the source and tier the same. A VIP next-tier ceiling is
     * rescaled by {@code newMax ÷ max}; when it no longer exceeds the new max it is dropped.
     * The same max returns this instance.
     */
    public BetCap withMax(long newMax) {
        if (newMax == max) return this;
        int next = nextTier;
        long nm = 0L;
        if (source == Source.VIP && nextTier >= 0 && max > 0L && newMax > 0L) {
            // Example: max 1000, nextMax 1600 and newMax 500 give 800, which is above 500, so the
            // next tier stays.
            nm = (long) Math.floor(newMax * ((double) nextMax / max));
            if (nm <= newMax) next = -1;
        } else {
            // Non-VIP drops the next tier. VIP with a zero old or new max keeps the old tier and
            // ceiling unscaled.
            next = source == Source.VIP ? nextTier : -1;
            nm   = next >= 0 ? nextMax : 0L;
        }
        // The next tier survives only with a positive ceiling.
        return new BetCap(newMax, source, tier, nm > 0L ? next : -1, nm > 0L && next >= 0 ? nm : 0L,
                min, ownerMin);
    }
}
