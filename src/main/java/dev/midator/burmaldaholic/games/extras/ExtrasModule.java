package dev.midator.burmaldaholic.games.extras;

import dev.midator.burmaldaholic.core.command.CasinoCommands;
import dev.midator.burmaldaholic.core.module.CasinoModule;
import dev.midator.burmaldaholic.core.module.ModuleContext;
import dev.midator.burmaldaholic.core.table.MultiBlockTableBlock;
import dev.midator.burmaldaholic.core.table.TableType;
import dev.midator.burmaldaholic.core.table.parts.MachineKind;
import dev.midator.burmaldaholic.core.text.Texts;
import dev.midator.burmaldaholic.games.extras.logic.Payouts;
import dev.midator.burmaldaholic.games.extras.net.ExtrasActionPayload;
import dev.midator.burmaldaholic.games.extras.net.ExtrasErrorPayload;
import dev.midator.burmaldaholic.games.extras.net.ExtrasScreenPayload;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.jspecify.annotations.Nullable;

/**
 * The extras: the wheel of fortune and the plinko machine, and the scenes without a block (coin flip, dice against
 * the house, scratch cards) that {@code /casino coin|dice|scratch} opens. Scene actions arrive as
 * {@link ExtrasActionPayload} and go to the handler registered for their game in {@link #SCENES}.
 */
public final class ExtrasModule implements CasinoModule {
    public static final String ID = "extras";
    /** The stake's limits on every extra (the VIP tier's cap may lower the maximum). */
    public static final long MIN = 1, MAX = 1_000;

    public static TableType<WheelBlockEntity> WHEEL;
    public static TableType<PlinkoBlockEntity> PLINKO;

    /** Each scene's action handler, by the game key its screen sends. */
    public static final Map<String, BiConsumer<ServerPlayer, ExtrasActionPayload>> SCENES = new HashMap<>();

    @Override
    public String id() {
        return ID;
    }

    @Override
    public void register(ModuleContext ctx) {
        WHEEL = TableType.register(ctx, "wheel_of_fortune", WheelBlockEntity::new,
                (props, type) -> MultiBlockTableBlock.machine(props, type, MachineKind.WHEEL));
        PLINKO = TableType.register(ctx, "plinko_machine", PlinkoBlockEntity::new,
                (props, type) -> MultiBlockTableBlock.machine(props, type, MachineKind.PLINKO));
        ExtrasScreenPayload.TYPE = ctx.payloads().clientbound("extras_screen", ExtrasScreenPayload.CODEC);
        ExtrasErrorPayload.TYPE = ctx.payloads().clientbound("extras_error", ExtrasErrorPayload.CODEC);
        ExtrasActionPayload.TYPE = ctx.payloads().serverbound("extras_action", ExtrasActionPayload.CODEC, (payload, context) -> {
            var handler = SCENES.get(payload.game());
            if (handler != null) handler.accept(context.player(), payload);
        });
        ExtrasScenes.register();
        CasinoCommands.extendForPlayers(root -> {
            for (String game : ExtrasScenes.GAMES)
                root.then(Commands.literal(game).executes(c -> {
                    ExtrasScenes.open(c.getSource().getPlayerOrException(), game);
                    return 1;
                }));
        });
    }

    /** Why a stake can't be played with {@code balance} under {@code max}; null when it can. */
    public static @Nullable Component refuse(long stake, long balance, long max) {
        String why = Payouts.refusal(stake, balance, MIN, max);
        if (why == null) return null;
        return why.equals("balance")
                ? Component.translatable("gui.burmaldaholic.extras.error.balance", Texts.chips(stake), Texts.chips(balance))
                : Component.translatable("gui.burmaldaholic.extras.error.stake_range", Texts.chips(MIN), Texts.chips(max));
    }

    /** Sends a scene's state; {@code open} opens the scene when the player has none of it open. */
    public static void screen(ServerPlayer player, String screen, CompoundTag state, boolean open) {
        if (ServerPlayNetworking.canSend(player, ExtrasScreenPayload.TYPE))
            ServerPlayNetworking.send(player, new ExtrasScreenPayload(screen, state, open));
    }

    /** Shows a refusal on the player's open scene. */
    public static void error(ServerPlayer player, Component message) {
        if (ServerPlayNetworking.canSend(player, ExtrasErrorPayload.TYPE))
            ServerPlayNetworking.send(player, new ExtrasErrorPayload(message));
    }
}
