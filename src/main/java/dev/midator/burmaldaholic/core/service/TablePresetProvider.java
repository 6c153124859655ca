package dev.midator.burmaldaholic.core.service;

import dev.midator.burmaldaholic.core.bots.logic.BotRoster;
import dev.midator.burmaldaholic.core.bots.logic.BotSettings;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

import org.jspecify.annotations.Nullable;

/**
 * Bot presets a table may carry from where it stands (a generated casino, say). The default has
 * none, and every table takes its game's defaults.
 */
@FunctionalInterface
public interface TablePresetProvider {

    TablePresetProvider NONE = (level, pos, gameId) -> Optional.empty();

    Optional<BotPreset> botDefaults(ServerLevel level, BlockPos pos, String gameId);

    /**
     * @param defaults  the bot seating
     * @param nameTheme the theme bot names are drawn from
     * @param levelMix  the weights of the bots' skill levels, or null for the game's mix
     */
    record BotPreset(BotSettings defaults, BotRoster.Theme nameTheme, int @Nullable [] levelMix) {}
}
