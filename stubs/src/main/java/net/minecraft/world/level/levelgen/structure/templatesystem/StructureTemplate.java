// Stand-in for Minecraft's StructureTemplate: only what the mod calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * A block template read from structure NBT ({@code size}, {@code palette}, {@code blocks}), placed turned about its
 * origin corner. Jigsaw blocks become their {@code final_state}; structure blocks are not placed.
 */
public class StructureTemplate {
    public static final String JIGSAW = "minecraft:jigsaw";
    public static final String STRUCTURE_BLOCK = "minecraft:structure_block";

    /** One block of the template: where, its state as text ({@code id[key=value,...]}) and its block-entity data. */
    public record StructureBlockInfo(BlockPos pos, String state, CompoundTag nbt) {
        public String block() {
            int i = state.indexOf('[');
            return i < 0 ? state : state.substring(0, i);
        }
    }

    private Vec3i size = new Vec3i(0, 0, 0);
    private final List<StructureBlockInfo> blocks = new ArrayList<>();

    public void load(CompoundTag tag) {
        ListTag s = tag.getListOrEmpty("size");
        size = new Vec3i(number(s.get(0)), number(s.get(1)), number(s.get(2)));
        List<String> palette = new ArrayList<>();
        for (Tag t : tag.getListOrEmpty("palette")) {
            CompoundTag e = t.asCompound().orElseThrow();
            StringBuilder state = new StringBuilder(e.getStringOr("Name", "minecraft:air"));
            CompoundTag props = e.getCompoundOrEmpty("Properties");
            if (!props.isEmpty()) {
                state.append('[');
                for (String k : props.keySet()) state.append(k).append('=').append(props.getStringOr(k, "")).append(',');
                state.setCharAt(state.length() - 1, ']');
            }
            palette.add(state.toString());
        }
        blocks.clear();
        for (Tag t : tag.getListOrEmpty("blocks")) {
            CompoundTag b = t.asCompound().orElseThrow();
            ListTag p = b.getListOrEmpty("pos");
            blocks.add(new StructureBlockInfo(new BlockPos(number(p.get(0)), number(p.get(1)), number(p.get(2))),
                    palette.get(b.getIntOr("state", 0)), b.getCompound("nbt").orElse(null)));
        }
    }

    private static int number(Tag t) {
        return t.asNumber().orElseThrow().intValue();
    }

    public Vec3i getSize(Rotation rotation) {
        return rotation.ordinal() % 2 == 0 ? size : new Vec3i(size.getZ(), size.getY(), size.getX());
    }

    /** {@code local} turned about the template's origin corner: one clockwise turn takes (x, z) to (-z, x). */
    public static BlockPos transform(BlockPos local, Rotation rotation) {
        int x = local.getX(), z = local.getZ();
        return switch (rotation) {
            case CLOCKWISE_90 -> new BlockPos(-z, local.getY(), x);
            case CLOCKWISE_180 -> new BlockPos(-x, local.getY(), -z);
            case COUNTERCLOCKWISE_90 -> new BlockPos(z, local.getY(), -x);
            case NONE -> local;
        };
    }

    public BoundingBox getBoundingBox(BlockPos pos, Rotation rotation) {
        BlockPos a = transform(BlockPos.ZERO, rotation), b = transform(new BlockPos(size.getX() - 1, size.getY() - 1, size.getZ() - 1), rotation);
        return new BoundingBox(pos.getX() + a.getX(), pos.getY() + a.getY(), pos.getZ() + a.getZ(),
                pos.getX() + b.getX(), pos.getY() + b.getY(), pos.getZ() + b.getZ());
    }

    /** The template's blocks of one block id at their world positions, with jigsaw orientations turned. */
    public List<StructureBlockInfo> filterBlocks(BlockPos pos, Rotation rotation, String blockId) {
        List<StructureBlockInfo> out = new ArrayList<>();
        for (StructureBlockInfo b : blocks) {
            if (!b.block().equals(blockId)) continue;
            String state = b.state();
            if (blockId.equals(JIGSAW)) {
                Direction front = front(state);
                // Only the front part of the orientation is turned here, and turning leaves up and
                // down as they are. Minecraft turns the whole front-and-top orientation, so an up-
                // or down-facing jigsaw's top turns too.
                state = state.replace("orientation=" + front.getSerializedName(), "orientation=" + rotation.rotate(front).getSerializedName());
            }
            out.add(new StructureBlockInfo(at(pos, b.pos(), rotation), state, b.nbt()));
        }
        return out;
    }

    private static BlockPos at(BlockPos pos, BlockPos local, Rotation rotation) {
        BlockPos t = transform(local, rotation);
        return pos.offset(t.getX(), t.getY(), t.getZ());
    }

    /** A jigsaw's front, from its {@code orientation=<front>_<top>} state. */
    public static Direction front(String jigsawState) {
        int i = jigsawState.indexOf("orientation=") + "orientation=".length();
        String name = jigsawState.substring(i, jigsawState.indexOf('_', i));
        for (Direction d : Direction.values()) if (d.getSerializedName().equals(name)) return d;
        throw new IllegalArgumentException("bad jigsaw orientation in " + jigsawState);
    }

    /** Places the blocks inside {@code box}, turned; a block the game does not know is placed as air, as Minecraft does. */
    public void placeInWorld(WorldGenLevel level, BlockPos pos, Rotation rotation, BoundingBox box) {
        for (StructureBlockInfo b : blocks) {
            BlockPos at = at(pos, b.pos(), rotation);
            // Here structure blocks are always skipped, and jigsaws always become their
            // final_state. In Minecraft, the template places both as stored. A pool element's
            // place settings then drop structure blocks and swap jigsaws through processors.
            if (!box.isInside(at) || b.block().equals(STRUCTURE_BLOCK)) continue;
            String text = b.block().equals(JIGSAW) ? b.nbt().getStringOr("final_state", "minecraft:air") : b.state();
            level.setBlock(at, state(text).rotate(rotation), Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
            BlockEntity be = level.getBlockEntity(at);
            if (be != null && b.nbt() != null && !b.block().equals(JIGSAW)) be.loadFull(b.nbt());
        }
    }

    private static BlockState state(String text) {
        try {
            return Level.parseState(text);
        } catch (IllegalArgumentException unknown) {
            return Blocks.AIR.defaultBlockState();
        }
    }
}
