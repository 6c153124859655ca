package dev.midator.burmaldaholic.core.command;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.tree.CommandNode;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * The {@code /casino} root. Modules hang their subcommands under it: {@link #extend} for the
 * operators' ones, {@link #extendForPlayers} for the ones every player may run.
 */
public final class CasinoCommands {
    private static final List<Consumer<LiteralArgumentBuilder<CommandSourceStack>>> OPERATOR = new ArrayList<>();
    private static final List<Consumer<LiteralArgumentBuilder<CommandSourceStack>>> PLAYERS = new ArrayList<>();

    private CasinoCommands() {}

    /** Adds operator subcommands (permission level 2) under {@code /casino}. */
    public static void extend(Consumer<LiteralArgumentBuilder<CommandSourceStack>> branch) {
        OPERATOR.add(branch);
    }

    /** Adds subcommands under {@code /casino} that any player may run. */
    public static void extendForPlayers(Consumer<LiteralArgumentBuilder<CommandSourceStack>> branch) {
        PLAYERS.add(branch);
    }

    /** The player who hosts this integrated (single-player or LAN) world. */
    public static boolean isIntegratedHost(ServerPlayer player) {
        var server = player.level().getServer();
        return !server.isDedicatedServer() && server.isSingleplayerOwner(player.getUUID());
    }

    /** Builds {@code /casino} whenever the server builds its commands; bare {@code /casino} lists what the source may run. */
    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("casino");
            PLAYERS.forEach(b -> b.accept(root));
            LiteralArgumentBuilder<CommandSourceStack> operators = new LiteralArgumentBuilder<>("casino") {
                @Override
                public LiteralArgumentBuilder<CommandSourceStack> then(ArgumentBuilder<CommandSourceStack, ?> branch) {
                    Predicate<CommandSourceStack> own = branch.getRequirement();
                    root.then(branch.requires(s -> Commands.LEVEL_GAMEMASTERS.check(s.permissions()) && own.test(s)));
                    return this;
                }
            };
            OPERATOR.forEach(b -> b.accept(operators));
            root.executes(c -> {
                List<String> names = new ArrayList<>();
                for (CommandNode<CommandSourceStack> node : dispatcher.getRoot().getChild("casino").getChildren()) {
                    if (node.canUse(c.getSource())) names.add(node.getName());
                }
                c.getSource().sendSuccess(() -> Component.literal("/casino <" + String.join("|", names) + ">"), false);
                return 1;
            });
            dispatcher.register(root);
        });
    }
}
