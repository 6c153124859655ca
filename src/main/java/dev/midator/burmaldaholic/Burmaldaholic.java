/*
 * Starts the mod: loads the config, registers the core content and the advancements, then every
 * module from modules() with a ModuleContext keyed by that module's own id, and the command last.
 * Each module's register call receives only its context, so anything a module shares with the
 * others goes through the core registered before it. modules() builds new instances on each call,
 * so the count in the closing log line comes from a second, unregistered list.
 */
package dev.midator.burmaldaholic;

import java.util.List;

import dev.midator.burmaldaholic.comps.CompsModule;
import dev.midator.burmaldaholic.core.CoreContent;
import dev.midator.burmaldaholic.core.advancement.CasinoAdvancements;
import dev.midator.burmaldaholic.core.command.CasinoCommands;
import dev.midator.burmaldaholic.core.config.CasinoConfig;
import dev.midator.burmaldaholic.core.module.CasinoModule;
import dev.midator.burmaldaholic.core.module.ModuleContext;
import dev.midator.burmaldaholic.games.baccarat.BaccaratModule;
import dev.midator.burmaldaholic.games.blackjack.BlackjackModule;
import dev.midator.burmaldaholic.games.craps.CrapsModule;
import dev.midator.burmaldaholic.games.extras.ExtrasModule;
import dev.midator.burmaldaholic.games.slots.SlotsModule;
import dev.midator.burmaldaholic.games.roulette.RouletteModule;
import dev.midator.burmaldaholic.worldgen.WorldgenModule;
import dev.midator.burmaldaholic.games.poker.PokerModule;
import dev.midator.burmaldaholic.games.uth.UthModule;

import net.fabricmc.api.ModInitializer;
import net.minecraft.resources.Identifier;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Main entrypoint: reads the config, registers the core and every server module, then the {@code /casino} command. */
public final class Burmaldaholic implements ModInitializer {
    /**
     * The namespace for every identifier made through id() and the logger's name.
     */
    public static final String MOD_ID = "burmaldaholic";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Puts a path under the mod's namespace; for example, id("chip") gives burmaldaholic:chip.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    /** The server modules, in registration order. */
    static List<CasinoModule> modules() {
        // The loop in onInitialize registers these in list order, so moving an entry changes which
        // module registers before which.
        return List.of(
                new BlackjackModule(),
                new BaccaratModule(),
                new CompsModule(),
                new SlotsModule(),
                new RouletteModule(),
                new WorldgenModule(),
                new CrapsModule(),
                new ExtrasModule(),
                new PokerModule(),
                new UthModule());
    }

    @Override
    public void onInitialize() {
        // Runs before any registration, so everything registered below can read the loaded
        // settings.
        CasinoConfig.load();
        // The core first: its streak listener runs before the advancements read the streak.
        CoreContent.register(new ModuleContext(CoreContent.ID));
        CasinoAdvancements.register();
        for (CasinoModule module : modules()) {
            // Each module gets a fresh context named by its own id(), just as the core's is named
            // by CoreContent.ID.
            module.register(new ModuleContext(module.id()));
        }
        // Registered only after the core and every module have registered.
        CasinoCommands.register();
        // This calls modules() again for a new list; its size is the ten entries above, whatever
        // registration did.
        LOGGER.info("Burmaldaholic started with {} modules", modules().size());
    }
}
