/*
 * Keeps a fixed, immutable list of the casino's sound entries and answers questions about it: the
 * whole list, the entries of one module, or whether one entry's sound is already in the game's
 * sound registry. The record fields carry each sound's id, its module and its source. Nothing here
 * registers a sound; callers use the list to decide what to register and where.
 */
package dev.midator.burmaldaholic.core.sound;

import dev.midator.burmaldaholic.Burmaldaholic;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;

/**
 * One casino sound: its id under the mod's namespace, the module that registers it and the
 * catalog source it plays on ({@code player}, {@code block} or {@code ambient}).
 */
public record SoundCatalog(String id, String module, String source) {
    /**
     * Order here is the order callers see from all() and ownedBy(); duplicate ids are not
     * rejected, so each id must be written once by hand.
     */
    private static final List<SoundCatalog> ALL = List.of(
            new SoundCatalog("chip_place", "core", "player"),
            new SoundCatalog("chip_stack", "core", "player"),
            new SoundCatalog("win_small", "core", "player"),
            new SoundCatalog("win_nice", "core", "player"),
            new SoundCatalog("lose", "core", "player"),
            new SoundCatalog("push", "core", "player"),
            new SoundCatalog("dice_bounce", "extras", "block"),
            new SoundCatalog("dice_clack", "extras", "block"),
            new SoundCatalog("dice_pip", "extras", "player"),
            new SoundCatalog("dice_settle", "extras", "block"),
            new SoundCatalog("dice_stamp", "extras", "player"),
            new SoundCatalog("pvp_drumroll", "extras", "player"),
            new SoundCatalog("pvp_victory", "extras", "player"),
            new SoundCatalog("craps_stick", "craps", "block"),
            new SoundCatalog("roulette_spin", "roulette", "block"),
            new SoundCatalog("roulette_roll", "roulette", "block"),
            new SoundCatalog("roulette_rotor_push", "roulette", "block"),
            new SoundCatalog("roulette_deflector", "roulette", "block"),
            new SoundCatalog("roulette_ball_drop", "roulette", "block"),
            new SoundCatalog("roulette_ball_bounce", "roulette", "block"),
            new SoundCatalog("roulette_ball_settle", "roulette", "block"),
            new SoundCatalog("roulette_floor", "roulette", "block"),
            new SoundCatalog("roulette_dolly", "roulette", "player"),
            new SoundCatalog("slots.reel_stop", "slots", "block"),
            new SoundCatalog("slots.tumble", "slots", "block"),
            new SoundCatalog("slots.mult_up", "slots", "block"),
            new SoundCatalog("slots.wild_expand", "slots", "block"),
            new SoundCatalog("slots.wild_stick", "slots", "block"),
            new SoundCatalog("slots.wheel_up", "slots", "block"),
            new SoundCatalog("slots.coin_land", "slots", "block"));

    /**
     * Hands out the shared list itself; since it comes from List.of, callers cannot change it.
     */
    public static List<SoundCatalog> all() {
        return ALL;
    }

    /**
     * Matches the module name exactly and case-sensitively, so "Core" finds nothing and an unknown
     * module gives an empty, unmodifiable list rather than null.
     */
    public static List<SoundCatalog> ownedBy(String module) {
        return ALL.stream().filter(s -> s.module.equals(module)).toList();
    }

    /** Whether a sound event with this id is registered already. */
    public boolean exists() {
        // Builds the full id through the mod's id helper before the lookup, so only the bare id is
        // stored in the record.
        return BuiltInRegistries.SOUND_EVENT.containsKey(Burmaldaholic.id(id));
    }
}
