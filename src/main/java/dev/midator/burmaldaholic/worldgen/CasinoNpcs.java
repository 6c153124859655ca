package dev.midator.burmaldaholic.worldgen;

import dev.midator.burmaldaholic.Burmaldaholic;
import dev.midator.burmaldaholic.worldgen.logic.CasinoRecord;
import dev.midator.burmaldaholic.worldgen.logic.NpcLook;
import dev.midator.burmaldaholic.worldgen.logic.NpcRole;
import dev.midator.burmaldaholic.worldgen.logic.RespawnRule;
import dev.midator.burmaldaholic.worldgen.npc.HouseDealer;
import dev.midator.burmaldaholic.worldgen.npc.HouseNpcRoles;
import dev.midator.burmaldaholic.worldgen.npc.NpcContent;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

import org.jspecify.annotations.Nullable;

/**
 * The casinos' NPCs: spawned at their stands as house-dealer entities of their species, tagged with their role, and
 * brought back by {@link RespawnRule} when they go missing. A right-click on an NPC whose role has a handler in
 * {@link HouseNpcRoles} runs that handler.
 */
public final class CasinoNpcs {

    /** Every casino NPC carries this tag. */
    public static final String NPC_TAG = "burmaldaholic.worldgen_npc";
    /** Followed by the role's id, the tag naming an NPC's role. */
    public static final String ROLE_TAG = "burmaldaholic.role.";
    /** How long an NPC stays missing before it comes back. */
    public static final long RESPAWN_TICKS = 1200;

    private CasinoNpcs() {
    }

    /** An NPC of {@code role} standing on {@code cell}, facing {@code yaw}; house dealers take the species of their casino. */
    public static @Nullable Entity spawn(ServerLevel level, NpcRole role, BlockPos cell, float yaw, String casinoId) {
        CasinoRecord casino = CasinoIndex.get(level.getServer()).byId(casinoId);
        // House dealers take their casino's dealer species. They fall back to the role's own
        // species when the casino is unknown or has no kind.
        NpcLook.Species species = role == NpcRole.HOUSE_DEALER && casino != null && casino.kind() != null
                ? casino.kind().dealers() : role.species();
        // The switch covers every species, so adding one won't compile until it gets an entity
        // type here.
        EntityType<HouseDealer> type = switch (species) {
            case HUMAN -> NpcContent.HOUSE_DEALER;
            case PIGLIN -> NpcContent.PIGLIN_HOUSE_DEALER;
            case ENDER -> NpcContent.ENDER_HOUSE_DEALER;
        };
        HouseDealer npc = type.create(level, EntitySpawnReason.STRUCTURE);
        // Nothing is spawned here. tick leaves the stand as it was and tries again on a later
        // tick.
        if (npc == null) return null;
        npc.addTag(NPC_TAG);
        // role() reads this tag back by its prefix.
        npc.addTag(ROLE_TAG + role.id());
        npc.setHome(level, cell, yaw);
        level.addFreshEntity(npc);
        Burmaldaholic.LOGGER.info("[worldgen] {} (entity {}) stands at {} in {}", role.id(), npc.getId(), cell.toShortString(), casinoId);
        return npc;
    }

    /** The role an NPC was spawned with. */
    public static Optional<String> role(Entity e) {
        // The first tag carrying the role prefix wins. NPC_TAG doesn't start with that prefix, so
        // it is never taken for a role.
        return e.entityTags().stream().filter(t -> t.startsWith(ROLE_TAG)).map(t -> t.substring(ROLE_TAG.length())).findFirst();
    }

    /** Spawns the stands never filled and brings back the NPCs missing long enough. */
    static void tick(MinecraftServer server) {
        CasinoIndex index = CasinoIndex.get(server);
        // casinos() is a copy, so spawning here can't disturb the loop.
        for (CasinoRecord casino : index.casinos()) {
            ServerLevel level = level(server, casino.dimension());
            // A casino whose dimension isn't loaded on this server is skipped.
            if (level == null) continue;
            for (CasinoRecord.Npc npc : casino.npcs()) {
                BlockPos home = new BlockPos(npc.home().x(), npc.home().y(), npc.home().z());
                // getEntity only sees loaded entities. Checking a stand in an unloaded area would
                // count its NPC as missing and spawn a second one.
                if (!level.areEntitiesLoaded(new ChunkPos(home).pack())) continue;
                Entity there = npc.entity == null ? null : level.getEntity(npc.entity);
                boolean present = there != null && there.isAlive();
                // A stand never filled spawns at once with no missing time, unless it belongs to a
                // house dealer. House dealers' stands always go through RespawnRule.
                var decision = npc.entity == null && npc.role() != NpcRole.HOUSE_DEALER
                        ? new RespawnRule.Decision(RespawnRule.NONE, true)
                        : RespawnRule.decide(present, npc.missingSince, level.getGameTime(), RESPAWN_TICKS);
                // The index is marked for saving only when the missing time changes, not on every
                // tick.
                if (decision.missingSince() != npc.missingSince) index.changed();
                npc.missingSince = decision.missingSince();
                if (!decision.respawn()) continue;
                Entity e = spawn(level, npc.role(), home, npc.yaw(), casino.id());
                // On a failed spawn the old entity id stays, and the decision is made again on the
                // next tick.
                if (e != null) {
                    npc.entity = e.getUUID();
                    index.changed();
                }
            }
        }
    }

    /** A right-click on a casino NPC whose role has a handler. */
    static InteractionResult interact(Player player, Level level, InteractionHand hand, Entity entity, @Nullable EntityHitResult hit) {
        // Only the main hand is handled, so one right-click runs the handler once, and only for
        // players on the server. Entities without NPC_TAG are left alone.
        if (hand != InteractionHand.MAIN_HAND || !(player instanceof ServerPlayer sp) || !entity.entityTags().contains(NPC_TAG)) {
            return InteractionResult.PASS;
        }
        var handler = role(entity).flatMap(HouseNpcRoles::handler);
        if (handler.isEmpty()) return InteractionResult.PASS;
        handler.get().accept(sp, entity);
        return InteractionResult.SUCCESS;
    }

    /**
     * Finds the level whose dimension id string matches, or returns null when none does.
     */
    static @Nullable ServerLevel level(MinecraftServer server, String dimension) {
        for (ServerLevel level : server.getAllLevels()) {
            if (level.dimension().identifier().toString().equals(dimension)) return level;
        }
        return null;
    }
}
