/*
 * Looks up the bot preset for a table's block entity and game id, and falls back when no preset
 * applies. The lookup in of runs only on a server level in a loaded chunk and asks the table
 * preset provider from CoreServices. A runtime failure is logged and becomes an empty result. The
 * defaults, theme and mix methods each take one field of that preset or use their own fallback.
 */
package dev.midator.burmaldaholic.core.bots;

import dev.midator.burmaldaholic.Burmaldaholic;
import dev.midator.burmaldaholic.core.bots.logic.BotRoster;
import dev.midator.burmaldaholic.core.bots.logic.BotSettings;
import dev.midator.burmaldaholic.core.service.CoreServices;
import dev.midator.burmaldaholic.core.service.TablePresetProvider;

import java.util.Optional;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jspecify.annotations.Nullable;

/** Static lookups routed through the {@link TablePresetProvider}. */
public final class BotPresets {
    private BotPresets() {}

    /** Preset for a live table by game id, or empty when the block-entity is missing, not on a server
     *  level, not in a loaded chunk, or the lookup fails. */
    public static Optional<TablePresetProvider.BotPreset> of(@Nullable BlockEntity be, String gameId) {
        // The pattern binds sl only when the entity exists and its level is a ServerLevel, so
        // entities without a server level get empty.
        if (!(be != null && be.getLevel() instanceof ServerLevel sl)) return Optional.empty();
        // The provider is never asked about a position whose chunk is not loaded.
        if (!sl.isLoaded(be.getBlockPos())) return Optional.empty();
        try {
            return CoreServices.tablePresets().botDefaults(sl, be.getBlockPos(), gameId);
        } catch (RuntimeException e) {
            Burmaldaholic.LOGGER.error("bot preset lookup failed for {} at {}", gameId, be.getBlockPos(), e);
            return Optional.empty();
        }
    }

    public static BotSettings defaults(@Nullable BlockEntity be, String gameId, boolean generated) {
        // orElseGet builds the TableBots defaults, which depend on the generated flag, only when
        // no preset is found.
        return of(be, gameId).map(TablePresetProvider.BotPreset::defaults)
                .orElseGet(() -> TableBots.defaultsFor(gameId, generated));
    }

    public static BotRoster.Theme theme(@Nullable BlockEntity be, String gameId, BotRoster.Theme fallback) {
        return of(be, gameId).map(TablePresetProvider.BotPreset::nameTheme).orElse(fallback);
    }

    public static int @Nullable [] mix(@Nullable BlockEntity be, String gameId) {
        // Null, not an empty array, means there is no preset level mix.
        return of(be, gameId).map(TablePresetProvider.BotPreset::levelMix).orElse(null);
    }
}
