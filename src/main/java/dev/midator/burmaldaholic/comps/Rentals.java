package dev.midator.burmaldaholic.comps;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.midator.burmaldaholic.Burmaldaholic;
import dev.midator.burmaldaholic.core.util.Inventories;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

/**
 * Vehicle rentals: a horse (overworld) or a strider (nether) on a timer. The rental IS the
 * entity, a Data-Attachment carrying owner + expiry, persistent with the entity. A sweep (and
 * entity-load, for the unloaded case) discards it when the clock runs out or the renter is gone.
 */
public final class Rentals {
    /** Carried rental, persists with the entity. */
    public record Rental(UUID owner, long expiresAt) {
        static final Codec<Rental> CODEC = RecordCodecBuilder.create(i -> i.group(
                UUIDUtil.CODEC.fieldOf("owner").forGetter(Rental::owner),
                Codec.LONG.fieldOf("expires_at").forGetter(Rental::expiresAt)).apply(i, Rental::new));
    }

    static AttachmentType<Rental> TYPE;

    private Rentals() {}

    static void register() {
        // persistent: the rental is saved with the entity
        TYPE = AttachmentRegistry.create(Burmaldaholic.id("rental"), b -> b.persistent(Rental.CODEC));

        // entity-load: track live rentals again, discard ones that expired or lost their renter while unloaded
        ServerEntityEvents.ENTITY_LOAD.register((entity, level) -> {
            if (entity.getAttached(TYPE) instanceof Rental r) {
                // These mirror the sweep's rules. A mount that loads after its clock ran out, or
                // while its renter is offline, is discarded instead of tracked.
                if (!expired(level.getServer(), r)
                        && level.getServer().getPlayerList().getPlayer(r.owner()) != null) {
                    LIVE.put(entity.getUUID(), level.dimension());
                } else {
                    entity.discard();
                }
            }
        });
        ServerEntityEvents.ENTITY_UNLOAD.register((entity, level) -> LIVE.remove(entity.getUUID()));
        // a rental never dies: its death ends the rental instead
        ServerLivingEntityEvents.ALLOW_DEATH.register((entity, source, amount) -> {
            if (entity.getAttached(TYPE) != null) {
                end(entity, false);
                // Returning false cancels the death, and end then discards the mount without a
                // message.
                return false;
            }
            return true;
        });
        // a rented mount belongs to its renter alone: other players can't interact with it.
        // The owner may use it with an empty hand or the fungus stick, unless sneaking.
        UseEntityCallback.EVENT.register((player, level, hand, entity, hit) -> {
            Rental r = entity.getAttached(TYPE);
            if (r == null) return InteractionResult.PASS;
            // A sneaking owner is refused as well, and so is the owner holding any item other than
            // the fungus stick.
            if (player.getUUID().equals(r.owner()) && !player.isSecondaryUseActive()
                    && (player.getItemInHand(hand).isEmpty()
                    || player.getItemInHand(hand).is(Items.WARPED_FUNGUS_ON_A_STICK))) {
                return InteractionResult.PASS;
            }
            return InteractionResult.FAIL;
        });
    }

    /** True once the rental's clock has run out. */
    static boolean expired(MinecraftServer server, Rental r) {
        // The expiry tick itself counts as expired. The clock is always overworld game-time,
        // whatever dimension the mount is in.
        return server.overworld().getGameTime() >= r.expiresAt();
    }

    /**
     * Spawn a saddled, rental-tagged mount for {@code player}. Strider = nether only, horse
     * = anywhere else. A strider rental also hands over a stamped fungus stick. Returns false
     * if the dimension doesn't fit or the spawn failed.
     */
    static boolean spawn(ServerPlayer player, boolean strider, long ticks) {
        ServerLevel level = player.level();
        // striders only in the nether, horses only outside it
        if (strider != (level.dimension() == Level.NETHER)) return false;
        EntityType<? extends Mob> type = strider ? EntityTypes.STRIDER : EntityTypes.HORSE;
        Mob mob = type.create(level, EntitySpawnReason.MOB_SUMMONED);
        if (mob == null) return false;
        mob.snapTo(player.getX(), player.getY(), player.getZ(), player.getYRot(), 0f);
        mob.setItemSlot(EquipmentSlot.SADDLE, new ItemStack(Items.SADDLE));
        // the saddle is part of the rental, never loot
        mob.setDropChance(EquipmentSlot.SADDLE, 0f);
        mob.setPersistenceRequired(); // never despawns
        if (mob instanceof AbstractHorse h) h.tameWithName(player);
        // until is stamped both on the entity and on the strider's stick, so the mount and the
        // stick lapse on the same tick.
        long until = level.getServer().overworld().getGameTime() + ticks;
        // The rental is attached before the entity is added, so the mob enters the world already
        // tagged.
        mob.setAttached(TYPE, new Rental(player.getUUID(), until));
        // only a mount that made it into the world is tracked
        if (!level.addFreshEntity(mob)) return false;
        LIVE.put(mob.getUUID(), level.dimension());
        if (strider) {
            ItemStack stick = new ItemStack(Items.WARPED_FUNGUS_ON_A_STICK);
            CompoundTag tag = new CompoundTag();
            tag.putBoolean("burmaldaholic_rental", true);
            tag.putLong("burmaldaholic_rental_until", until);
            stick.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
            Inventories.giveOrDrop(player, stick);
        }
        return true;
    }

    /** Loaded rentals by entity uuid and dimension. The clock is on the entity, this is only an index. */
    private static final Map<UUID, ResourceKey<Level>> LIVE = new HashMap<>();

    /** Sweep: end any expired rental or one whose renter is no longer online. */
    static void tick(MinecraftServer server) {
        if (LIVE.isEmpty()) return;
        // This iterates a copy because end removes entries from LIVE during the loop.
        for (Map.Entry<UUID, ResourceKey<Level>> e : List.copyOf(LIVE.entrySet())) {
            ServerLevel level = server.getLevel(e.getValue());
            Entity entity = level == null ? null : level.getEntity(e.getKey());
            if (entity == null) {
                LIVE.remove(e.getKey());
                continue;
            }
            Rental r = entity.getAttached(TYPE);
            if (r == null) {
                LIVE.remove(e.getKey()); // shed the tag; leave it alone
                continue;
            }
            // An offline renter ends the rental just like an expired clock. The message only
            // reaches an online owner, so in practice only expiry produces it.
            if (expired(server, r) || server.getPlayerList().getPlayer(r.owner()) == null) {
                end(entity, true);
            }
        }
    }

    /** A renter logging out ends all their rentals. */
    static void onLogout(ServerPlayer player) {
        MinecraftServer server = player.level().getServer();
        for (Map.Entry<UUID, ResourceKey<Level>> e : List.copyOf(LIVE.entrySet())) {
            ServerLevel level = server.getLevel(e.getValue());
            Entity entity = level == null ? null : level.getEntity(e.getKey());
            Rental r = entity == null ? null : entity.getAttached(TYPE);
            if (r != null && r.owner().equals(player.getUUID())) end(entity, false);
        }
        // strip the renter's rental sticks as well
        removeSticks(player);
    }

    private static void end(Entity entity, boolean tell) {
        // The rental is read first, because the owner lookup below still needs it after the entity
        // is discarded.
        Rental r = entity.getAttached(TYPE);
        LIVE.remove(entity.getUUID());
        entity.ejectPassengers(); // never take the rider down with it
        entity.discard();
        if (r != null && entity.level() instanceof ServerLevel level) {
            ServerPlayer owner = level.getServer().getPlayerList().getPlayer(r.owner());
            if (owner != null) {
                // All of the owner's rental sticks go, not just this mount's, since a stick
                // carries no link to its entity.
                removeSticks(owner);
                if (tell) {
                    owner.sendSystemMessage(
                            Component.translatable("msg.burmaldaholic.comps.rental_expired")
                                    .withStyle(ChatFormatting.GRAY));
                }
            }
        }
    }

    /** Strip every rental-stamped stick from a player's inventory and ender chest. */
    private static void removeSticks(ServerPlayer player) {
        // Long.MAX_VALUE makes every stamped stick match, whatever its until stamp is.
        removeSticks(player.getInventory(), Long.MAX_VALUE);
        removeSticks(player.getEnderChestInventory(), Long.MAX_VALUE);
    }

    /** Scrub rental-stamped sticks whose stamp is at or before {@code now} (Long.MAX_VALUE = any stamp). */
    static int removeSticks(Container c, long now) {
        int n = 0;
        for (int i = 0; i < c.getContainerSize(); i++) {
            ItemStack s = c.getItem(i);
            CustomData d = !s.isEmpty() && s.is(Items.WARPED_FUNGUS_ON_A_STICK)
                    ? s.get(DataComponents.CUSTOM_DATA) : null;
            if (d != null) {
                CompoundTag tag = d.copyTag();
                if (tag.getBooleanOr("burmaldaholic_rental", false)
                        && (now == Long.MAX_VALUE
                        || tag.getLongOr("burmaldaholic_rental_until", 0L) <= now)) {
                    c.setItem(i, ItemStack.EMPTY);
                    n++;
                }
            }
        }
        // n counts cleared slots, not items.
        return n;
    }

    /**
     * Remove rental sticks past their stamp from the player's inventory, ender chest and the
     * pickable slots of the open menu.
     */
    static void sweepSticks(ServerPlayer player) {
        long now = player.level().getServer().overworld().getGameTime();
        removeSticks(player.getInventory(), now);
        removeSticks(player.getEnderChestInventory(), now);
        for (Slot slot : player.containerMenu.slots) {
            ItemStack s = slot.getItem();
            CustomData d = !s.isEmpty() && s.is(Items.WARPED_FUNGUS_ON_A_STICK)
                    ? s.get(DataComponents.CUSTOM_DATA) : null;
            if (d != null && d.copyTag().getBooleanOr("burmaldaholic_rental", false)
                    && d.copyTag().getLongOr("burmaldaholic_rental_until", 0L) <= now
                    && slot.mayPickup(player)) {
                slot.set(ItemStack.EMPTY);
            }
        }
    }

    /** Number of tracked live rentals. */
    public static int liveCount() {
        return LIVE.size();
    }
}
