// Stand-in for Minecraft's PlaceCommand: only what the host's runs need.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.IdentifierArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/**
 * {@code /place structure <id> [<x> <y> <z>]}: asks the structure for a start in the chunk of the position (the
 * player's by default), with any biome allowed, and places it chunk by chunk.
 */
public final class PlaceCommand {
    private PlaceCommand() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        RequiredArgumentBuilder<CommandSourceStack, Identifier> id = Commands.argument("structure", IdentifierArgument.id());
        dispatcher.register(Commands.literal("place").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal("structure").then(id
                        .executes(c -> place(c, BlockPos.containing(c.getSource().getPosition())))
                        .then(Commands.argument("x", IntegerArgumentType.integer(-30_000_000))
                                .then(Commands.argument("y", IntegerArgumentType.integer(-30_000_000))
                                        .then(Commands.argument("z", IntegerArgumentType.integer(-30_000_000))
                                                .executes(c -> place(c, new BlockPos(IntegerArgumentType.getInteger(c, "x"),
                                                        IntegerArgumentType.getInteger(c, "y"), IntegerArgumentType.getInteger(c, "z"))))))))));
    }

    private static int place(CommandContext<CommandSourceStack> c, BlockPos pos) {
        CommandSourceStack source = c.getSource();
        ServerLevel level = source.getLevel();
        Identifier id = IdentifierArgument.getId(c, "structure");
        Structure structure = level.registryAccess().lookupOrThrow(Registries.STRUCTURE).getValue(id);
        // An unknown id is reported through sendFailure with a result of 0. In Minecraft the
        // structure argument fails while parsing and the command throws a syntax error.
        if (structure == null) {
            source.sendFailure(Component.literal("There is no structure with type \"" + id + "\""));
            return 0;
        }
        ServerChunkCache chunks = level.getChunkSource();
        StructureStart start = structure.generate(level.registryAccess(), chunks.getGenerator(), null, chunks.randomState(),
                level.getServer().getStructureManager(), chunks.getGeneratorState().getLevelSeed(), new ChunkPos(pos), level, b -> true);
        if (!start.isValid()) {
            source.sendFailure(Component.literal("Failed to place structure"));
            return 0;
        }
        BoundingBox box = start.getBoundingBox();
        // The chunks under the box are not checked for being loaded before placing. Minecraft's
        // /place checks them and fails when any is unloaded.
        for (int cx = box.minX() >> 4; cx <= box.maxX() >> 4; cx++) {
            for (int cz = box.minZ() >> 4; cz <= box.maxZ() >> 4; cz++) {
                ChunkPos cp = new ChunkPos(cx, cz);
                start.placeInChunk(level, level.structureManager(), chunks.getGenerator(), level.getRandom(),
                        new BoundingBox(cp.getMinBlockX(), level.getMinY(), cp.getMinBlockZ(), cp.getMaxBlockX(), level.getMaxY(), cp.getMaxBlockZ()), cp);
            }
        }
        source.sendSuccess(() -> Component.literal("Generated new structure \"" + id + "\" at " + pos.getX() + ", " + pos.getY() + ", " + pos.getZ()), true);
        return 1;
    }
}
