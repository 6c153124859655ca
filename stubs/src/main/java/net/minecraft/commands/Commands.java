package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import net.minecraft.server.permissions.PermissionCheck;

public class Commands {
    public static final PermissionCheck LEVEL_GAMEMASTERS = null;
    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) { throw new UnsupportedOperationException("stand-in"); }
    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) { throw new UnsupportedOperationException("stand-in"); }
    protected Commands() { }
    public CommandDispatcher<CommandSourceStack> getDispatcher() { throw new UnsupportedOperationException("stand-in"); }
    public void performPrefixedCommand(CommandSourceStack source, String command) { throw new UnsupportedOperationException("stand-in"); }

}
