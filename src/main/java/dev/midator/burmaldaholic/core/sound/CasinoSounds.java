package dev.midator.burmaldaholic.core.sound;

import dev.midator.burmaldaholic.Burmaldaholic;
import dev.midator.burmaldaholic.core.module.ModuleContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

/**
 * Registers a module's catalog sounds only when they do not already exist, and looks sounds up
 * by id, caching what it finds.
 */
public final class CasinoSounds {

    private static final Map<String, SoundEvent> EVENTS = new ConcurrentHashMap<>();

    private CasinoSounds() {
    }

    public static void registerOwned(final ModuleContext ctx, final String module) {
        for (final SoundCatalog s : SoundCatalog.ownedBy(module)) {
            // Skips sounds that already exist and ids this map already holds, so calling again
            // registers nothing twice.
            if (!s.exists() && !EVENTS.containsKey(s.id())) {
                EVENTS.put(s.id(), ctx.registry().sound(s.id()));
            }
        }
    }

    public static SoundEvent get(final String id) {
        SoundEvent e = EVENTS.get(id);
        if (e != null) return e;
        // Falls back to the registry for sounds registered elsewhere. A miss returns null and is
        // not cached, so later calls look again.
        e = BuiltInRegistries.SOUND_EVENT.getValue(Burmaldaholic.id(id));
        if (e != null) EVENTS.put(id, e);
        return e;
    }

    public static SoundCatalog entry(final String id) {
        // Linear scan over the catalog; returns null for an unknown id.
        for (final SoundCatalog s : SoundCatalog.all()) if (s.id().equals(id)) return s;
        return null;
    }

    /** Catalog "block" → BLOCKS; "ambient" → AMBIENT; default → PLAYERS. */
    public static SoundSource source(final String catalogSource) {
        return switch (catalogSource) {
            case "block" -> SoundSource.BLOCKS;
            case "ambient" -> SoundSource.AMBIENT;
            default -> SoundSource.PLAYERS;
        };
    }

    /** Source for a catalog id — defaults to PLAYERS if the id is unknown. */
    public static SoundSource sourceOf(final String id) {
        final SoundCatalog s = entry(id);
        return s == null ? SoundSource.PLAYERS : source(s.source());
    }
}
