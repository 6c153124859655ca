/*
 * Keeps every placed casino in the world's saved data as a map from casino id to its record,
 * written to and read from one compound tag through the codec in TYPE. A record is created the
 * first time recordFor sees its casino id, and byId and recordAt read the same map. Reads and
 * writes of the map are synchronized on the index. Changes made to a record itself, such as its
 * NPCs, are saved only after changed() is called.
 */
package dev.midator.burmaldaholic.worldgen;

import dev.midator.burmaldaholic.worldgen.logic.CasinoKind;
import dev.midator.burmaldaholic.worldgen.logic.CasinoRecord;
import dev.midator.burmaldaholic.worldgen.logic.Geometry;
import dev.midator.burmaldaholic.worldgen.logic.NpcRole;
import dev.midator.burmaldaholic.worldgen.logic.Vec;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

import org.jspecify.annotations.Nullable;

/**
 * Every casino the world has placed, kept with the world's saved data: its record, box and NPC stands. Casinos
 * enter it while their pieces are placed ({@link CasinoElements}).
 */
public final class CasinoIndex extends SavedData {

    /**
     * CasinoIndex::new supplies an empty index when the world has no saved copy; the codec turns a
     * stored tag into an index with load and back with save.
     */
    public static final SavedDataType<CasinoIndex> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("burmaldaholic", "worldgen_casinos"), CasinoIndex::new,
            CompoundTag.CODEC.xmap(CasinoIndex::load, CasinoIndex::save), null);

    /**
     * Insertion order makes the saved list and the recordAt scan follow the order casinos were
     * recorded, so the earliest match wins when boxes overlap.
     */
    private final Map<String, CasinoRecord> casinos = new LinkedHashMap<>();

    /**
     * Every caller on a server gets the same instance from the data storage, so records handed out
     * are shared and live.
     */
    public static CasinoIndex get(MinecraftServer server) {
        return server.getDataStorage().computeIfAbsent(TYPE);
    }

    public synchronized Collection<CasinoRecord> casinos() {
        // A copy, so callers can loop over it while markers add casinos to the map.
        return new ArrayList<>(casinos.values());
    }

    /** Marks the index to be saved. */
    public void changed() {
        setDirty();
    }

    public synchronized @Nullable CasinoRecord byId(String id) {
        return casinos.get(id);
    }

    /** The casino being placed, recorded the first time one of its markers is handled. */
    public synchronized CasinoRecord recordFor(CasinoPlacement.Context ctx, String dimension) {
        CasinoRecord r = casinos.get(ctx.casinoId());
        // Only the first marker of a casino creates the record; later markers get the same one and
        // their context is not read again.
        if (r == null) {
            r = new CasinoRecord(ctx.casinoId(), dimension, ctx.layoutId(), ctx.kind(), ctx.box());
            casinos.put(r.id(), r);
            changed();
        }
        return r;
    }

    /** The casino whose box holds {@code pos} in that dimension, if any. */
    public synchronized @Nullable CasinoRecord recordAt(String dimension, BlockPos pos) {
        for (CasinoRecord r : casinos.values()) {
            // Records with no box, such as ones loaded without a "box" array, never match.
            if (r.box() != null && r.dimension().equals(dimension) && r.box().contains(pos.getX(), pos.getY(), pos.getZ())) return r;
        }
        return null;
    }

    private static CasinoIndex load(CompoundTag tag) {
        CasinoIndex index = new CasinoIndex();
        for (Tag t : tag.getListOrEmpty("casinos")) {
            CompoundTag c = t.asCompound().orElseThrow();
            // A missing "box" array leaves the record's box null.
            int[] b = c.getIntArray("box").orElse(null);
            CasinoRecord r = new CasinoRecord(c.getStringOr("id", ""), c.getStringOr("dimension", ""), c.getStringOr("layout", ""),
                    CasinoKind.byId(c.getStringOr("kind", "")), b == null ? null : new Geometry.Box(b[0], b[1], b[2], b[3], b[4], b[5]));
            r.dealersVersion = c.getIntOr("dealers", 0);
            for (Tag nt : c.getListOrEmpty("npcs")) {
                CompoundTag n = nt.asCompound().orElseThrow();
                // A missing "home" array puts the stand at 0, 0, 0.
                int[] h = n.getIntArray("home").orElse(new int[3]);
                String entity = n.getStringOr("entity", "");
                r.addNpc(NpcRole.byId(n.getStringOr("role", "")), new Vec(h[0], h[1], h[2]), n.getFloatOr("yaw", 0f),
                        entity.isEmpty() ? null : UUID.fromString(entity));
                // With no "missing" key, the value set by addNpc stays.
                r.npcs().getLast().missingSince = n.getLongOr("missing", r.npcs().getLast().missingSince);
            }
            index.casinos.put(r.id(), r);
        }
        return index;
    }

    /**
     * Runs under the lock so the map cannot change while it is written.
     */
    private synchronized CompoundTag save() {
        ListTag list = new ListTag();
        for (CasinoRecord r : casinos.values()) {
            CompoundTag c = new CompoundTag();
            c.putString("id", r.id());
            c.putString("dimension", r.dimension());
            c.putString("layout", r.layoutId());
            if (r.kind() != null) c.putString("kind", r.kind().id());
            Geometry.Box b = r.box();
            if (b != null) c.putIntArray("box", new int[] {b.minX(), b.minY(), b.minZ(), b.maxX(), b.maxY(), b.maxZ()});
            c.putInt("dealers", r.dealersVersion);
            ListTag npcs = new ListTag();
            // The NPC list is copied before the loop reads it.
            for (CasinoRecord.Npc n : new ArrayList<>(r.npcs())) {
                CompoundTag t = new CompoundTag();
                t.putString("role", n.role().id());
                t.putIntArray("home", new int[] {n.home().x(), n.home().y(), n.home().z()});
                t.putFloat("yaw", n.yaw());
                if (n.entity != null) t.putString("entity", n.entity.toString());
                t.putLong("missing", n.missingSince);
                npcs.add(t);
            }
            c.put("npcs", npcs);
            list.add(c);
        }
        CompoundTag tag = new CompoundTag();
        tag.put("casinos", list);
        return tag;
    }
}
