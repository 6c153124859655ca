package dev.midator.burmaldaholic.comps;

import dev.midator.burmaldaholic.Burmaldaholic;
import dev.midator.burmaldaholic.core.wager.FreeBetTokens;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * Server-wide comps data in saved data: the rolling daily-claim IP ledger and queued
 * free-bet tokens.
 *
 * <p>The IP ledger stores <b>salted hashes</b>, never raw addresses: the one-per-IP rule needs
 * to recognize a repeat visitor, not hold an address book. The salt is generated once per world. The
 * ledger is cleared when the in-game day rolls.
 */
public final class CompsWorldData extends SavedData {

    /**
     * No data-fix type is passed for this data.
     */
    public static final SavedDataType<CompsWorldData> TYPE = new SavedDataType<>(
            Burmaldaholic.id("comps"),
            CompsWorldData::new,
            CompoundTag.CODEC.xmap(CompsWorldData::load, CompsWorldData::save),
            null);

    /** Day the {@link #ipHashes} were claimed in. */
    long day = -1L;
    /** Salted hashes of today's daily-bonus claimants. */
    final Set<String> ipHashes = new HashSet<>();
    /** The hashing salt — world-local, never shipped. */
    String salt = UUID.randomUUID().toString();

    public static CompsWorldData get(MinecraftServer server) {
        return server.getDataStorage().computeIfAbsent(TYPE);
    }

    /** Has a client with this address already claimed today's bonus? */
    boolean ipUsed(long today, String ip) {
        roll(today);
        // A null or empty address never counts as used, and markIp records nothing for it.
        return ip != null && !ip.isEmpty() && ipHashes.contains(hash(ip));
    }

    /** Record today's claim for an address; rolls the ledger at day change. */
    void markIp(long today, String ip) {
        roll(today);
        if (ip != null && !ip.isEmpty()) {
            ipHashes.add(hash(ip));
            setDirty();
        }
    }

    /**
     * Any change of day, including a backward one, clears the ledger.
     */
    private void roll(long today) {
        if (day != today) {
            day = today;
            ipHashes.clear();
            setDirty();
        }
    }

    private String hash(String ip) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            // The "|" separator keeps the salt and the address apart in the digest input.
            byte[] d = md.digest((salt + "|" + ip).getBytes(StandardCharsets.UTF_8));
            // Keeps the first 16 of the 32 digest bytes, giving 32 hex characters.
            return HexFormat.of().formatHex(d, 0, 16); // 128 bits: spotting, not security
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this branch is not expected to run. Its
            // output has a different format from the SHA-256 hashes.
            return Integer.toHexString((salt + ip).hashCode());
        }
    }

    // ---- pending free-bet tokens ------------------------------------------------------------

    /** Free-bet tokens queued per player until drained. */
    final Map<UUID, java.util.List<FreeBetTokens.Held>> pendingTokens = new HashMap<>();

    void queueToken(UUID player, FreeBetTokens.Held token) {
        pendingTokens.computeIfAbsent(player, k -> new java.util.ArrayList<>()).add(token);
        setDirty();
    }

    /** Drain a player's queued tokens. */
    java.util.List<FreeBetTokens.Held> drainTokens(UUID player) {
        // Removing the entry drains it. The data is only marked dirty when there was something to
        // remove.
        java.util.List<FreeBetTokens.Held> list = pendingTokens.remove(player);
        if (list == null) {
            return java.util.List.of();
        }
        setDirty();
        return list;
    }

    private static CompsWorldData load(CompoundTag tag) {
        CompsWorldData d = new CompsWorldData();
        d.day = tag.getLongOr("day", -1L);
        // A tag without a salt keeps the freshly generated one, so older stored hashes stop
        // matching until the ledger rolls.
        d.salt = tag.getStringOr("salt", d.salt);
        // Entries that are not strings are skipped.
        tag.getListOrEmpty("ips").forEach(t -> t.asString().ifPresent(d.ipHashes::add));
        CompoundTag pending = tag.getCompoundOrEmpty("pending_tokens");
        for (String k : pending.keySet()) {
            try {
                UUID id = UUID.fromString(k);
                java.util.List<FreeBetTokens.Held> list = new java.util.ArrayList<>();
                pending.getListOrEmpty(k).forEach(t -> t.asCompound().ifPresent(c ->
                        list.add(new FreeBetTokens.Held(c.getLongOr("value", 0L), c.getLongOr("expires", 0L)))));
                // Empty lists are not kept, so drainTokens reports them as absent.
                if (!list.isEmpty()) {
                    d.pendingTokens.put(id, list);
                }
            } catch (IllegalArgumentException ignored) {
                // Corrupt key: drop the row rather than the world.
            }
        }
        return d;
    }

    private CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putLong("day", day);
        tag.putString("salt", salt);
        ListTag ips = new ListTag();
        ipHashes.forEach(h -> ips.add(net.minecraft.nbt.StringTag.valueOf(h)));
        tag.put("ips", ips);
        CompoundTag pending = new CompoundTag();
        pendingTokens.forEach((id, list) -> {
            ListTag l = new ListTag();
            for (FreeBetTokens.Held h : list) {
                CompoundTag c = new CompoundTag();
                c.putLong("value", h.value());
                c.putLong("expires", h.expires());
                l.add(c);
            }
            pending.put(id.toString(), l);
        });
        tag.put("pending_tokens", pending);
        return tag;
    }
}
