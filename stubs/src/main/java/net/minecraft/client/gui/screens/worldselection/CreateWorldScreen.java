// Stand-in for Minecraft's CreateWorldScreen: only what the mod calls.
package net.minecraft.client.gui.screens.worldselection;

import dev.midator.burmaldaholic.client.mixin.CreateWorldScreenMixin;
import dev.midator.burmaldaholic.client.mixin.GameTabMixin;
import java.lang.reflect.Method;
import java.util.List;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.layouts.GridLayout;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The screen a new world is made on: its game tab's rows, one under another, and the Create New
 * World button below. The host carries the mod's mixins as Mixin would merge them: this class extends
 * {@code CreateWorldScreenMixin}, the game tab extends {@code GameTabMixin}, and their {@link Inject}
 * handlers run where they aim (the tab constructor's tail, with its row helper as the local; the head
 * of {@code onCreate}).
 */
public class CreateWorldScreen extends CreateWorldScreenMixin {
    private static final Component GAME_TAB = Component.literal("Game");
    private static final Component CREATE = Component.literal("Create New World");
    private final WorldCreationUiState uiState = new WorldCreationUiState();
    private final Runnable createWorld;

    /** {@code createWorld} makes and opens the world, as the game does once Create is clicked. */
    public CreateWorldScreen(Runnable createWorld) {
        super(Component.literal("Create New World"));
        this.createWorld = createWorld;
    }

    public WorldCreationUiState getUiState() {
        return uiState;
    }

    @Override
    protected void init() {
        int y = 48;
        for (AbstractWidget w : new GameTab().layout.children()) {
            w.setPosition(width / 2 - 75, y);
            addRenderableWidget(w);
            y += 24;
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.text(font, title, width / 2 - font.width(title) / 2, 8, 0xFFFFFFFF, true);
        graphics.text(font, GAME_TAB, width / 2 - font.width(GAME_TAB) / 2, 28, 0xFFFFFFFF, true);
        graphics.text(font, CREATE, width / 2 - font.width(CREATE) / 2, height - 22, 0xFFFFFFFF, true);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    /** A click on a row goes to it; one on the Create New World button (150x20 at the bottom) creates the world. */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (super.mouseClicked(event, doubleClick)) return true;
        if (Math.abs(event.x() - width / 2.0) >= 75 || event.y() < height - 28 || event.y() >= height - 8) return false;
        onCreate();
        return true;
    }

    private void onCreate() {
        inject(this, CreateWorldScreenMixin.class, "onCreate", new CallbackInfo("onCreate", false));
        minecraft.gui.setScreen(null);
        createWorld.run();
    }

    /** Runs {@code mixin}'s {@link Inject} handlers aimed at {@code method} on {@code self}, with {@code args}. */
    private static void inject(Object self, Class<?> mixin, String method, Object... args) {
        for (Method m : mixin.getDeclaredMethods()) {
            Inject inject = m.getAnnotation(Inject.class);
            if (inject == null || !List.of(inject.method()).contains(method)) continue;
            try {
                m.setAccessible(true);
                m.invoke(self, args);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The game tab: the rows of the world's game settings. */
    class GameTab extends GameTabMixin {
        final GridLayout layout = new GridLayout();

        GameTab() {
            GridLayout.RowHelper rows = layout.new RowHelper();
            inject(this, GameTabMixin.class, "<init>", CreateWorldScreen.this, new CallbackInfo("<init>", false), rows);
        }
    }
}
