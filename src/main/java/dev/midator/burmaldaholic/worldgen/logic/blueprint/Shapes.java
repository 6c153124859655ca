package dev.midator.burmaldaholic.worldgen.logic.blueprint;

import dev.midator.burmaldaholic.worldgen.logic.BlockSpec;
import dev.midator.burmaldaholic.worldgen.logic.Facing;

/**
 * Grid-level shape classification of blocks by name and properties: full cubes, partial
 * blocks, collision heights, light transparency and fence connections.
 */
public final class Shapes {
    private Shapes() {}

    /**
     * Matches only names ending in "_fence", so fence gates ("_fence_gate") are not fences here.
     */
    public static boolean isFence(String n) {
        return n.endsWith("_fence");
    }

    public static boolean isPane(String n) {
        return n.endsWith("glass_pane") || n.equals("minecraft:iron_bars") || n.endsWith("_bars");
    }

    public static boolean isWall(String n) {
        return n.endsWith("_wall");
    }

    public static boolean isStairs(String n) {
        return n.endsWith("_stairs");
    }

    /** Tree trunks and other blocks that carry an {@code axis} property. */
    public static boolean hasAxis(String n) {
        return n.endsWith("_log")
                || n.endsWith("_wood")
                || n.endsWith("_stem")
                || n.endsWith("_hyphae")
                || n.endsWith("pillar")
                || n.equals("minecraft:hay_block")
                || n.endsWith("basalt")
                || n.equals("minecraft:bone_block")
                || n.endsWith("chain")
                || n.equals("minecraft:bamboo_block")
                || n.endsWith("_froglight")
                || n.equals("minecraft:muddy_mangrove_roots");
    }

    /** One-sixteenth floor coverings. */
    public static boolean isCarpet(String n) {
        return n.endsWith("_carpet") || n.equals("minecraft:moss_carpet");
    }

    /**
     * Decided by name alone; a null block is not passable, though collisionTop treats null as full
     * height.
     */
    public static boolean passable(BlockSpec b) {
        if (b == null) {
            return false;
        }
        String n = b.name();
        return n.equals("minecraft:air")
                || isCarpet(n)
                || n.endsWith("_wall_banner")
                || n.endsWith("_pressure_plate")
                || n.endsWith("_button")
                || n.endsWith("torch")
                || n.equals("minecraft:light");
    }

    /** A block that fills its whole cell — everything else is flat, partial, or decorative. */
    public static boolean fullCube(BlockSpec b) {
        if (b == null) {
            return false;
        }
        String n = b.name();
        // The mod's own blocks are never full cubes, whatever their name ends in.
        if (n.startsWith("burmaldaholic:")) {
            return false;
        }
        // A slab fills its cell only when its type is "double"; a missing type counts as not full.
        if (n.endsWith("_slab")) {
            return "double".equals(b.properties().get("type"));
        }
        return !(passable(b)
                || isStairs(n)
                || isFence(n)
                || isPane(n)
                || n.endsWith("_fence_gate")
                || n.endsWith("_wall")
                || n.endsWith("chain")
                || (n.endsWith("lantern") && !n.equals("minecraft:sea_lantern"))
                || n.endsWith("candle")
                || n.endsWith("_banner")
                || n.contains("potted_")
                || n.equals("minecraft:flower_pot")
                || n.endsWith("_trapdoor")
                || n.endsWith("_door")
                || n.equals("minecraft:end_rod")
                || n.endsWith("lightning_rod")
                || n.equals("minecraft:lectern")
                || n.equals("minecraft:brewing_stand")
                || n.endsWith("cauldron")
                || n.endsWith("chest")
                || n.endsWith("campfire")
                || n.endsWith("azalea")
                || n.endsWith("_sapling")
                || n.equals("minecraft:decorated_pot")
                || n.endsWith("_shelf")
                || n.equals("minecraft:ladder")
                || n.endsWith("_bed")
                || n.equals("minecraft:anvil")
                || n.equals("minecraft:bell")
                || n.endsWith("_head")
                || n.endsWith("_skull")
                || n.equals("minecraft:scaffolding")
                || n.endsWith("_carpet")
                || n.equals("minecraft:snow")
                || n.equals("minecraft:sea_pickle")
                || n.equals("minecraft:flowering_azalea")
                || n.equals("minecraft:big_dripleaf")
                || n.equals("minecraft:fern")
                || n.equals("minecraft:short_grass")
                || n.endsWith("_tulip")
                || n.equals("minecraft:poppy")
                || n.equals("minecraft:grindstone")
                || n.equals("minecraft:enchanting_table")
                || n.equals("minecraft:stonecutter")
                || n.equals("minecraft:hopper")
                || n.endsWith("_sign")
                || n.equals("minecraft:cake")
                || n.equals("minecraft:composter")
                || n.equals("minecraft:daylight_detector"));
    }

    /**
     * The height above the cell floor of the solid surface a block presents to a player
     * standing on it (0 = nothing to stand on, 1 = a full block, 1.5 = fences and walls).
     * A missing block counts as a full one.
     */
    public static double collisionTop(BlockSpec b) {
        if (b == null) {
            return 1.0;
        }
        String n = b.name();
        if (passable(b)
                || n.endsWith("_sapling")
                || n.equals("minecraft:fern")
                || n.equals("minecraft:short_grass")
                || n.endsWith("_tulip")
                || n.equals("minecraft:poppy")
                || n.endsWith("_sign")
                || n.equals("minecraft:big_dripleaf")) {
            // Carpet is passable but still reports a 1/16 top (0.0625); every other block in this
            // group reports 0.
            return isCarpet(n) ? 0.0625 : 0.0;
        }
        if (n.endsWith("_slab")) {
            // Only a bottom slab is half height; top, double or a missing type give 1.0.
            return "bottom".equals(b.properties().get("type")) ? 0.5 : 1.0;
        }
        if (n.endsWith("_trapdoor")) {
            // Only a closed bottom trapdoor is a low sill; open or top ones count as full height.
            boolean open = "true".equals(b.properties().get("open"));
            // A closed bottom trapdoor is 3/16 (0.1875) high.
            return (open || "top".equals(b.properties().get("half"))) ? 1.0 : 0.1875;
        }
        if (isFence(n) || n.endsWith("_wall") || n.endsWith("_fence_gate")) {
            // An open gate has nothing to stand on; fences, walls and closed gates are 1.5 so they
            // cannot be stepped over.
            return n.endsWith("_fence_gate") && "true".equals(b.properties().get("open")) ? 0.0 : 1.5;
        }
        if (n.endsWith("lantern") && !n.equals("minecraft:sea_lantern")) {
            // A hanging lantern reports 10/16 (0.625) and a standing one 9/16 (0.5625).
            return "true".equals(b.properties().get("hanging")) ? 0.625 : 0.5625;
        }
        if (n.endsWith("candle")) {
            return 0.375;
        }
        if (n.contains("potted_")
                || n.equals("minecraft:flower_pot")
                || n.equals("minecraft:sea_pickle")
                || n.equals("minecraft:daylight_detector")) {
            return 0.375;
        }
        if (n.equals("minecraft:snow")) {
            // Layers 1 gives 0 and layers 8 gives 7/8 (0.875); a missing value counts as 1, and a
            // non-numeric one throws NumberFormatException.
            return (Integer.parseInt(b.properties().getOrDefault("layers", "1")) - 1) / 8.0;
        }
        return switch (n) {
            case "minecraft:lectern" -> 0.9375;
            case "minecraft:brewing_stand" -> 0.875;
            case "minecraft:campfire", "minecraft:soul_campfire" -> 0.4375;
            case "minecraft:chest", "minecraft:trapped_chest", "minecraft:ender_chest" -> 0.875;
            case "minecraft:enchanting_table" -> 0.75;
            case "minecraft:stonecutter" -> 0.5625;
            case "minecraft:cake" -> 0.5;
            // Beds are 9/16 high and heads and skulls half a block; any other name counts as a
            // full block.
            default -> n.endsWith("_bed") ? 0.5625 : (n.endsWith("_head") || n.endsWith("_skull") ? 0.5 : 1.0);
        };
    }

    /**
     * Whether light passes through a block: anything that is not a full cube (except the
     * mod's own blocks), plus glass and leaves.
     */
    public static boolean transparent(BlockSpec b) {
        if (b == null) {
            return false;
        }
        String n = b.name();
        // Since && binds tighter than ||, any name ending in "glass" or "_leaves" is transparent,
        // even a full cube or a mod block.
        return !fullCube(b) && !n.startsWith("burmaldaholic:") || n.endsWith("glass") || n.endsWith("_leaves");
    }

    /**
     * Whether {@code self} connects to {@code n} seen from {@code face}: fences reach fences
     * of the same material kind, fence gates only along their own axis, and full cubes other
     * than leaves. Other blocks also connect to any pane or wall.
     */
    static boolean connects(String self, BlockSpec n, Facing face) {
        // Nothing connects to an empty cell.
        if (n == null) {
            return false;
        }
        String o = n.name();
        if (isFence(self)) {
            // Nether brick fences connect only to nether brick fences, and other fences only to
            // fences that are not nether brick.
            boolean selfNether = self.contains("nether_brick");
            if (isFence(o)) {
                return selfNether == o.contains("nether_brick");
            }
            if (o.endsWith("_fence_gate")) {
                // A gate facing north or south runs along the x axis.
                String f = n.properties().getOrDefault("facing", "north");
                boolean gateAlongX = f.equals("north") || f.equals("south");
                // A north- or south-facing gate joins a fence only when seen from the east or
                // west, and the reverse for east and west gates.
                return gateAlongX == (face == Facing.EAST || face == Facing.WEST);
            }
            return fullCube(n) && !o.endsWith("_leaves");
        }
        // Blocks that are not fences (panes, walls and so on) join any pane or wall, whatever its
        // material.
        if (isPane(o) || o.endsWith("_wall")) {
            return true;
        }
        return fullCube(n) && !o.endsWith("_leaves");
    }
}
