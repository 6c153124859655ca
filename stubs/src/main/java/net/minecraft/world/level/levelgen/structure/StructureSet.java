// Stand-in for Minecraft's StructureSet: only what the mod calls.
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryDataLoader;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

/** Structures that share one placement grid. */
public record StructureSet(List<StructureSelectionEntry> structures, StructurePlacement placement) {
    public static final Codec<StructureSet> CODEC = Codec.of(set -> {
        ListTag list = new ListTag();
        for (StructureSelectionEntry e : set.structures) {
            CompoundTag t = new CompoundTag();
            t.putString("structure", e.structure().unwrapKey().orElseThrow().identifier().toString());
            t.putInt("weight", e.weight());
            list.add(t);
        }
        CompoundTag tag = new CompoundTag();
        tag.put("structures", list);
        tag.put("placement", StructurePlacement.CODEC.encode(set.placement));
        return tag;
    }, t -> {
        CompoundTag tag = CompoundTag.CODEC.decode(t);
        List<StructureSelectionEntry> entries = new ArrayList<>();
        for (var e : tag.getListOrEmpty("structures")) {
            CompoundTag c = e.asCompound().orElseThrow();
            entries.add(new StructureSelectionEntry(RegistryDataLoader.holder(Registries.STRUCTURE,
                    Identifier.parse(c.getStringOr("structure", ""))), c.getIntOr("weight", 1)));
        }
        return new StructureSet(entries, StructurePlacement.CODEC.decode(tag.get("placement")));
    });

    public StructureSet {
        structures = List.copyOf(structures);
    }

    public record StructureSelectionEntry(Holder<Structure> structure, int weight) {
    }
}
