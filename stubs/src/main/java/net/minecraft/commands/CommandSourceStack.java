package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    public ServerPlayer getPlayer() { throw new UnsupportedOperationException("stand-in"); }
    public ServerPlayer getPlayerOrException() throws CommandSyntaxException { throw new UnsupportedOperationException("stand-in"); }
    public void sendFailure(Component message) { throw new UnsupportedOperationException("stand-in"); }
    public void sendSuccess(Supplier<Component> messageSupplier, boolean allowLogging) { throw new UnsupportedOperationException("stand-in"); }
    protected CommandSourceStack() { }
}
