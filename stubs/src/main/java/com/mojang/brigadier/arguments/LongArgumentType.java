package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

public class LongArgumentType implements ArgumentType<Long> {
    public static long getLong(CommandContext<?> context, String name) { throw new UnsupportedOperationException("stand-in"); }
    public static LongArgumentType longArg(long min) { throw new UnsupportedOperationException("stand-in"); }
    protected LongArgumentType() { }
}
