package dev.midator.burmaldaholic.worldgen.logic.pieces;

import dev.midator.burmaldaholic.worldgen.logic.BlockSpec;
import dev.midator.burmaldaholic.worldgen.logic.Facing;
import dev.midator.burmaldaholic.worldgen.logic.VillageStyle;
import dev.midator.burmaldaholic.worldgen.logic.blueprint.FacadeKind;
import dev.midator.burmaldaholic.worldgen.logic.blueprint.Facades;
import dev.midator.burmaldaholic.worldgen.logic.blueprint.Kit;
import dev.midator.burmaldaholic.worldgen.logic.blueprint.Palette;
import dev.midator.burmaldaholic.worldgen.logic.blueprint.Role;
import dev.midator.burmaldaholic.worldgen.logic.blueprint.RoofKind;

import java.util.List;
import java.util.Optional;

/** The five overworld realizations of the shared casino blueprints.
 *
 *  <p>Each style is a {@link Style}: a palette, a roof and facade vocabulary,
 *  and a signature kit. {@link #TUDOR} is the bare {@link Style#TUDOR TUDOR}
 *  style.
 */
public final class OverworldStyles {

    private OverworldStyles() {}

    private static String tag(String id) {
        return "burmaldaholic:has_structure/casino_" + id;
    }

    /**
     * Level 0 makes this a water source block.
     */
    private static final BlockSpec WATER = BlockSpec.mc("water", "level", "0");

    // --- Signatures --------------------------------------------------------

    /** Tudor: a bookshelf topped by a planter, flanked by lantern-lit counter slabs. */
    static final Kit TUDOR_SIGNATURE = (b, x, y, z, front) -> {
        // The t = -1 and +1 offsets along this axis put the paired blocks on either side of (x,
        // z).
        Facing across = front.rotate(1);
        b.set(x, y, z, BlockSpec.mc("bookshelf"));
        b.set(x, y + 1, z, Role.PLANTER);
        for (int t : new int[]{-1, 1}) {
            b.set(x + t * across.dx(), y, z + t * across.dz(), b.palette().get(Role.COUNTER).slab("top"));
            b.set(x + t * across.dx(), y + 1, z + t * across.dz(), Facades.LANTERN);
        }
    };

    /** Oasis: a water basin ringed by counter blocks, a lamp behind it and planters at the back corners. */
    static final Kit OASIS_SIGNATURE = (b, x, y, z, front) -> {
        Facing across = front.rotate(1);
        // (bx, bz) is one block behind the centre, on the side opposite front.
        int bx = x - front.dx(), bz = z - front.dz();
        b.set(x, y, z, WATER);
        // The ring covers every Facing, including (bx, bz), so the lamp at y + 1 stands on a
        // counter block.
        for (Facing f : Facing.values()) b.set(x + f.dx(), y, z + f.dz(), Role.COUNTER);
        b.set(bx, y + 1, bz, Role.LIGHT);
        b.set(bx, y + 2, bz, b.palette().get(Role.ACCENT).slab("bottom"));
        for (int t : new int[]{-1, 1}) {
            // Offsetting both sideways and one step back puts the planters on the two rear
            // diagonals.
            b.set(x + t * across.dx() - front.dx(), y, z + t * across.dz() - front.dz(), Role.PLANTER);
        }
    };

    /** Safari: a hay bale under a lantern, flanked by decorated pots. */
    static final Kit SAFARI_SIGNATURE = (b, x, y, z, front) -> {
        Facing across = front.rotate(1);
        b.set(x, y, z, BlockSpec.mc("hay_block", "axis", "y"));
        b.set(x, y + 1, z, Facades.LANTERN);
        for (int t : new int[]{-1, 1}) {
            b.set(x + t * across.dx(), y, z + t * across.dz(),
                    BlockSpec.mc("decorated_pot", "cracked", "false", "facing", front.id(), "waterlogged", "false"));
        }
    };

    /** Alpine: a lit campfire capped by an accent slab, flanked by accent
     *  blocks topped with spruce logs. */
    static final Kit ALPINE_SIGNATURE = (b, x, y, z, front) -> {
        Facing across = front.rotate(1);
        b.set(x, y, z, BlockSpec.mc("campfire", "facing", front.id(), "lit", "true",
                "signal_fire", "false", "waterlogged", "false"));
        b.set(x, y + 1, z, b.palette().get(Role.ACCENT).slab("bottom"));
        for (int t : new int[]{-1, 1}) {
            b.set(x + t * across.dx(), y, z + t * across.dz(), Role.ACCENT);
            // The log axis follows the flank direction, so the logs lie along the line of the
            // pair.
            b.set(x + t * across.dx(), y + 1, z + t * across.dz(),
                    BlockSpec.mc("spruce_log", "axis", across.dx() != 0 ? "x" : "z"));
        }
    };

    /** Ice palace: a frame, roof and bulb column with snow drifted beside it. */
    static final Kit ICE_SIGNATURE = (b, x, y, z, front) -> {
        Facing across = front.rotate(1);
        b.set(x, y, z, Role.FRAME);
        b.set(x, y + 1, z, Role.ROOF);
        b.set(x, y + 2, z, Role.BULB);
        for (int t : new int[]{-1, 1}) b.set(x + t * across.dx(), y, z + t * across.dz(), BlockSpec.mc("snow", "layers", "3"));
    };

    // --- Styles ------------------------------------------------------------

    public static final Style TUDOR = Style.TUDOR;
    /**
     * Static fields initialize in textual order, so the signature kits must stay declared above
     * these styles, or style() would receive null kits.
     */
    public static final Style OASIS = style("oasis", OverworldPalettes.OASIS, RoofKind.FLAT_DOME, FacadeKind.DECO_FINS, OASIS_SIGNATURE);
    public static final Style SAFARI = style("safari", OverworldPalettes.SAFARI, RoofKind.THATCH, FacadeKind.VERANDAH, SAFARI_SIGNATURE);
    public static final Style ALPINE = style("alpine", OverworldPalettes.ALPINE, RoofKind.STEEP_GABLE, FacadeKind.CHALET_BALCONY, ALPINE_SIGNATURE);
    public static final Style ICE_PALACE = style("ice_palace", OverworldPalettes.ICE_PALACE, RoofKind.ICE_DOME, FacadeKind.ICE_COLONNADE, ICE_SIGNATURE);

    /** A variant's manifest tag follows its style. */
    private static Style style(String id, Palette palette, RoofKind roof, FacadeKind facade, Kit centre) {
        // The manifest tag is derived from the id, so "oasis" gives
        // "burmaldaholic:has_structure/casino_oasis"; renaming an id also renames its tag.
        return new Style(id, palette, roof, facade, tag(id), Style.Signature.of(roof, centre));
    }

    /** All five village styles, tudor first. */
    public static List<Style> all() {
        return List.of(TUDOR, OASIS, SAFARI, ALPINE, ICE_PALACE);
    }

    /**
     * Matching is exact and case-sensitive; an unknown or null id gives an empty Optional, and
     * duplicate ids would resolve to the first style in all().
     */
    public static Optional<Style> byId(String id) {
        return all().stream().filter(s -> s.id().equals(id)).findFirst();
    }

    /** The style for a village of this kind. */
    public static Style forVillage(VillageStyle v) {
        // There is no default branch, so a new VillageStyle constant fails compilation until it is
        // mapped here.
        return switch (v) {
            case PLAINS -> TUDOR;
            case DESERT -> OASIS;
            case SAVANNA -> SAFARI;
            case TAIGA -> ALPINE;
            case SNOWY -> ICE_PALACE;
        };
    }

    /** Worldgen biomes for the style's variant: the biomes of its village kind,
     *  plus a few fitting natural biomes. */
    public static List<String> biomes(Style s) {
        // Keys must match the ids passed to style() and the id of Style.TUDOR, or biomes() throws
        // for that style. Entries starting with '#' are biome tags; the rest are single biomes.
        return switch (s.id()) {
            case "tudor" -> List.of("#minecraft:has_structure/village_plains",
                    "minecraft:meadow", "minecraft:forest", "minecraft:birch_forest", "minecraft:flower_forest");
            case "oasis" -> List.of("#minecraft:has_structure/village_desert",
                    "minecraft:badlands", "minecraft:wooded_badlands");
            case "safari" -> List.of("#minecraft:has_structure/village_savanna",
                    "minecraft:savanna_plateau");
            case "alpine" -> List.of("#minecraft:has_structure/village_taiga",
                    "minecraft:cherry_grove", "minecraft:old_growth_spruce_taiga");
            case "ice_palace" -> List.of("#minecraft:has_structure/village_snowy",
                    "minecraft:snowy_taiga", "minecraft:ice_spikes");
            default -> throw new IllegalArgumentException("unknown style " + s.id());
        };
    }
}
