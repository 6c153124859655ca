package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
    public static Minecraft getInstance() { throw new UnsupportedOperationException("stand-in"); }
    public Font font;
    public GameRenderer gameRenderer;
    public Gui gui;
    public HitResult hitResult;
    public ClientLevel level;
    public Options options;
    public LocalPlayer player;
    public DeltaTracker getDeltaTracker() { throw new UnsupportedOperationException("stand-in"); }
    public LanguageManager getLanguageManager() { throw new UnsupportedOperationException("stand-in"); }
    public TextureManager getTextureManager() { throw new UnsupportedOperationException("stand-in"); }
    public Window getWindow() { throw new UnsupportedOperationException("stand-in"); }
    public boolean isPaused() { throw new UnsupportedOperationException("stand-in"); }
    public boolean isWindowActive() { throw new UnsupportedOperationException("stand-in"); }
    protected Minecraft() { }
}
