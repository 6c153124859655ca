// Stand-in for Minecraft's TextureManager: only what the mod calls.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;

/** The textures in use, by id; one asked for and not registered is taken as loaded from resources. */
public class TextureManager {
    private final Map<Identifier, AbstractTexture> textures = new HashMap<>();

    public void register(Identifier id, AbstractTexture texture) {
        textures.put(id, texture);
    }

    public AbstractTexture getTexture(Identifier id) {
        return textures.computeIfAbsent(id, k -> new AbstractTexture());
    }

    public void release(Identifier id) {
        textures.remove(id);
    }
}
