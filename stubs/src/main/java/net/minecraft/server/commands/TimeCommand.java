// Stand-in for Minecraft's TimeCommand: only what the host's runs need.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

/** {@code /time add <ticks>}: moves the day time of every level forward. */
public final class TimeCommand {
    private static final long DAY = 24000L;

    private TimeCommand() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Only /time add exists here, taking plain ticks; Minecraft also has set and query, and
        // its time argument also accepts d, s and t units.
        dispatcher.register(Commands.literal("time").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal("add")
                        .then(Commands.argument("time", IntegerArgumentType.integer(0))
                                .executes(c -> {
                                    int ticks = IntegerArgumentType.getInteger(c, "time");
                                    for (ServerLevel level : c.getSource().getServer().getAllLevels()) {
                                        level.setDayTime(level.getDayTime() + ticks);
                                    }
                                    int time = (int) (c.getSource().getLevel().getDayTime() % DAY);
                                    c.getSource().sendSuccess(() -> Component.literal("Set the time to " + time), true);
                                    return time;
                                }))));
    }
}
