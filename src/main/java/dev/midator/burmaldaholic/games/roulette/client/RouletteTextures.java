package dev.midator.burmaldaholic.games.roulette.client;

import dev.midator.burmaldaholic.client.table.fx.TableGfx;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.Identifier;

/** Texture housekeeping for the roulette screens. */
final class RouletteTextures {
	/** The wheel head sheets released by {@link #releaseScreenSheets()}. */
	private static final Identifier[] SHEETS = {
			TableGfx.sheet("roulette/wheel_head_m104"),
			TableGfx.sheet("roulette/wheel_head_m144") };

	private RouletteTextures() {}

	/** Releases the wheel head sheets from the texture manager. */
	static void releaseScreenSheets() {
		Minecraft mc = Minecraft.getInstance();
		// Without a client instance there is no texture manager to release from.
		if (mc == null)
			return;
		TextureManager tm = mc.getTextureManager();
		// Only the sheets listed above are released.
		for (Identifier id : SHEETS)
			tm.release(id);
	}
}
