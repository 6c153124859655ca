package dev.midator.burmaldaholic.worldgen;

import dev.midator.burmaldaholic.Burmaldaholic;
import dev.midator.burmaldaholic.core.config.CasinoConfig;
import dev.midator.burmaldaholic.core.mode.CasinoMode;
import dev.midator.burmaldaholic.core.text.Texts;
import dev.midator.burmaldaholic.worldgen.logic.CasinoKind;
import dev.midator.burmaldaholic.worldgen.logic.CasinoRecord;
import dev.midator.burmaldaholic.worldgen.logic.Geometry;
import dev.midator.burmaldaholic.worldgen.logic.LocateRules;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureCheckResult;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

import org.jspecify.annotations.Nullable;

/**
 * `/casino locate`: finds the nearest casino, known or not yet explored.
 *
 * <p>Casinos already in the index are candidates straight away. Beyond the nearest known one, it walks the
 * structure grids of each host ring by ring outward from the player, asking the placement where a start would be,
 * the host's chance whether it would carry a casino, and the structure start itself whether it does.
 *
 * <p>Because this runs on the server thread:
 * <ul>
 *   <li><b>Budgeted.</b> Ring by ring out from nearest, and it stops after a couple of seconds.
 *       We prefer a partial answer to a frozen server.</li>
 *   <li><b>Gated.</b> Only one grid search may start at a time server-wide, and players other than operators and the
 *       integrated host are on a cooldown.</li>
 *   <li><b>Skipped</b> outright if the world has structure generation off.</li>
 * </ul>
 */
public final class CasinoLocator {

    /** Per search, not per tick: a frozen server is worse than an honest "looked this far and found nothing". */
    public static final long BUDGET_NANOS = 2_000_000_000L;

    /** When each player last searched, in nanos, for the cooldown. Operators and the integrated host are exempt. */
    private static final Map<UUID, Long> LAST_SEARCH = new ConcurrentHashMap<>();

    /** When the last grid search started, server-wide. Only starting a grid search is gated by it. */
    private static @Nullable Long lastGridSearch;

    private CasinoLocator() {}

    /**
     * What the search learned. It is not just failure/hit: each of these is answered to the player differently.
     */
    public enum Status {
        FOUND, NONE, WRONG_DIMENSION, MODE_OFF, COOLDOWN, BUSY
    }

    /**
     * hit is null unless status is FOUND. radiusBlocks is the widest grid radius searched, in
     * blocks, and is 0 when no grid search ran.
     */
    public record Outcome(Status status, LocateRules.@Nullable Candidate hit,
                          double distance, int radiusBlocks, boolean truncated, long cooldownSeconds) {
        static Outcome of(Status status) {
            return new Outcome(status, null, 0, 0, false, 0);
        }
    }

    /**
     * Everything that costs the server thread, so a caller can decide whether the grid runs and for how long.
     */
    public record Limits(boolean structuresGenerate, BooleanSupplier mayRunGrid, long budgetNanos) {
        public static Limits of(ServerLevel level) {
            // The grid is always allowed here. Only locate() puts the server-wide gate in front of
            // it.
            return new Limits(level.structureManager().shouldGenerateStructures(), () -> true, BUDGET_NANOS);
        }
    }

    // ─── register + clear ──────────────────────────────────────────────────

    /**
     * Hangs {@code /casino locate} under the player-facing {@code /casino} command.
     */
    static void register() {
        dev.midator.burmaldaholic.core.command.CasinoCommands.extendForPlayers(root -> root
                .then(Commands.literal("locate").executes(c -> execute(c.getSource()))));
    }

    /** A stale cooldown does not leak into another world. */
    public static synchronized void clear() {
        LAST_SEARCH.clear();
        lastGridSearch = null;
    }

    /**
     * The grid search is a whole rack of chunk reads. It may start only as often as the server allows, no matter how
     * many players are asking: the per-player cooldown alone is multiplied across accounts.
     */
    private static synchronized boolean tryStartGridSearch(long nowNanos) {
        // The start time is recorded the moment a search is allowed, so a second caller in the
        // same window is refused.
        if (!LocateRules.gridSearchAllowed(lastGridSearch, nowNanos)) return false;
        lastGridSearch = nowNanos;
        return true;
    }

    // ─── the command ───────────────────────────────────────────────────────

    private static int execute(CommandSourceStack source) {
        ServerPlayer player = source.getPlayer();
        if (player == null) {
            source.sendFailure(Component.translatable("msg.burmaldaholic.worldgen.locate.players_only"));
            return 0;
        }
        boolean operator = Commands.LEVEL_GAMEMASTERS.check(player.permissions());
        boolean exempt = operator || dev.midator.burmaldaholic.core.command.CasinoCommands.isIntegratedHost(player);
        // The searching callback runs only when a grid search really starts, so quick answers send
        // no "searching" line.
        Outcome outcome = locate(player, exempt, System.nanoTime(),
                () -> source.sendSuccess(() -> Component.translatable("msg.burmaldaholic.worldgen.locate.searching")
                        .withStyle(ChatFormatting.GRAY), false));

        switch (outcome.status()) {
            case FOUND -> source.sendSuccess(() -> found(player, outcome, operator), false);
            case NONE -> source.sendFailure(none(outcome));
            case WRONG_DIMENSION -> source.sendFailure(
                    Component.translatable("msg.burmaldaholic.worldgen.locate.wrong_dimension"));
            case MODE_OFF -> source.sendFailure(Component.translatable("msg.burmaldaholic.worldgen.locate.mode_off"));
            case COOLDOWN -> source.sendFailure(Component.translatable(
                    "msg.burmaldaholic.worldgen.locate.cooldown", Texts.number(outcome.cooldownSeconds())));
            case BUSY -> source.sendFailure(Component.translatable("msg.burmaldaholic.worldgen.locate.busy"));
        }
        // The command reports success only when something is found.
        return outcome.status() == Status.FOUND ? 1 : 0;
    }

    private static Component none(Outcome outcome) {
        // No grid search ran and no known casino matched, so no radius can be quoted.
        if (outcome.radiusBlocks() <= 0) {
            return Component.translatable("msg.burmaldaholic.worldgen.locate.none_known");
        }
        String key = outcome.truncated()
                ? "msg.burmaldaholic.worldgen.locate.none_partial"
                : "msg.burmaldaholic.worldgen.locate.none";
        return Component.translatable(key, Texts.number(outcome.radiusBlocks()));
    }

    private static Component found(ServerPlayer player, Outcome outcome, boolean operator) {
        var hit = outcome.hit();
        // FOUND always carries a hit, so hit is not null here.
        String where = hit.x() + " " + hit.y() + " " + hit.z();
        // Operators get a suggested /tp with @s bound to themselves; everyone else gets the line on their clipboard.
        var onClick = operator
                ? (net.minecraft.network.chat.ClickEvent) new net.minecraft.network.chat.ClickEvent.SuggestCommand("/tp @s " + where)
                : new net.minecraft.network.chat.ClickEvent.CopyToClipboard(where);
        String hover = operator ? "gui.burmaldaholic.worldgen.locate.click_tp" : "gui.burmaldaholic.worldgen.locate.click_copy";
        MutableComponent coords = Texts.raw("[" + hit.x() + ", " + hit.y() + ", " + hit.z() + "]")
                .withStyle(style -> style.withColor(ChatFormatting.GREEN)
                        .withClickEvent(onClick)
                        .withHoverEvent(new HoverEvent.ShowText(Component.translatable(hover))));

        // The +0.5 measures toward the block's centre, not its corner.
        String dir = LocateRules.direction(hit.x() + 0.5 - player.getX(), hit.z() + 0.5 - player.getZ());
        String key = hit.predicted()
                ? "msg.burmaldaholic.worldgen.locate.found_unexplored"
                : "msg.burmaldaholic.worldgen.locate.found";
        MutableComponent line = Component.translatable(key,
                Component.translatable(hit.kind().nameKey()), coords,
                Texts.number(Math.round(outcome.distance())),
                Component.translatable("gui.burmaldaholic.worldgen.dir." + dir));
        if (outcome.truncated()) {
            line.append(Texts.raw(" ")).append(Component.translatable("msg.burmaldaholic.worldgen.locate.cut_short")
                    .withStyle(ChatFormatting.GRAY));
        }
        return line;
    }

    // ─── search ────────────────────────────────────────────────────────────

    public static Outcome locate(ServerPlayer player, boolean exempt, long nowNanos, Runnable searching) {
        return locate(player, exempt, nowNanos, searching, player.level().structureManager().shouldGenerateStructures());
    }

    /**
     * {@code structuresGenerate} is taken off the player's level by the overload above, but can be passed in directly
     * to search as if the world placed structures.
     */
    public static Outcome locate(ServerPlayer player, boolean exempt, long nowNanos, Runnable searching, boolean structuresGenerate) {
        // Mode is checked before the cooldown, so asking with the mode off never starts a
        // cooldown.
        if (!CasinoMode.isEnabled(player)) {
            // The question was never asked, so it does not get the cooldown either: turning the mode on and asking must work.
            return Outcome.of(Status.MODE_OFF);
        }
        UUID id = player.getUUID();
        Long previous = null;
        if (!exempt) {
            int cooldown = CasinoConfig.worldgen().locateCooldownSeconds;
            previous = LAST_SEARCH.get(id);
            long left = LocateRules.cooldownLeftSeconds(previous, nowNanos, cooldown);
            // A refused request does not update its timestamp, so asking again does not extend the
            // wait.
            if (left > 0) return new Outcome(Status.COOLDOWN, null, 0, 0, false, left);
            // Drop expired entries so the map does not grow with every player ever seen, then claim.
            LAST_SEARCH.values().removeIf(last -> LocateRules.cooldownLeftSeconds(last, nowNanos, cooldown) == 0);
            // The cooldown is claimed before searching, so BUSY and NONE answers still charge it.
            // Only WRONG_DIMENSION is refunded below.
            LAST_SEARCH.put(id, nowNanos);
        }

        ServerLevel level = player.level();
        Limits limits = new Limits(structuresGenerate,
                () -> tryStartGridSearch(nowNanos), BUDGET_NANOS);
        Outcome outcome = search(level, player.getX(), player.getZ(), searching, limits);

        // A dimension without any casino hosts does not charge the cooldown.
        if (!exempt && outcome.status() == Status.WRONG_DIMENSION) {
            // The previous timestamp was read before the cleanup. Putting back an expired one
            // still leaves no cooldown.
            if (previous == null) LAST_SEARCH.remove(id); else LAST_SEARCH.put(id, previous);
        }
        return outcome;
    }


    /** The search itself, without players, cooldowns or chat. */
    public static Outcome search(ServerLevel level, double fromX, double fromZ, Runnable searching) {
        return search(level, fromX, fromZ, searching, Limits.of(level));
    }

    public static Outcome search(ServerLevel level, double fromX, double fromZ, Runnable searching, Limits limits) {
        return search(level, fromX, fromZ, searching, limits, hosts(level));
    }

    /**
     * The hosts are a parameter so a caller can derive them once with {@link #hosts} and pass them in.
     */
    public static Outcome search(ServerLevel level, double fromX, double fromZ, Runnable searching,
                                 Limits limits, java.util.List<Host> hosts) {
        String dimension = level.dimension().identifier().toString();
        java.util.List<CasinoRecord> known = new java.util.ArrayList<>();
        for (CasinoRecord r : CasinoIndex.get(level.getServer()).casinos()) {
            // Records without a box or kind cannot be placed, so they are left out. Every record
            // in known therefore has a box.
            if (r.box() != null && r.kind() != null && r.dimension().equals(dimension)) known.add(r);
        }

        // No hosts and no known casino here: ours cannot exist in this dimension.
        if (hosts.isEmpty() && known.isEmpty()) return Outcome.of(Status.WRONG_DIMENSION);

        java.util.List<LocateRules.Candidate> candidates = new java.util.ArrayList<>();
        for (CasinoRecord r : known) candidates.add(candidate(r.kind(), r.box(), false));
        // The nearest known casino is the answer if the grid finds nothing closer.
        Optional<LocateRules.Candidate> best = LocateRules.nearest(candidates, fromX, fromZ);

        // The budget clock starts only once a grid search actually begins.
        int searchedChunks = 0;
        boolean busy = false;
        Budget budget = null;
        // The grid runs only when there are hosts, worldgen is active, and the world places
        // structures. Otherwise the answer rests on the index alone.
        if (!hosts.isEmpty() && WorldgenRuntime.active() && limits.structuresGenerate()) {
            // A known casino limits the search to its distance: unexplored may only ever beat it.
            double knownChunks = best.map(c -> distance(c, fromX, fromZ) / 16).orElse(Double.MAX_VALUE);
            for (Host host : hosts) {
                int radius = (int) Math.min(LocateRules.capChunks(host.kind()), Math.ceil(knownChunks));
                // A known casino within the player's own chunk distance gives radius 0. Every host
                // is then skipped and the gate is never asked.
                if (radius <= 0) continue;
                if (budget == null) {
                    // The gate is asked only once the search would actually go ahead: a search the radius already
                    // ruled out must not spend a turn. Being refused means someone else is already searching.
                    if (!limits.mayRunGrid().getAsBoolean()) {
                        // After a refusal, no host is searched. A known casino can still be
                        // returned, marked truncated.
                        busy = true;
                        break;
                    }
                    searching.run();
                    // One budget covers all hosts, so the whole search stops about BUDGET_NANOS
                    // after the first grid begins.
                    budget = new Budget(System.nanoTime() + limits.budgetNanos());
                }
                // Hosts have different caps. The widest radius actually searched is the one
                // reported.
                searchedChunks = Math.max(searchedChunks, radius);
                search(level, host, fromX, fromZ, radius, known, budget).ifPresent(candidates::add);
            }
            best = LocateRules.nearest(candidates, fromX, fromZ);
        }
        // A refused gate also counts as truncated, since the unexplored area was never looked at.
        boolean truncated = busy || budget != null && budget.expired;

        if (best.isPresent()) {
            return new Outcome(Status.FOUND, best.get(), distance(best.get(), fromX, fromZ),
                    searchedChunks * 16, truncated, 0);
        }
        // BUSY is reported only when nothing at all was found. A known hit wins over it.
        if (busy) return Outcome.of(Status.BUSY);
        return new Outcome(Status.NONE, null, 0, searchedChunks * 16, truncated, 0);
    }

    /** A deadline that remembers once it has passed. */
    private static final class Budget {
        private final long deadline;
        boolean expired;

        Budget(long deadline) {
            this.deadline = deadline;
        }

        boolean out() {
            // Subtracting first keeps the comparison right even if nanoTime wraps. Once expired,
            // it stays expired.
            if (!expired && System.nanoTime() - deadline >= 0) expired = true;
            return expired;
        }
    }

    private static double distance(LocateRules.Candidate c, double fromX, double fromZ) {
        return LocateRules.distance(fromX, fromZ, c.x() + 0.5, c.z() + 0.5);
    }

    private static LocateRules.Candidate candidate(CasinoKind kind, Geometry.Box box, boolean predicted) {
        // The point is the box centre, one block above its lowest layer. confirm() uses the same
        // point to test whether a casino is already indexed.
        return new LocateRules.Candidate(kind, box.centerX(), box.minY() + 1, box.centerZ(), predicted);
    }

    // ─── the hosts ─────────────────────────────────────────────────────────

    /**
     * One host is a kind of casino, the chance that a host structure carries one, and the random-spread grids its
     * structures are placed on.
     */
    public record Host(CasinoKind kind, double chance,
                       Map<RandomSpreadStructurePlacement, Set<Holder<Structure>>> grids) { }

    public static java.util.List<Host> hosts(ServerLevel level) {
        Registry<Structure> structures = level.registryAccess().lookupOrThrow(Registries.STRUCTURE);
        ChunkGeneratorStructureState state = level.getChunkSource().getGeneratorState();

        java.util.List<Host> out = new java.util.ArrayList<>();

        java.util.List<Holder<Structure>> villages = new java.util.ArrayList<>();
        // An empty or missing village tag yields no grids, so no village host is added.
        structures.get(net.minecraft.tags.StructureTags.VILLAGE).ifPresent(set -> set.forEach(villages::add));
        addHost(out, state, CasinoKind.VILLAGE_CASINO, WorldgenRuntime.villageChance(), villages);

        // Standalone casinos count only while they are being placed.
        java.util.List<Holder<Structure>> standalone = new java.util.ArrayList<>();
        structures.get(TagKey.create(Registries.STRUCTURE,
                net.minecraft.resources.Identifier.parse("burmaldaholic:casino")))
                .ifPresent(set -> set.forEach(standalone::add));
        // The chance is 1.0 because every start in this set is a casino structure.
        if (WorldgenRuntime.standaloneActive()) addHost(out, state, CasinoKind.CASINO, 1.0, standalone);

        structures.get(BuiltinStructures.BASTION_REMNANT).ifPresent(holder ->
                addHost(out, state, CasinoKind.PIGLIN_PARLOR, WorldgenRuntime.parlorChance(), java.util.List.of(holder)));
        structures.get(BuiltinStructures.END_CITY).ifPresent(holder ->
                addHost(out, state, CasinoKind.HIGH_ROLLER, WorldgenRuntime.loungeChance(), java.util.List.of(holder)));
        return out;
    }

    /**
     * The standalone casino grid, read from the {@code burmaldaholic:casinos} structure set.
     */
    public static Optional<Host> standaloneHost(ServerLevel level) {
        if (!WorldgenRuntime.standaloneActive()) return Optional.empty();
        // Returns empty when the set is missing or its placement is not a random spread.
        return level.registryAccess().lookupOrThrow(Registries.STRUCTURE_SET).getValue(
                net.minecraft.resources.Identifier.parse("burmaldaholic:casinos"))
                instanceof StructureSet set && set.placement() instanceof RandomSpreadStructurePlacement spread
                ? Optional.of(new Host(CasinoKind.CASINO, 1.0, Map.of(spread,
                        set.structures().stream().map(StructureSet.StructureSelectionEntry::structure)
                                .collect(java.util.stream.Collectors.toCollection(LinkedHashSet::new)))))
                : Optional.empty();
    }

    /** Structures sharing a grid are grouped under that grid. */
    private static void addHost(java.util.List<Host> out, ChunkGeneratorStructureState state,
                                CasinoKind kind, double chance, java.util.List<? extends Holder<Structure>> holders) {
        Map<RandomSpreadStructurePlacement, Set<Holder<Structure>>> grids = new java.util.LinkedHashMap<>();
        for (Holder<Structure> holder : holders) {
            for (StructurePlacement placement : state.getPlacementsForStructure(holder)) {
                // Placements other than random spread are ignored, so structures using them are
                // never predicted.
                if (placement instanceof RandomSpreadStructurePlacement spread) {
                    grids.computeIfAbsent(spread, k -> new java.util.LinkedHashSet<>()).add(holder);
                }
            }
        }
        // A host with no random-spread grid is left out. If every host is dropped, the list is
        // empty and the dimension can report WRONG_DIMENSION.
        if (!grids.isEmpty()) out.add(new Host(kind, chance, grids));
    }

    /** One host, outward to the given radius. */
    private static Optional<LocateRules.Candidate> search(ServerLevel level, Host host,
                                                          double fromX, double fromZ, int radiusChunks,
                                                          java.util.List<CasinoRecord> known, Budget budget) {
        long seed = level.getChunkSource().getGeneratorState().getLevelSeed();
        // Flooring before the shift keeps negative coordinates in the right chunk. For example, x
        // = -0.5 floors to -1 and lands in chunk -1.
        int fromChunkX = (int) Math.floor(fromX) >> 4;
        int fromChunkZ = (int) Math.floor(fromZ) >> 4;

        var found = new java.util.ArrayList<LocateRules.Candidate>();
        for (var grid : host.grids().entrySet()) {
            RandomSpreadStructurePlacement placement = grid.getKey();
            int spacing = placement.spacing();
            // floorDiv rounds toward negative infinity. Chunk -1 with spacing 32 is cell -1, not
            // cell 0.
            int cellX = Math.floorDiv(fromChunkX, spacing);
            int cellZ = Math.floorDiv(fromChunkZ, spacing);
            int maxRing = LocateRules.maxRing(radiusChunks, spacing);
            // Stop early once no further ring can beat the nearest hit on this grid.
            double bestChunks = Double.MAX_VALUE;
            for (int ring = 0; ring <= maxRing && LocateRules.ringMayBeat(ring, spacing, bestChunks); ring++) {
                for (int[] cell : LocateRules.ringCells(ring)) {
                    // The budget is checked before every cell. When it runs out, the nearest hit
                    // found so far for this host is returned.
                    if (budget.out()) {
                        Burmaldaholic.LOGGER.info("[worldgen] /casino locate stopped at its time budget ({} ring {})",
                                host.kind().id(), ring);
                        return LocateRules.nearest(found, fromX, fromZ);
                    }
                    ChunkPos start = placement.getPotentialStructureChunk(seed,
                            (cellX + cell[0]) * spacing, (cellZ + cell[1]) * spacing);
                    // Distance is measured in chunks from the player's chunk, not from the exact
                    // position.
                    double startChunks = Math.hypot(start.x() - fromChunkX, start.z() - fromChunkZ);
                    // Cheap checks first; the chunk is only confirmed if all of them pass.
                    if (LocateRules.withinRadius(startChunks, radiusChunks)
                            && level.getWorldBorder().isWithinBounds(start)
                            && LocateRules.gate(host.kind(), host.chance(), seed, start.x(), start.z())) {
                        // confirm may bring the chunk up to STRUCTURE_STARTS, which is far
                        // costlier than the checks before it.
                        Optional<LocateRules.Candidate> hit = confirm(level, start, grid.getValue(), placement, known, budget);
                        if (hit.isPresent()) {
                            found.add(hit.get());
                            // Block distance divided by 16 keeps bestChunks in the same unit as
                            // the ring test.
                            bestChunks = Math.min(bestChunks, distance(hit.get(), fromX, fromZ) / 16);
                        }
                    }
                }
            }
        }
        return LocateRules.nearest(found, fromX, fromZ);
    }

    /**
     * The grid answers where a start could be; only the structure start itself knows whether it holds a casino.
     */
    private static Optional<LocateRules.Candidate> confirm(ServerLevel level, ChunkPos start,
                                                           java.util.Set<Holder<Structure>> holders,
                                                           RandomSpreadStructurePlacement placement,
                                                           java.util.List<CasinoRecord> known, Budget budget) {
        for (Holder<Structure> holder : holders) {
            Structure structure = holder.value();
            // The budget is checked before each engine call, because any of them may be slow.
            if (budget.out()) return Optional.empty();

            // Skip structures whose start is known not to be here.
            if (level.structureManager().checkStructurePresence(start, structure, placement, false)
                    == StructureCheckResult.START_NOT_PRESENT) continue;
            if (budget.out()) return Optional.empty();

            // Otherwise read the start the engine built for this chunk.
            ChunkAccess chunk = level.getChunk(start.x(), start.z(), ChunkStatus.STRUCTURE_STARTS);
            StructureStart structureStart = chunk.getStartForStructure(structure);
            if (structureStart == null || !structureStart.isValid()) continue;
            CasinoPlacement.Context casino = CasinoPlacement.of(level.dimension().identifier().toString(),
                    structureStart.getPieces());
            // A null context means this start's pieces hold no casino.
            if (casino == null) continue;

            Geometry.Box box = casino.box();
            // A casino whose reference point lies inside a known box is already indexed. Otherwise
            // it is reported as unexplored.
            boolean indexed = known.stream().anyMatch(r -> r.box().contains(box.centerX(), box.minY() + 1, box.centerZ()));
            // The first holder that yields a casino wins. Other structures at the same start are
            // not checked.
            return Optional.of(candidate(casino.kind(), box, !indexed));
        }
        return Optional.empty();
    }
}
