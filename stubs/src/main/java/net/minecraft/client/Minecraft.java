// Stand-in for Minecraft's Minecraft (the client): only what the mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.phys.HitResult;
import standin.Connection;

/**
 * One client of the host: its level copy, its player, the open screen, and a frame of the screen
 * and of the world renderers each tick. The host may run two; {@link #getInstance()} is the one
 * handling the current packet or action.
 */
public class Minecraft {
    private static Minecraft current;

    public final Gui gui = new Gui(this);
    public final Font font = new Font();
    public final Options options = new Options();
    public final GameRenderer gameRenderer = new GameRenderer();
    public final ParticleEngine particleEngine = new ParticleEngine();
    public final LevelRenderer levelRenderer = new LevelRenderer();
    private final Window window = new Window();
    private final GameNarrator narrator = new GameNarrator();
    private final TextureManager textureManager = new TextureManager();
    private final LanguageManager languageManager = new LanguageManager();
    private final DeltaTracker deltaTracker = ignored -> 0f;
    public HitResult hitResult;
    public ClientLevel level;
    public LocalPlayer player;
    private ClientPacketListener connection;
    private GuiGraphicsExtractor lastFrame;
    private String tag = "";
    public double mouseX, mouseY;

    public static Minecraft getInstance() {
        return current;
    }

    public static void setCurrent(Minecraft mc) {
        current = mc;
    }

    public Window getWindow() { return window; }
    public GameNarrator getNarrator() { return narrator; }
    public TextureManager getTextureManager() { return textureManager; }
    public LanguageManager getLanguageManager() { return languageManager; }
    public DeltaTracker getDeltaTracker() { return deltaTracker; }
    public ClientPacketListener getConnection() { return connection; }
    public boolean isPaused() { return false; }
    public boolean isWindowActive() { return true; }

    /** What this client's output lines start with: its player's name when the host runs more than one. */
    public String tag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /** Joins the server as {@code serverPlayer}'s client. */
    public void join(ServerPlayer serverPlayer, Connection link) {
        setCurrent(this);
        connection = new ClientPacketListener(link, serverPlayer);
        level = new ClientLevel(this, serverPlayer.level().dimension(), serverPlayer.level().registryAccess());
        level.setGameTime(serverPlayer.level().getGameTime());
        player = new LocalPlayer(this, level, serverPlayer.getScoreboardName());
        player.setUUID(serverPlayer.getUUID());
        player.setId(serverPlayer.getId());
        player.snapTo(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ(), serverPlayer.getYRot(), serverPlayer.getXRot());
        level.addEntity(player);
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(connection, this);
    }

    public void disconnect() {
        setCurrent(this);
        gui.setScreen(null);
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(connection, this);
        connection.connection().close();
        connection = null;
    }

    /** One client tick: the level's block entities, the open screen, particles. */
    public void tick() {
        setCurrent(this);
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(this);
        if (level != null) level.tick();
        if (gui.screen() != null) gui.screen().tick();
        particleEngine.tick();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** One frame: the world renderers near the player, then the open screen's draw calls, kept for {@link #lastFrame()}. */
    public void renderFrame(float partialTick) {
        setCurrent(this);
        if (player != null) gameRenderer.mainCamera().setup(player.getEyePosition(), player.getYRot(), player.getXRot());
        if (level != null) levelRenderer.renderFrame(this, partialTick);
        Screen screen = gui.screen();
        if (screen == null) return;
        GuiGraphicsExtractor g = new GuiGraphicsExtractor();
        screen.extractRenderState(g, (int) mouseX, (int) mouseY, partialTick);
        lastFrame = g;
    }

    /** The draw calls of the last frame of the open screen. */
    public GuiGraphicsExtractor lastFrame() {
        return lastFrame;
    }

    /** The server opened a menu: make the client's copy from the opening data and open its screen. */
    public void openMenu(MenuType<?> type, int containerId, Component title, byte[] data) {
        var buf = new net.minecraft.network.RegistryFriendlyByteBuf(io.netty.buffer.Unpooled.wrappedBuffer(data), level.registryAccess());
        AbstractContainerMenu menu = type.create(containerId, player.getInventory(), buf);
        Screen screen = MenuScreens.create(type, menu, player.getInventory(), title);
        if (screen == null) return;
        player.containerMenu = menu;
        gui.setScreen(screen);
    }
}
