// Stand-in for Minecraft's ServerAdvancementManager: only what the mod calls.
package net.minecraft.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import standin.Resources;

/** The advancements of the data packs: every {@code data/<namespace>/advancement/<path>.json} on the class path. */
public class ServerAdvancementManager {
    private final Map<Identifier, AdvancementHolder> advancements = new LinkedHashMap<>();

    public ServerAdvancementManager() {
        Resources.list("data", ".json").forEach((path, url) -> {
            String[] parts = path.split("/", 4);
            if (parts.length < 4 || !parts[2].equals("advancement")) return;
            Identifier id = Identifier.fromNamespaceAndPath(parts[1], parts[3].substring(0, parts[3].length() - 5));
            try (var in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(in).getAsJsonObject();
                // Only a title's translate key or plain text is used, and a title given as a bare
                // JSON string throws here, though Minecraft's text components accept both of these
                // and keep the other fields.
                JsonObject title = json.has("display") ? json.getAsJsonObject("display").getAsJsonObject("title") : null;
                Component name = title == null ? Component.literal(id.toString())
                        : title.has("translate") ? Component.translatable(title.get("translate").getAsString())
                        : Component.literal(title.get("text").getAsString());
                Identifier parent = json.has("parent") ? Identifier.parse(json.get("parent").getAsString()) : null;
                advancements.put(id, new AdvancementHolder(id, name, parent,
                        new ArrayList<>(json.getAsJsonObject("criteria").keySet())));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    public AdvancementHolder get(Identifier id) {
        return advancements.get(id);
    }

    public Iterable<AdvancementHolder> getAllAdvancements() {
        return advancements.values();
    }
}
