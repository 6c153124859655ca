// Stand-in for Minecraft's MinecraftServer: only what the mod calls.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import dev.midator.burmaldaholic.worldgen.mixin.MinecraftServerAccessor;
import net.minecraft.commands.Commands;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.RegistryDataLoader;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.DimensionDataStorage;

/**
 * The integrated server of the host: the three dimensions, the players, the commands, the saved
 * data and the advancements of one world folder.
 */
public class MinecraftServer implements MinecraftServerAccessor {
    private final Path worldDir;
    private final RegistryAccess registryAccess;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final DimensionDataStorage dataStorage;
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final Thread thread = Thread.currentThread();
    private final StructureTemplateManager structureTemplateManager = new StructureTemplateManager();
    private Commands commands;
    private UUID owner;
    private int tickCount;

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        Map<ResourceKey<?>, Registry<?>> registries = new HashMap<>();
        for (Registry<?> r : new Registry<?>[] {BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM, BuiltInRegistries.BLOCK_ENTITY_TYPE,
                BuiltInRegistries.ENTITY_TYPE, BuiltInRegistries.SOUND_EVENT, BuiltInRegistries.DATA_COMPONENT_TYPE,
                BuiltInRegistries.MENU, BuiltInRegistries.PARTICLE_TYPE, BuiltInRegistries.POTION,
                BuiltInRegistries.STRUCTURE_TYPE, BuiltInRegistries.STRUCTURE_PIECE}) {
            registries.put(r.key(), r);
        }
        registries.put(Registries.ENCHANTMENT, new MappedRegistry<>(Registries.ENCHANTMENT));
        registries.put(Registries.STRUCTURE, new MappedRegistry<>(Registries.STRUCTURE));
        registries.put(Registries.STRUCTURE_SET, new MappedRegistry<>(Registries.STRUCTURE_SET));
        registries.put(Registries.TEMPLATE_POOL, new MappedRegistry<>(Registries.TEMPLATE_POOL));
        this.registryAccess = RegistryAccess.of(registries);
        RegistryDataLoader.load(registryAccess);
        var enchantments = registryAccess.lookupOrThrow(Registries.ENCHANTMENT);
        // Enchantments come from this fixed table of name and maximum level rather than from data
        // packs as in Minecraft, so only these nine exist.
        for (String[] e : new String[][] {{"unbreaking", "3"}, {"feather_falling", "4"}, {"silk_touch", "1"}, {"protection", "4"},
                {"sharpness", "5"}, {"efficiency", "5"}, {"looting", "3"}, {"fortune", "3"}, {"mending", "1"}}) {
            Registry.register(enchantments, net.minecraft.resources.Identifier.withDefaultNamespace(e[0]),
                    new net.minecraft.world.item.enchantment.Enchantment(e[0], Integer.parseInt(e[1])));
        }
        this.dataStorage = new DimensionDataStorage(worldDir.resolve("data"));
        for (ResourceKey<Level> key : java.util.List.of(Level.OVERWORLD, Level.NETHER, Level.END)) {
            levels.put(key, new ServerLevel(this, key));
        }
    }

    /** Makes the command tree; after the mods' entry points, so their commands are in it. */
    public void loadCommands() {
        commands = new Commands();
    }

    public Path getWorldPath() { return worldDir; }
    public RegistryAccess registryAccess() { return registryAccess; }
    public Commands getCommands() { return commands; }
    public PlayerList getPlayerList() { return playerList; }
    public DimensionDataStorage getDataStorage() { return dataStorage; }
    public ServerAdvancementManager getAdvancements() { return advancements; }
    public StructureTemplateManager getStructureManager() { return structureTemplateManager; }

    /** The mod's {@code MinecraftServerAccessor} mixin, carried by the host's server itself. */
    @Override public StructureTemplateManager burmaldaholic$structureTemplateManager() { return structureTemplateManager; }
    public int getTickCount() { return tickCount; }
    public boolean isDedicatedServer() { return false; }
    public boolean isSameThread() { return Thread.currentThread() == thread; }
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }

    /** The integrated server's owner: the first player to join. */
    public boolean isSingleplayerOwner(UUID player) {
        return player.equals(owner);
    }

    public void setOwner(UUID owner) {
        if (this.owner == null) this.owner = owner;
    }

    /** One tick of the whole server. */
    public void tickServer() {
        tickCount++;
        ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(this);
        for (ServerLevel level : levels.values()) level.tick();
        for (ServerPlayer p : playerList.getPlayers()) p.tick();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
        // Entity data changes go out after END_SERVER_TICK here, so a change made in an end-tick
        // listener is sent in the same tick; Minecraft sends them during each level's own tick.
        for (ServerLevel level : levels.values()) level.sendEntityChanges();
    }

    /** Saves the saved data, the players and the levels into the world folder. */
    public void saveEverything() {
        dataStorage.saveAndJoin();
        try {
            for (ServerPlayer p : playerList.getPlayers()) {
                // Player files are named by the scoreboard name here, and loadPlayerData looks
                // them up the same way, where Minecraft names them by the player's UUID, so a
                // renamed player finds no saved data.
                Path f = worldDir.resolve("playerdata").resolve(p.getScoreboardName() + ".dat");
                Files.createDirectories(f.getParent());
                NbtIo.write(p.savePlayer(), f);
            }
            for (ServerLevel level : levels.values()) {
                Path f = worldDir.resolve("levels").resolve(level.dimension().identifier().getPath() + ".dat");
                Files.createDirectories(f.getParent());
                NbtIo.write(level.save(), f);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Loads the levels saved in the world folder. */
    public void loadLevels() {
        for (ServerLevel level : levels.values()) {
            Path f = worldDir.resolve("levels").resolve(level.dimension().identifier().getPath() + ".dat");
            if (!Files.exists(f)) continue;
            try {
                level.load(NbtIo.read(f));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /** The player's saved data, if it has played in this world before. */
    public CompoundTag loadPlayerData(String name) {
        Path f = worldDir.resolve("playerdata").resolve(name + ".dat");
        try {
            return Files.exists(f) ? NbtIo.read(f) : null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
