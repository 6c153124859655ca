package dev.midator.burmaldaholic.core.data;

import dev.midator.burmaldaholic.Burmaldaholic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * The casino's world data, saved with the world: whether casino mode is on, and per player the
 * chip balance and the advancements waiting for the player's next join.
 */
public final class CasinoWorldData extends SavedData {

    public static final SavedDataType<CasinoWorldData> TYPE = new SavedDataType<>(
            Burmaldaholic.id("core"),
            CasinoWorldData::created,
            CompoundTag.CODEC.xmap(CasinoWorldData::load, CasinoWorldData::save),
            null);

    /** One player's casino record. */
    public static final class PlayerRecord {
        /** Chips on the player's account. */
        public long balance;
        /** Advancement ids granted while the player was away. */
        public final List<String> pendingAdvancements = new ArrayList<>();

        boolean isEmpty() {
            return balance == 0 && pendingAdvancements.isEmpty();
        }
    }

    /** Casino mode: the casino's content works only while it is on. */
    public boolean casinoMode = true;
    /** Casino mode as chosen on the create-world screen for the world it creates; null when none is chosen. */
    public static volatile Boolean chosenForNewWorld;
    private final Map<UUID, PlayerRecord> players = new HashMap<>();

    public static CasinoWorldData get(MinecraftServer server) {
        return server.getDataStorage().computeIfAbsent(TYPE);
    }

    /** The player's record, an empty one when the player has none yet. */
    public PlayerRecord player(UUID id) {
        return players.computeIfAbsent(id, k -> new PlayerRecord());
    }

    /** A world's first data: a world created on the create-world screen starts in the mode chosen there. */
    private static CasinoWorldData created() {
        CasinoWorldData d = new CasinoWorldData();
        if (chosenForNewWorld != null) {
            d.casinoMode = chosenForNewWorld;
            d.setDirty();
        }
        return d;
    }

    private static CasinoWorldData load(CompoundTag tag) {
        CasinoWorldData d = new CasinoWorldData();
        d.casinoMode = tag.getBooleanOr("casino_mode", true);
        CompoundTag players = tag.getCompoundOrEmpty("players");
        for (String k : players.keySet()) {
            try {
                UUID id = UUID.fromString(k);
                CompoundTag p = players.getCompoundOrEmpty(k);
                PlayerRecord rec = d.player(id);
                rec.balance = p.getLongOr("balance", 0L);
                p.getListOrEmpty("pending_advancements").forEach(t -> t.asString().ifPresent(rec.pendingAdvancements::add));
            } catch (IllegalArgumentException ignored) {
                // Corrupt key: drop the row rather than the world.
            }
        }
        return d;
    }

    private CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putBoolean("casino_mode", casinoMode);
        CompoundTag out = new CompoundTag();
        players.forEach((id, rec) -> {
            if (rec.isEmpty()) return;
            CompoundTag p = new CompoundTag();
            p.putLong("balance", rec.balance);
            ListTag pending = new ListTag();
            rec.pendingAdvancements.forEach(a -> pending.add(StringTag.valueOf(a)));
            p.put("pending_advancements", pending);
            out.put(id.toString(), p);
        });
        tag.put("players", out);
        return tag;
    }
}
