package dev.midator.burmaldaholic.comps;

import com.mojang.serialization.Codec;

import dev.midator.burmaldaholic.core.module.ModuleContext;
import dev.midator.burmaldaholic.core.text.Texts;
import dev.midator.burmaldaholic.core.util.Inventories;
import dev.midator.burmaldaholic.core.wager.FreeBetTokens;

import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Registry;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

import org.jspecify.annotations.Nullable;

/**
 * Free-bet tokens: an itemized {@link FreeBetTokens} provider. A token carries its value, its
 * holder and its expiry in three data components: {@link #VALUE}, {@link #BOUND_TO} (a token is
 * only usable by its holder) and {@link #EXPIRES} (overworld game-time, after which a sweep
 * removes it). Tokens handed back while the holder is offline are queued and delivered on the
 * next login.
 */
public final class FreeBets implements FreeBetTokens.Provider {
    /** The token item; null until {@link #register} runs. */
    public static Item TOKEN;

    /** Chip value of the token, synced to clients. */
    public static DataComponentType<Long> VALUE;

    /** Holder uuid: a token is only usable by its holder. */
    public static DataComponentType<UUID> BOUND_TO;

    /** Expiry in overworld game-ticks, the server-side authority for the {@code expired} refusal. */
    public static DataComponentType<Long> EXPIRES;

    static final FreeBets INSTANCE = new FreeBets();

    private FreeBets() {}

    /** Register item + components and install this provider into the {@link FreeBetTokens} seam. */
    static void register(ModuleContext ctx) {
        VALUE = Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, ctx.id("free_bet_token_value"),
                DataComponentType.<Long>builder().persistent(Codec.LONG)
                        .networkSynchronized(ByteBufCodecs.VAR_LONG).build());
        BOUND_TO = Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, ctx.id("free_bet_token_bound_to"),
                DataComponentType.<UUID>builder().persistent(UUIDUtil.CODEC)
                        .networkSynchronized(UUIDUtil.STREAM_CODEC).build());
        EXPIRES = Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, ctx.id("free_bet_token_expires"),
                DataComponentType.<Long>builder().persistent(Codec.LONG)
                        .networkSynchronized(ByteBufCodecs.VAR_LONG).build());
        TOKEN = ctx.registry().item("free_bet_token", TokenItem::new,
                new Item.Properties().stacksTo(16).rarity(Rarity.UNCOMMON));
        FreeBetTokens.setProvider(INSTANCE);
    }

    /** Overworld game-time, the one clock tokens expire against (server-wide). */
    static long now(MinecraftServer server) {
        return server.overworld().getGameTime();
    }

    /** A fresh token stack bearing its three components. */
    public static ItemStack create(UUID owner, long value, long expires) {
        ItemStack s = new ItemStack(TOKEN);
        s.set(VALUE, value);
        s.set(BOUND_TO, owner);
        s.set(EXPIRES, expires);
        return s;
    }

    /** "" when this stack is the player's live token; else none | not_yours | expired. */
    static String invalid(ItemStack s, UUID player, long now) {
        // The check order fixes which reason is reported. A foreign item reads "none" before
        // ownership or expiry is looked at, and the TOKEN null test keeps this usable before
        // register has run.
        if (s.isEmpty() || TOKEN == null || !s.is(TOKEN)) return "none";
        Long v = s.get(VALUE);
        // A missing or non-positive value gets the same not_yours refusal as another player's
        // token.
        if (v == null || v <= 0L || !player.equals(s.get(BOUND_TO))) return "not_yours";
        Long e = s.get(EXPIRES);
        // Expiry is exclusive. At now == e the token already counts as expired, and a token
        // without an EXPIRES component is always expired.
        return (e != null && now < e) ? "" : "expired";
    }

    @Override
    public FreeBetTokens.@Nullable Held peek(ServerPlayer player) {
        ItemStack s = player.getItemInHand(InteractionHand.MAIN_HAND);
        // With comps disabled no token is ever offered, even a live one.
        if (!CompsService.enabled() || !invalid(s, player.getUUID(), now(player.level().getServer())).isEmpty()) {
            return null;
        }
        return new FreeBetTokens.Held(s.get(VALUE), s.get(EXPIRES));
    }

    @Override
    public FreeBetTokens.@Nullable Held take(ServerPlayer player) {
        FreeBetTokens.Held h = peek(player);
        if (h != null) {
            // Only one token leaves the stack, so a stack of up to 16 can fund up to 16 bets. The
            // change is broadcast so the client's hand updates at once.
            player.getItemInHand(InteractionHand.MAIN_HAND).shrink(1);
            player.inventoryMenu.broadcastChanges();
        }
        return h;
    }

    @Override
    public ItemStack stack(UUID owner, FreeBetTokens.Held token) {
        return create(owner, token.value(), token.expires());
    }

    @Override
    public void giveBack(MinecraftServer server, UUID player, FreeBetTokens.Held token) {
        ServerPlayer online = server.getPlayerList().getPlayer(player);
        // A player who is still listed but has already disconnected is treated as offline, so the
        // token goes to the queue instead of an inventory.
        if (online != null && !online.hasDisconnected()) {
            Inventories.giveOrDrop(online, create(player, token.value(), token.expires()));
            online.sendSystemMessage(
                    Component.translatable("msg.burmaldaholic.comps.token_returned", Texts.chips(token.value()))
                            .withStyle(ChatFormatting.GRAY));
        } else {
            CompsWorldData.get(server).queueToken(player, token);
        }
    }

    /** Login delivery: a fresh stack for each queued token. */
    static void deliver(ServerPlayer player) {
        MinecraftServer server = player.level().getServer();
        // Queued tokens are rebuilt with their original expiry. One that lapsed while queued
        // arrives expired and is removed by the next sweep.
        for (FreeBetTokens.Held h : CompsWorldData.get(server).drainTokens(player.getUUID())) {
            Inventories.giveOrDrop(player, create(player.getUUID(), h.value(), h.expires()));
        }
    }

    /** Remove expired tokens from the whole inventory and tell the player. */
    static void sweepExpired(ServerPlayer player) {
        long now = now(player.level().getServer());
        Inventory inv = player.getInventory();
        int removed = 0;
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack s = inv.getItem(i);
            // Only expired tokens are removed; a token bound to someone else stays. The whole
            // stack is cleared, and its full count goes into removed.
            if (!s.isEmpty() && s.is(TOKEN) && "expired".equals(invalid(s, player.getUUID(), now))) {
                removed += s.getCount();
                inv.setItem(i, ItemStack.EMPTY);
            }
        }
        if (removed > 0) {
            player.sendSystemMessage(Component.translatable("msg.burmaldaholic.comps.token_expired")
                    .withStyle(ChatFormatting.GRAY));
        }
    }

    /** The token item; its tooltip shows the token's value. */
    public static final class TokenItem extends Item {
        public TokenItem(Item.Properties properties) {
            super(properties);
        }

        @Override
        public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display,
                Consumer<Component> builder, TooltipFlag flag) {
            Long v = stack.get(VALUE);
            builder.accept(Component.translatable("item.burmaldaholic.free_bet_token.tooltip",
                    Texts.chips(v == null ? 0L : v)).withStyle(ChatFormatting.GRAY));
            builder.accept(Component.translatable("item.burmaldaholic.free_bet_token.bound")
                    .withStyle(ChatFormatting.DARK_GRAY));
        }
    }
}
