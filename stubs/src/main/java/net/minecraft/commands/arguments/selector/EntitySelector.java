// Stand-in for Minecraft's EntitySelector: only what the mod calls.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Comparator;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/** A parsed player target: a player name, {@code @s} (the source's player) or {@code @p} (the nearest player). */
public class EntitySelector {
    private final String target;

    public EntitySelector(String target) {
        this.target = target;
    }

    public ServerPlayer findSinglePlayer(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = switch (target) {
            case "@s" -> source.getPlayer();
            case "@p" -> {
                Vec3 position = source.getPosition();
                yield source.getServer().getPlayerList().getPlayers().stream()
                        .filter(p -> p.level() == source.getLevel())
                        .min(Comparator.comparingDouble(p -> p.distanceToSqr(position)))
                        .orElse(null);
            }
            default -> source.getServer().getPlayerList().getPlayerByName(target);
        };
        if (player == null) throw new CommandSyntaxException("No player was found");
        return player;
    }
}
