// Stand-in for Minecraft's StructureTemplatePool: only what the mod calls.
package net.minecraft.world.level.levelgen.structure.pools;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.util.RandomSource;

/** A weighted set of pool elements that a jigsaw connector draws from. */
public class StructureTemplatePool {
    /** How a piece meets the ground; the host's flat world places every piece rigidly. */
    public enum Projection {
        RIGID, TERRAIN_MATCHING;

        public static final Codec<Projection> CODEC = Codec.STRING.xmap(s -> valueOf(s.toUpperCase(Locale.ROOT)),
                p -> p.name().toLowerCase(Locale.ROOT));
    }

    public static final Codec<StructureTemplatePool> CODEC = Codec.of(pool -> {
        ListTag list = new ListTag();
        for (Pair<StructurePoolElement, Integer> e : pool.templates) {
            CompoundTag t = new CompoundTag();
            t.put("element", StructurePoolElement.CODEC.encode(e.getFirst()));
            t.putInt("weight", e.getSecond());
            list.add(t);
        }
        CompoundTag tag = new CompoundTag();
        tag.put("elements", list);
        return tag;
    }, t -> {
        List<Pair<StructurePoolElement, Integer>> elements = new ArrayList<>();
        for (var e : CompoundTag.CODEC.decode(t).getListOrEmpty("elements")) {
            CompoundTag c = e.asCompound().orElseThrow();
            // A missing weight counts as 1 here, and any number is taken. Minecraft's pool codec
            // requires a weight from 1 to 150, and it also requires a fallback pool, which this
            // stub neither reads nor writes.
            elements.add(Pair.of(StructurePoolElement.CODEC.decode(c.get("element")), c.getIntOr("weight", 1)));
        }
        return new StructureTemplatePool(elements);
    });

    private final List<Pair<StructurePoolElement, Integer>> templates;

    public StructureTemplatePool(List<Pair<StructurePoolElement, Integer>> templates) {
        this.templates = List.copyOf(templates);
    }

    public List<Pair<StructurePoolElement, Integer>> getTemplates() {
        return templates;
    }

    /** Each element repeated by its weight. */
    private List<StructurePoolElement> weighted() {
        List<StructurePoolElement> out = new ArrayList<>();
        for (Pair<StructurePoolElement, Integer> e : templates) for (int i = 0; i < e.getSecond(); i++) out.add(e.getFirst());
        return out;
    }

    /** The weighted elements in a random order. */
    public List<StructurePoolElement> getShuffledTemplates(RandomSource random) {
        List<StructurePoolElement> out = weighted();
        for (int i = out.size() - 1; i > 0; i--) out.set(i, out.set(random.nextInt(i + 1), out.get(i)));
        return out;
    }

    public StructurePoolElement getRandomTemplate(RandomSource random) {
        List<StructurePoolElement> all = weighted();
        return all.get(random.nextInt(all.size()));
    }
}
