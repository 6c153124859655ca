// Stand-in for Minecraft's GiveCommand: only what the host's runs need.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.IdentifierArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** {@code /give <player> <item id> [count]}: puts the stack into the player's inventory. */
public final class GiveCommand {
    private GiveCommand() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("give").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.argument("player", EntityArgument.player())
                        .then(Commands.argument("item", IdentifierArgument.id())
                                .executes(c -> give(c, 1))
                                .then(Commands.argument("count", IntegerArgumentType.integer(1))
                                        .executes(c -> give(c, IntegerArgumentType.getInteger(c, "count")))))));
    }

    private static int give(CommandContext<CommandSourceStack> context, int count) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.getPlayer(context, "player");
        Identifier id = IdentifierArgument.getId(context, "item");
        Item item = BuiltInRegistries.ITEM.getOptional(id)
                .orElseThrow(() -> new CommandSyntaxException("Unknown item '" + id + "'"));
        ItemStack stack = new ItemStack(item, count);
        String name = stack.getHoverName().getString();
        // The boolean from add is ignored, so any part of the stack that does not fit is lost.
        // Minecraft's /give drops that remainder as an item entity at the player.
        player.getInventory().add(stack);
        context.getSource().sendSuccess(() -> Component.literal(
                "Gave " + count + " [" + name + "] to " + player.getName().getString()), true);
        return count;
    }
}
