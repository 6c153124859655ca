// Stand-in for Minecraft's RegistryDataLoader: only what the host's worldgen needs.
package net.minecraft.resources;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;
import standin.Resources;

/**
 * Loads the world's data-driven worldgen registries from the data packs on the class path: template pools, then
 * structures, then structure sets (each may name what was loaded before it), then the structure tags.
 */
public final class RegistryDataLoader {
    /** The registries being loaded, for the codecs that name entries of them. */
    private static RegistryAccess loading;

    private RegistryDataLoader() {
    }

    public static synchronized void load(RegistryAccess access) {
        loading = access;
        try {
            load(access.lookupOrThrow(Registries.TEMPLATE_POOL), "worldgen/template_pool", StructureTemplatePool.CODEC);
            load(access.lookupOrThrow(Registries.STRUCTURE), "worldgen/structure", Structure.DIRECT_CODEC);
            load(access.lookupOrThrow(Registries.STRUCTURE_SET), "worldgen/structure_set", StructureSet.CODEC);
            Registry<Structure> structures = access.lookupOrThrow(Registries.STRUCTURE);
            files("tags/worldgen/structure").forEach((id, json) -> {
                for (JsonElement v : json.getAsJsonObject().getAsJsonArray("values")) {
                    // Values are read only as plain ids. An unknown id is skipped. A "#" tag
                    // reference or an object entry throws here, though Minecraft's tag files allow
                    // both.
                    structures.get(Identifier.parse(v.getAsString())).ifPresent(h ->
                            structures.tag(TagKey.create(Registries.STRUCTURE, id), h.value()));
                }
            });
        } finally {
            loading = null;
        }
    }

    /** The entry {@code id} of a registry being loaded, which must be loaded already. */
    public static <T> Holder<T> holder(ResourceKey<? extends Registry<T>> registry, Identifier id) {
        Registry<T> r = loading.lookupOrThrow(registry);
        return r.get(id).orElseThrow(() -> new IllegalArgumentException("Unknown " + registry.identifier() + " entry " + id));
    }

    private static <T> void load(Registry<T> registry, String folder, Codec<T> codec) {
        files(folder).forEach((id, json) -> Registry.register(registry, id, codec.decode(tag(json))));
    }

    /** Every {@code data/<namespace>/<folder>/<path>.json}, by {@code <namespace>:<path>}. */
    private static Map<Identifier, JsonElement> files(String folder) {
        Map<Identifier, JsonElement> out = new java.util.TreeMap<>(java.util.Comparator.comparing(Identifier::toString));
        Resources.list("data", ".json").forEach((path, url) -> {
            String[] parts = path.split("/", 3);
            if (parts.length < 3 || !parts[2].startsWith(folder + "/")) return;
            String rest = parts[2].substring(folder.length() + 1);
            try (var in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                out.put(Identifier.fromNamespaceAndPath(parts[1], rest.substring(0, rest.length() - 5)), JsonParser.parseReader(in));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        return out;
    }

    /** JSON as NBT, which the host's codecs read. */
    private static Tag tag(JsonElement json) {
        if (json.isJsonObject()) {
            CompoundTag tag = new CompoundTag();
            json.getAsJsonObject().entrySet().forEach(e -> tag.put(e.getKey(), tag(e.getValue())));
            return tag;
        }
        if (json.isJsonArray()) {
            ListTag list = new ListTag();
            json.getAsJsonArray().forEach(e -> list.add(tag(e)));
            return list;
        }
        var p = json.getAsJsonPrimitive();
        if (p.isBoolean()) return NumericTag.ofByte((byte) (p.getAsBoolean() ? 1 : 0));
        if (p.isNumber()) {
            double d = p.getAsDouble();
            // A whole number, even one written as 2.0, becomes an int tag, and one outside int
            // range is clamped by the cast. Minecraft decodes the JSON itself, with no such step.
            return d == Math.rint(d) ? NumericTag.ofInt((int) d) : NumericTag.ofDouble(d);
        }
        return StringTag.valueOf(p.getAsString());
    }
}
