package dev.midator.burmaldaholic.worldgen;

import dev.midator.burmaldaholic.core.module.CasinoModule;
import dev.midator.burmaldaholic.core.module.ModuleContext;
import dev.midator.burmaldaholic.worldgen.npc.HouseDealers;
import dev.midator.burmaldaholic.worldgen.npc.NpcContent;
import dev.midator.burmaldaholic.worldgen.structure.CasinoStructureTypes;

import java.util.function.BiFunction;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

/**
 * Casinos in the world: the structure, its pool elements and NPCs, house tables, {@code /casino locate}, the casino
 * predicate in the object share, and the server-side upkeep of placed casinos.
 */
public final class WorldgenModule implements CasinoModule {

    public static final String ID = "worldgen";

    /** Object-share key of the {@code (ServerLevel, BlockPos) -> Boolean} "inside a casino" predicate. */
    public static final String CASINO_AT = "burmaldaholic:worldgen/casino_at";

    @Override
    public String id() {
        return ID;
    }

    @Override
    public void register(ModuleContext ctx) {
        WorldgenRuntime.configure(ctx.config(ID, WorldgenRuntime.Config.class, WorldgenRuntime.Config::new));
        CasinoStructureTypes.init();
        CasinoElements.register();
        NpcContent.register();
        HouseGames.register();
        CasinoLocator.register();
        UseEntityCallback.EVENT.register(CasinoNpcs::interact);
        ServerLifecycleEvents.SERVER_STARTED.register(WorldgenRuntime::start);
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> WorldgenRuntime.stop());
        ServerTickEvents.END_SERVER_TICK.register(WorldgenModule::tick);
        BiFunction<ServerLevel, BlockPos, Boolean> casinoAt = (level, pos) ->
                CasinoIndex.get(level.getServer()).recordAt(level.dimension().identifier().toString(), pos) != null;
        FabricLoader.getInstance().getObjectShare().put(CASINO_AT, casinoAt);
    }

    /** Dealers for newly placed casinos at once; NPC upkeep and the leaf sweep once a second. */
    private static void tick(MinecraftServer server) {
        if (!WorldgenRuntime.active()) return;
        HouseDealers.ensure(server);
        if (server.getTickCount() % CasinoFoliage.INTERVAL == 0) CasinoNpcs.tick(server);
        CasinoFoliage.tick(server);
    }
}
