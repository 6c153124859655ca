// Stand-in for Minecraft's CommandSourceStack: only what the mod calls.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Who runs a command: a player, or the server console when the player is null. */
public class CommandSourceStack {
    private static final PermissionSet CONSOLE = PermissionSet.ofLevel(4);

    private final MinecraftServer server;
    private final ServerPlayer player;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** The player running the command, or null for the console. */
    public ServerPlayer getPlayer() {
        return player;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    public Entity getEntity() {
        return player;
    }

    public ServerLevel getLevel() {
        return player != null ? player.level() : server.overworld();
    }

    public Vec3 getPosition() {
        // In this stub the console sits at 0, 0, 0, not at the overworld spawn as in Minecraft.
        return player != null ? player.position() : new Vec3(0, 0, 0);
    }

    public PermissionSet permissions() {
        return player != null ? player.permissions() : CONSOLE;
    }

    /**
     * allowLogging is ignored in this stub, unlike Minecraft, which also relays such messages to
     * operators when it is true.
     */
    public void sendSuccess(Supplier<Component> messageSupplier, boolean allowLogging) {
        send(messageSupplier.get());
    }

    public void sendFailure(Component message) {
        send(message.copy().withStyle(ChatFormatting.RED));
    }

    private void send(Component message) {
        if (player != null) player.sendSystemMessage(message);
        else System.out.println("[server] " + message.getString());
    }
}
