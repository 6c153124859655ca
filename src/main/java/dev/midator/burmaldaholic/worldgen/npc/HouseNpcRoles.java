/*
 * A process-wide table from role name to the action run when a player interacts with an NPC of
 * that role, backed by a concurrent map so registering, removing and looking up need no outside
 * locking.
 */
package dev.midator.burmaldaholic.worldgen.npc;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import org.jspecify.annotations.Nullable;

/** Interaction handlers for house NPC roles, keyed by role name. */
public final class HouseNpcRoles {
    private static final Map<String, BiConsumer<ServerPlayer, Entity>> HANDLERS = new ConcurrentHashMap<>();

    private HouseNpcRoles() {}

    public static void register(String role, BiConsumer<ServerPlayer, Entity> onInteract) {
        // A later registration for the same role replaces the earlier handler; a null role or
        // handler throws, since ConcurrentHashMap rejects nulls.
        HANDLERS.put(role, onInteract);
    }

    public static void unregister(String role) {
        HANDLERS.remove(role);
    }

    public static Optional<BiConsumer<ServerPlayer, Entity>> handler(@Nullable String role) {
        // A null role is checked first because ConcurrentHashMap.get throws on a null key.
        return role == null ? Optional.empty() : Optional.ofNullable(HANDLERS.get(role));
    }
}
