// The stand-in host's game session: starts the mod from fabric.mod.json, runs an integrated
// server with flat worlds and one client per player, and carries out one player action a line.
// The launcher reads the lines from standard input; a test drives the same session directly.
package standin;

import com.mojang.blaze3d.platform.InputConstants;
import com.terraformersmc.modmenu.api.ModMenuApi;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

public final class Session {
    /** Where a player stands when it first joins: south of the origin, looking north at it. */
    public static final Vec3 SPAWN = new Vec3(0.5, Level.GROUND_Y + 1, 3.5);

    private MinecraftServer server;
    private final Map<String, Minecraft> clients = new LinkedHashMap<>();
    private final List<Connection> links = new ArrayList<>();
    private ServerPlayer player;
    private Minecraft client;

    private static boolean booted;
    private static final List<String> ENTRY_POINTS = new ArrayList<>();

    private Session(Path gameDir, boolean newWorld) {
        if (!booted) boot(gameDir);
        if (!newWorld) {
            open(gameDir);
            return;
        }
        // A new world: a client on the create-world screen first; its Create New World opens the world.
        client = new Minecraft();
        client.gui.setScreen(new CreateWorldScreen(() -> open(gameDir)));
    }

    /** Opens the world in the folder: a server on it starts and the player joins. */
    private void open(Path gameDir) {
        server = new MinecraftServer(gameDir.resolve("world"));
        server.loadCommands();
        server.loadLevels();
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        join("Player", 4);
    }

    /** Once a process, as the game does: the vanilla content, the loader and the mods' entry points. */
    private static void boot(Path gameDir) {
        booted = true;
        Blocks.bootstrap();
        Items.bootstrap();
        Potions.bootstrap();
        try {
            Class.forName(DataComponents.class.getName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        FabricLoader loader = FabricLoader.start(gameDir);
        for (ModInitializer m : loader.getEntrypoints("main", ModInitializer.class)) {
            m.onInitialize();
            ENTRY_POINTS.add("main " + m.getClass().getName());
            Output.line("[launcher] main entry point " + m.getClass().getName() + " ran");
        }
        for (ClientModInitializer m : loader.getEntrypoints("client", ClientModInitializer.class)) {
            m.onInitializeClient();
            ENTRY_POINTS.add("client " + m.getClass().getName());
            Output.line("[launcher] client entry point " + m.getClass().getName() + " ran");
        }
    }

    /**
     * Starts the game in {@code gameDir}: the world is kept in its {@code world} folder, the config in
     * its {@code config} folder. The mods start once a process; a later session is a new server on the
     * world folder it names, as when a single-player world is opened again.
     */
    public static Session start(Path gameDir) {
        return new Session(gameDir, false);
    }

    /** Starts as for a new world: on the create-world screen, until its Create New World opens the world in {@code gameDir}. */
    public static Session createWorld(Path gameDir) {
        return new Session(gameDir, true);
    }

    /** The entry points that ran, as "main|client class". */
    public static List<String> entryPointsRun() { return List.copyOf(ENTRY_POINTS); }

    public MinecraftServer server() { return server; }
    public ServerPlayer player() { return player; }
    public Minecraft client() { return client; }

    /** A player joins (or acts, when it is already in): a survival player of that op level with its own client. */
    private void join(String name, int opLevel) {
        ServerLevel level = server.overworld();
        ServerPlayer p = new ServerPlayer(server, level, name, opLevel);
        var saved = server.loadPlayerData(name);
        p.snapTo(SPAWN.x, SPAWN.y, SPAWN.z, 180f, 0f);
        if (saved != null) p.loadPlayer(saved);
        Connection link = new Connection();
        Minecraft mc = new Minecraft();
        p.connection = new ServerGamePacketListenerImpl(link, p, mc);
        server.getPlayerList().getPlayers().add(p);
        server.setOwner(p.getUUID());
        level.addEntity(p);
        mc.join(p, link);
        level.sendLevelTo(p);
        links.add(link);
        clients.put(name, mc);
        if (clients.size() > 1) clients.forEach((n, c) -> c.setTag("<" + n + "> "));
        player = p;
        client = mc;
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(p.connection, payload -> { }, server);
        pump();
        Output.line("[launcher] " + name + " joined at " + p.blockPosition().toShortString());
    }

    /** Carries out one line; false after {@code quit}. */
    public boolean run(String line) {
        String[] a = line.trim().split("\\s+");
        if (a[0].isEmpty()) return true;
        if (server == null && !a[0].matches("click|key|type|scroll|close|screen|quit")) {
            Output.line("[launcher] no world yet: create it on the create-world screen");
            return true;
        }
        try {
            switch (a[0]) {
                case "quit" -> {
                    quit();
                    return false;
                }
                case "tick" -> tick(a.length > 1 ? Integer.parseInt(a[1]) : 1);
                case "place" -> place(a);
                case "use" -> use(a);
                case "attack" -> attack(pos(a, 1));
                case "click" -> click(Double.parseDouble(a[1]), Double.parseDouble(a[2]));
                case "key" -> key(a[1]);
                case "type" -> type(line.trim().substring(4).trim());
                case "scroll" -> withScreen(s -> s.mouseScrolled(client.mouseX, client.mouseY, 0, Double.parseDouble(a[1])));
                case "close" -> withScreen(Screen::onClose);
                case "screen" -> screen();
                case "inv" -> inventory();
                case "look" -> look();
                case "sneak" -> {
                    player.setShiftKeyDown(!player.isShiftKeyDown());
                    Output.line("[launcher] " + player.getScoreboardName() + (player.isShiftKeyDown() ? " sneaks" : " stands up"));
                }
                case "player" -> player(a[1], a.length > 2 ? Integer.parseInt(a[2]) : 4);
                case "config" -> config();
                default -> {
                    if (line.trim().startsWith("/")) command(line.trim());
                    else Output.line("[launcher] unknown action: " + a[0]);
                }
            }
        } catch (RuntimeException e) {
            Output.line("[error] " + e);
            e.printStackTrace();
        }
        pump();
        return true;
    }

    /** Carries out a line and gives back what came back. */
    public List<String> lines(String line) {
        List<String> out = new ArrayList<>();
        Output.to(out::add);
        try {
            run(line);
        } finally {
            Output.to(System.out::println);
        }
        return out;
    }

    private void command(String line) {
        server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line);
    }

    /** Delivers the packets waiting both ways and copies each player's inventory and place to its client. */
    private void pump() {
        boolean moved = true;
        while (moved) {
            moved = false;
            for (Connection link : links) moved |= link.pump();
        }
        if (server == null) return;
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            Minecraft mc = clients.get(p.getScoreboardName());
            if (mc == null || mc.player == null) continue;
            for (int i = 0; i < p.getInventory().getContainerSize(); i++) mc.player.getInventory().setItem(i, p.getInventory().getItem(i).copy());
            mc.player.snapTo(p.getX(), p.getY(), p.getZ(), p.getYRot(), p.getXRot());
        }
    }

    private void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.tickServer();
            pump();
            net.minecraft.util.Util.advance(50);
            for (Minecraft mc : clients.values()) mc.tick();
            pump();
            for (Minecraft mc : clients.values()) mc.renderFrame(0f);
            pump();
        }
        Output.line("[tick] " + n + " (server tick " + server.getTickCount() + ")");
    }

    private static BlockPos pos(String[] a, int from) {
        return new BlockPos(Integer.parseInt(a[from]), Integer.parseInt(a[from + 1]), Integer.parseInt(a[from + 2]));
    }

    /** Places a block as its item would: the block's placement rules, facing where the player looks (or the given facing). */
    private void place(String[] a) {
        Block block = BuiltInRegistries.BLOCK.getOptional(Identifier.parse(a[1])).orElse(null);
        if (block == null || block == Blocks.AIR) {
            Output.line("[place] unknown block " + a[1]);
            return;
        }
        BlockPos pos = pos(a, 2);
        Direction facing = a.length > 5 ? Direction.valueOf(a[5].toUpperCase(java.util.Locale.ROOT))
                : Direction.fromYRot(player.getYRot());
        player.setYRot(facing.toYRot());
        ServerLevel level = player.level();
        var ctx = new BlockPlaceContext(level, player, InteractionHand.MAIN_HAND, new ItemStack(block),
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false), facing);
        BlockState state = ctx.canPlace() ? block.getStateForPlacement(ctx) : null;
        if (state == null || !level.isUnobstructed(state, pos, CollisionContext.placementContext(player))) {
            Output.line("[place] can't place " + a[1] + " at " + pos.toShortString());
            return;
        }
        level.setBlock(pos, state, Block.UPDATE_ALL);
        block.setPlacedBy(level, pos, state, player, new ItemStack(block));
        Output.line("[place] " + level.getBlockState(pos) + " at " + pos.toShortString());
    }

    private void use(String[] a) {
        ServerLevel level = player.level();
        InteractionHand hand = InteractionHand.MAIN_HAND;
        ItemStack stack = player.getItemInHand(hand);
        InteractionResult r;
        if (a[1].equals("item")) {
            r = UseItemCallback.EVENT.invoker().interact(player, level, hand);
            if (r == InteractionResult.PASS) r = stack.getItem().use(level, player, hand);
        } else if (a[1].equals("entity")) {
            Entity e = level.getEntity(Integer.parseInt(a[2]));
            if (e == null) {
                Output.line("[use] no entity " + a[2]);
                return;
            }
            r = UseEntityCallback.EVENT.invoker().interact(player, level, hand, e, new EntityHitResult(e));
            if (r == InteractionResult.PASS) r = e.interact(player, hand);
        } else {
            BlockPos pos = pos(a, 1);
            BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
            r = UseBlockCallback.EVENT.invoker().interact(player, level, hand, hit);
            if (r == InteractionResult.PASS) r = player.gameMode.useItemOn(player, level, stack, hand, hit);
        }
        Output.line("[use] " + name(r));
    }

    private static String name(InteractionResult r) {
        return r instanceof InteractionResult.Success s ? s.name() : r.getClass().getSimpleName().toLowerCase(java.util.Locale.ROOT);
    }

    private void attack(BlockPos pos) {
        ServerLevel level = player.level();
        InteractionResult r = AttackBlockCallback.EVENT.invoker().interact(player, level, InteractionHand.MAIN_HAND, pos, Direction.UP);
        BlockState before = level.getBlockState(pos);
        if (r == InteractionResult.PASS && player.gameMode.destroyBlock(pos)) {
            Output.line("[attack] broke " + before);
        } else {
            Output.line("[attack] " + level.getBlockState(pos) + " stands");
        }
    }

    private void withScreen(java.util.function.Consumer<Screen> action) {
        Minecraft.setCurrent(client);
        Screen s = client.gui.screen();
        if (s == null) Output.line("[screen] none open");
        else action.accept(s);
    }

    private void click(double x, double y) {
        client.mouseX = x;
        client.mouseY = y;
        withScreen(s -> {
            MouseButtonEvent e = new MouseButtonEvent(x, y, InputConstants.MOUSE_BUTTON_LEFT, 0);
            s.mouseClicked(e, false);
        });
    }

    /** A key by its name, such as {@code escape}, {@code e} or {@code shift+tab}. */
    private void key(String name) {
        int mods = 0;
        String k = name.toUpperCase(java.util.Locale.ROOT);
        while (k.contains("+")) {
            String m = k.substring(0, k.indexOf('+'));
            mods |= m.equals("SHIFT") ? InputConstants.MOD_SHIFT : m.equals("CTRL") ? InputConstants.MOD_CONTROL : 0;
            k = k.substring(k.indexOf('+') + 1);
        }
        int code;
        try {
            code = InputConstants.class.getField("KEY_" + k).getInt(null);
        } catch (ReflectiveOperationException e) {
            Output.line("[key] unknown key " + name);
            return;
        }
        KeyEvent e = new KeyEvent(code, 0, mods);
        withScreen(s -> {
            s.keyPressed(e);
            if (client.gui.screen() == s) s.keyReleased(e);
        });
    }

    private void type(String text) {
        withScreen(s -> text.codePoints().forEach(cp -> s.charTyped(new CharacterEvent(cp, 0))));
    }

    /** The open screen's class and the texts of a fresh frame, with their positions. */
    private void screen() {
        Screen s = client.gui.screen();
        if (s == null) {
            Output.line(client.tag() + "[screen] none");
            return;
        }
        client.renderFrame(0f);
        Output.line(client.tag() + "[screen] " + s.getClass().getSimpleName());
        for (var t : client.lastFrame().texts()) Output.line("  " + t.x() + "," + t.y() + " " + t.text());
    }

    /** The texts of the last frame of the renderers near the player, and the entities near it with their ids. */
    private void look() {
        var frame = client.levelRenderer.lastFrame();
        Output.line(client.tag() + "[look]" + (frame == null ? " no frame yet" : ""));
        StringBuilder word = new StringBuilder();
        Vec3 at = null;
        Vec3 last = null;
        // letters drawn one by one close together (along a felt's arc) read as one line, at the first letter
        for (var t : frame == null ? List.<net.minecraft.client.renderer.SubmitNodeStorage.WorldText>of() : frame.texts()) {
            boolean letter = t.text().length() == 1 && last != null && last.distanceTo(t.pos()) < 0.1;
            if (at != null && !letter) {
                Output.line(String.format("  %.1f, %.1f, %.1f %s", at.x, at.y, at.z, word));
                at = null;
            }
            if (at == null) {
                at = t.pos();
                word.setLength(0);
            }
            word.append(t.text());
            last = t.text().length() == 1 ? t.pos() : null;
        }
        if (at != null) Output.line(String.format("  %.1f, %.1f, %.1f %s", at.x, at.y, at.z, word));
        for (Entity e : player.level().getEntities(player, player.getBoundingBox().inflate(16))) {
            Output.line("  entity " + e.getId() + " " + BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()) + " at " + e.blockPosition().toShortString());
        }
    }

    private void inventory() {
        Output.line("[inv] " + player.getScoreboardName());
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack s = player.getInventory().getItem(i);
            if (!s.isEmpty()) Output.line("  " + i + ": " + s);
        }
    }

    /** Switches who acts; a new name joins as another player, of op level {@code opLevel} (4 unless given). */
    private void player(String name, int opLevel) {
        Minecraft mc = clients.get(name);
        if (mc == null) {
            join(name, opLevel);
            return;
        }
        client = mc;
        player = server.getPlayerList().getPlayerByName(name);
        Minecraft.setCurrent(mc);
        Output.line("[launcher] acting as " + name);
    }

    /** Opens the mod's config screen as Mod Menu's button would. */
    private void config() {
        Minecraft.setCurrent(client);
        for (ModMenuApi api : FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class)) {
            client.gui.setScreen(api.getModConfigScreenFactory().create(client.gui.screen()));
        }
    }

    /** Saves the world and disconnects every player. */
    public void quit() {
        if (server == null) {
            Output.line("[launcher] quit with no world made");
            return;
        }
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
        server.saveEverything();
        for (ServerPlayer p : new ArrayList<>(server.getPlayerList().getPlayers())) {
            ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(p.connection, server);
            p.disconnect();
            clients.get(p.getScoreboardName()).disconnect();
        }
        server.getPlayerList().getPlayers().clear();
        Output.line("[launcher] saved and quit");
    }
}
