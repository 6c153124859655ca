package dev.midator.burmaldaholic.worldgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.midator.burmaldaholic.worldgen.logic.CasinoPack;
import dev.midator.burmaldaholic.worldgen.logic.Facing;
import dev.midator.burmaldaholic.worldgen.logic.Layout;
import dev.midator.burmaldaholic.worldgen.logic.Layouts;
import dev.midator.burmaldaholic.worldgen.logic.Markers;
import dev.midator.burmaldaholic.worldgen.logic.Nbt;
import dev.midator.burmaldaholic.worldgen.logic.NpcRole;
import dev.midator.burmaldaholic.worldgen.logic.Vec;
import dev.midator.burmaldaholic.worldgen.logic.blueprint.Piece;
import dev.midator.burmaldaholic.worldgen.mixin.MinecraftServerAccessor;

import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.pools.SinglePoolElement;
import net.minecraft.world.level.levelgen.structure.pools.StructurePoolElement;
import net.minecraft.world.level.levelgen.structure.pools.StructurePoolElementType;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

/**
 * The casino's pool elements ({@code burmaldaholic:casino_piece}): each places the template of one catalog piece, made
 * from its layout when the server starts, and hands the piece's markers to the casino being placed.
 */
public final class CasinoElements {

    /**
     * "piece" is required. "projection" falls back to RIGID when absent.
     */
    public static final MapCodec<Element> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.STRING.fieldOf("piece").forGetter((Element e) -> e.piece),
            StructureTemplatePool.Projection.CODEC.optionalFieldOf("projection", StructureTemplatePool.Projection.RIGID)
                    .forGetter((Element e) -> e.getProjection())
    ).apply(i, Element::new));

    public static final StructurePoolElementType<Element> TYPE = () -> CODEC;

    private CasinoElements() {
    }

    /** An id of the mod's namespace (this class is reached while the host loads, so it leans on nothing else of the mod). */
    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("burmaldaholic", path);
    }

    static void register() {
        Registry.register(BuiltInRegistries.STRUCTURE_POOL_ELEMENT, id("casino_piece"), TYPE);
    }

    /** The catalog layout an element places, when it is a casino piece. */
    public static Optional<Layout> layoutOf(StructurePoolElement element) {
        // This is empty for elements of other types and for piece names the catalog doesn't hold.
        return element instanceof Element e ? CasinoPack.piece(e.piece).map(Piece::layout) : Optional.empty();
    }

    /** Writes every catalog layout as a template into the server's template manager. */
    static void makeTemplates(MinecraftServer server) {
        var templates = ((MinecraftServerAccessor) server).burmaldaholic$structureTemplateManager();
        for (Layout l : CasinoPack.layouts()) {
            // Layouts.template must give a Map, or the cast to CompoundTag fails.
            templates.getOrCreate(id(l.templatePath())).load((CompoundTag) tag(Layouts.template(l)));
        }
    }

    /** A plain {@link Nbt} value as a tag. */
    @SuppressWarnings("unchecked")
    static Tag tag(Object value) {
        // Maps become compounds and TagLists become lists, both converted recursively. Integers
        // become int tags and booleans become a byte of 1 or 0. Anything else, longs and doubles
        // included, is stored as its string. A null value throws, since the switch has no null
        // case.
        return switch (value) {
            case Map<?, ?> m -> {
                CompoundTag c = new CompoundTag();
                ((Map<String, Object>) m).forEach((k, v) -> c.put(k, tag(v)));
                yield c;
            }
            case Nbt.TagList l -> {
                ListTag list = new ListTag();
                l.items().forEach(v -> list.add(tag(v)));
                yield list;
            }
            case Integer i -> NumericTag.ofInt(i);
            case Boolean b -> NumericTag.ofByte((byte) (b ? 1 : 0));
            default -> StringTag.valueOf(value.toString());
        };
    }

    /** The yaw a piece-local facing looks at once the piece is turned. */
    static float yaw(Facing local, Rotation rotation) {
        // Turns the local facing by the rotation's quarter turns, adds two quarters and multiplies
        // by 90. For example, a turned ordinal of 0 gives 180, and 3 gives (3 + 2) % 4 = 1, which
        // is 90.
        return ((local.rotate(rotation.ordinal()).ordinal() + 2) % 4) * 90f;
    }

    /** One catalog piece in a pool. */
    public static final class Element extends SinglePoolElement {
        private final String piece;

        public Element(String piece, StructureTemplatePool.Projection projection) {
            // The template this element places is burmaldaholic:worldgen/<piece>.
            super(id("worldgen/" + piece), projection);
            this.piece = piece;
        }

        @Override
        public StructurePoolElementType<?> getType() {
            return TYPE;
        }

        /**
         * Records the casino being placed the first time one of its markers comes by, and each NPC stand (the cell
         * under the marker) but the house dealers' (they come one per house table, {@code HouseDealers}).
         */
        @Override
        public void handleDataMarker(WorldGenLevel level, StructureTemplate.StructureBlockInfo marker, BlockPos pos,
                Rotation rotation, RandomSource random, BoundingBox box) {
            CasinoPlacement.Context ctx = CasinoPlacement.current();
            // Without a placement context, no casino is being placed and the marker is ignored.
            // Only the pass whose box holds the marker records it, so each marker counts once
            // however many boxes the piece is placed in.
            if (ctx == null || !box.isInside(marker.pos())) return;
            CasinoIndex index = CasinoIndex.get(level.getLevel().getServer());
            // The casino is recorded on its first marker of any kind, not only on NPC markers.
            var record = index.recordFor(ctx, level.getLevel().dimension().identifier().toString());
            if (Markers.parse(marker.nbt().getStringOr("metadata", "")) instanceof Markers.Npc npc && npc.role() != NpcRole.HOUSE_DEALER) {
                BlockPos at = marker.pos().below(); // an NPC marker sits at head height
                // No entity is linked yet (null). CasinoNpcs.tick spawns one on the stand later.
                record.addNpc(npc.role(), new Vec(at.getX(), at.getY(), at.getZ()), yaw(npc.facing(), rotation), null);
                // addNpc changes the record behind the index's back, so the index has to be marked
                // for saving here.
                index.changed();
            }
        }
    }
}
