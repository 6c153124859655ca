// Stand-in for Minecraft's TeleportCommand: only what the host's runs need.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** {@code /tp <x> <y> <z>}: moves the player running it. */
public final class TeleportCommand {
    private TeleportCommand() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Only absolute x y z is accepted here, as plain doubles, and only the player running it
        // moves; Minecraft's /tp also takes target entities and relative ~ coordinates.
        dispatcher.register(Commands.literal("tp").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.argument("x", DoubleArgumentType.doubleArg())
                        .then(Commands.argument("y", DoubleArgumentType.doubleArg())
                                .then(Commands.argument("z", DoubleArgumentType.doubleArg())
                                        .executes(c -> {
                                            ServerPlayer player = c.getSource().getPlayerOrException();
                                            double x = DoubleArgumentType.getDouble(c, "x");
                                            double y = DoubleArgumentType.getDouble(c, "y");
                                            double z = DoubleArgumentType.getDouble(c, "z");
                                            player.teleportTo(x, y, z);
                                            c.getSource().sendSuccess(() -> Component.literal("Teleported "
                                                    + player.getName().getString() + " to " + x + ", " + y + ", " + z), true);
                                            return 1;
                                        })))));
    }
}
