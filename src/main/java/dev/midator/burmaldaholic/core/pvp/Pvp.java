package dev.midator.burmaldaholic.core.pvp;

import com.google.gson.JsonElement;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.midator.burmaldaholic.core.command.CasinoCommands;
import dev.midator.burmaldaholic.core.pvp.logic.AnchorKind;
import dev.midator.burmaldaholic.core.util.Result;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.random.RandomGenerator;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.jspecify.annotations.Nullable;

/**
 * The PvP games: the modes a player can challenge another to, the one {@link PvpService}, and its
 * commands ({@code /casino challenge <player> <mode> <stake> [option]}, {@code /casino duel accept|decline}).
 */
public final class Pvp {
    /** The game id PvP plays resolve under. */
    public static final String GAME = "pvp";

    private static final PvpService SERVICE = new PvpService();
    private static final Map<String, Mode<?>> MODES = new LinkedHashMap<>();
    private static boolean registered;

    private Pvp() {}

    public static PvpService service() {
        return SERVICE;
    }

    /** Adds a mode players can be challenged to. */
    public static void mode(Mode<?> mode) {
        MODES.put(mode.id(), mode);
    }

    public static @Nullable Mode<?> mode(String id) {
        return MODES.get(id);
    }

    public static Set<String> modes() {
        return MODES.keySet();
    }

    /**
     * How a played match came out.
     *
     * @param winner the winning seat, or {@code Settlement.TIE}
     * @param ticks  how long the match plays on the screens
     * @param show   what the screens play, as the mode writes it
     */
    public record Outcome(int winner, int ticks, CompoundTag show) {}

    /** One PvP game: its params, where it is played, and how a match of it comes out. */
    public interface Mode<P> {
        String id();

        P defaults();

        JsonElement encodeParams(P params);

        /** The params read back, or null when they are not this mode's. */
        @Nullable P decodeParams(JsonElement json);

        /** The params the command's option word names, or null when the mode has no such option. */
        default @Nullable P option(String word) {
            return null;
        }

        /** Where {@code challenger} would play this mode, or null (and why, to them) when they can't here. */
        default PvpService.@Nullable Anchor anchor(ServerPlayer challenger) {
            return new PvpService.Anchor(AnchorKind.NONE, challenger.level(), challenger.blockPosition());
        }

        /** Plays a match of two seats out. */
        Outcome play(P params, RandomGenerator random);

        /** Ticks between the accept and the start of the play on every screen. */
        default int lead() {
            return 4;
        }

        /** The match has started: whatever the mode shows beyond the duellists' screens. */
        default void started(PvpMatch match, List<ServerPlayer> players) {}
    }

    /** Wires the service once: its tick, disconnects and the commands. */
    public static void register() {
        if (registered) return;
        registered = true;
        ServerTickEvents.END_SERVER_TICK.register(SERVICE::tick);
        ServerPlayConnectionEvents.DISCONNECT.register((h, server) -> SERVICE.left(h.getPlayer()));
        CasinoCommands.extendForPlayers(root -> root
                .then(Commands.literal("challenge")
                        .then(Commands.argument("player", EntityArgument.player())
                                .then(Commands.argument("mode", StringArgumentType.word())
                                        .then(Commands.argument("stake", LongArgumentType.longArg(1))
                                                .executes(c -> challenge(c, null))
                                                .then(Commands.argument("option", StringArgumentType.word())
                                                        .executes(c -> challenge(c, StringArgumentType.getString(c, "option"))))))))
                .then(Commands.literal("duel")
                        .then(Commands.literal("accept").executes(c -> answer(c, SERVICE.accept(c.getSource().getPlayerOrException()))))
                        .then(Commands.literal("decline").executes(c -> answer(c, SERVICE.decline(c.getSource().getPlayerOrException()))))));
    }

    private static int challenge(CommandContext<CommandSourceStack> c, @Nullable String option) throws CommandSyntaxException {
        ServerPlayer self = c.getSource().getPlayerOrException();
        ServerPlayer other = EntityArgument.getPlayer(c, "player");
        String id = StringArgumentType.getString(c, "mode");
        Mode<?> mode = MODES.get(id);
        JsonElement params = mode == null ? null : params(mode, option);
        if (mode == null || params == null) {
            c.getSource().sendFailure(Component.translatable(mode == null ? "msg.burmaldaholic.pvp.unknown_mode"
                    : "msg.burmaldaholic.pvp.unknown_option", mode == null ? id : option, String.join(", ", MODES.keySet())));
            return 0;
        }
        return answer(c, SERVICE.challenge(self, id, params, LongArgumentType.getLong(c, "stake"),
                new PvpService.Opponent(other)));
    }

    private static <P> @Nullable JsonElement params(Mode<P> mode, @Nullable String option) {
        P p = option == null ? mode.defaults() : mode.option(option);
        return p == null ? null : mode.encodeParams(p);
    }

    private static int answer(CommandContext<CommandSourceStack> c, Result<PvpMatch> r) {
        if (r.error() != null) {
            c.getSource().sendFailure(r.error());
            return 0;
        }
        return 1;
    }
}
