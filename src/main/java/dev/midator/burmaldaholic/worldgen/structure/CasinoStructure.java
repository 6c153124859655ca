package dev.midator.burmaldaholic.worldgen.structure;

import com.mojang.datafixers.util.Either;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.midator.burmaldaholic.worldgen.CasinoElements;
import dev.midator.burmaldaholic.worldgen.WorldgenRuntime;
import dev.midator.burmaldaholic.worldgen.logic.Layout;
import dev.midator.burmaldaholic.worldgen.logic.PackFiles;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicLongArray;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeResolver;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.PoolElementStructurePiece;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;
import net.minecraft.world.level.levelgen.structure.pools.StructurePoolElement;
import net.minecraft.world.level.levelgen.structure.structures.JigsawStructure;

/**
 * Jigsaw structure that only accepts starts whose footprint fits the terrain: not
 * too steep, not flooded, with all required pool pieces and in a valid biome.
 * Verdicts are cached per random state and chunk. Accepted pieces are shifted to
 * the best fitting candidate offset and wrapped by ground pieces that carve below
 * and skirt around them.
 */
public final class CasinoStructure extends Structure {

	public static final MapCodec<CasinoStructure> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
					JigsawStructure.CODEC.forGetter(s -> s.jigsaw),
					Codec.intRange(0, 64).optionalFieldOf("max_height_range", 12)
							.forGetter(s -> s.maxHeightRange),
					Codec.STRING.listOf().optionalFieldOf("required_pieces", List.of())
							.forGetter(s -> s.required))
			.apply(i, CasinoStructure::new));

	/** Outcome of one chunk's evaluation. */
	public enum Reason { OK, FLAT, FLOOD, INCOMPLETE, BIOME }

	private final JigsawStructure jigsaw;
	private final int maxHeightRange;
	private final List<String> required;
	/** Start template half-extents under the four rotations, computed once. */
	private volatile int[][] startCentres;
	/** Cached verdicts per random state and chunk; cleared by clearCaches(). */
	private final Map<RandomState, Map<Long, Reason>> verdicts = Collections.synchronizedMap(new WeakHashMap<>());
	/**
	 * Weak keys, so registered instances don't stay reachable just for clearCaches().
	 */
	private static final Set<CasinoStructure> INSTANCES = Collections.synchronizedSet(
			Collections.newSetFromMap(new java.util.WeakHashMap<>()));
	private static final int MAX_VERDICTS = 4096;

	public CasinoStructure(JigsawStructure jigsaw, int maxHeightRange, List<String> required) {
		super(new Structure.StructureSettings(
				jigsaw.biomes(), jigsaw.spawnOverrides(), jigsaw.step(), jigsaw.terrainAdaptation()));
		this.jigsaw = jigsaw;
		this.maxHeightRange = maxHeightRange;
		// List.copyOf fixes the list and rejects null entries.
		this.required = List.copyOf(required);
		INSTANCES.add(this);
	}

	@Override
	protected Optional<GenerationStub> findGenerationPoint(GenerationContext ctx) {
		boolean stats = STATS.enabled;
		if (stats) STATS.attempts.incrementAndGet();
		// Only generate while the standalone worldgen runtime is active.
		if (!WorldgenRuntime.standaloneActive()) { if (stats) STATS.gated.incrementAndGet(); return Optional.empty(); }
		long tStart = stats ? System.nanoTime() : 0L;
		boolean evaluated = false;
		try {
		// Cheap reject: no start-centre probe of this chunk lies in a valid biome.
		if (biomePrecheck && !couldBeValidBiome(ctx)) {
			if (stats) STATS.precheckRejected.incrementAndGet();
			return Optional.empty();
		}
		long chunk = ctx.chunkPos().pack();
		// The outer map is weak on the random state, so verdicts go away together with their
		// random state.
		var cache = verdicts.computeIfAbsent(ctx.randomState(), k -> new ConcurrentHashMap<>());
		var cached = cache.get(chunk);
		// remember is only ever called with a rejection, so a cached verdict always means no
		// structure here. Accepted chunks and chunks with no start are never cached and get
		// evaluated again.
		if (cached != null) {
			// Cache hits also count toward the per-reason counters, but not toward the per-biome
			// table.
			if (stats) { STATS.cacheHits.incrementAndGet(); STATS.count(cached, null); }
			return Optional.empty();
		}
		// From here on the attempt counts as evaluated for the timing samples.
		evaluated = true;
		Cell cell = Cell.of(ctx); // per-thread terrain cache for this chunk
		// Values below 0 leave the codec's max_height_range in force; the codec bounds that to
		// 0..64.
		int range = heightRangeOverride >= 0 ? heightRangeOverride : maxHeightRange;
		// Optionally judge the bare start template's footprint before assembling the jigsaw.
		if (prefit) {
			Fit pre = prefit(ctx, cell, range);
			if (pre != null && pre.reason() != Reason.OK) {
				remember(cache, chunk, pre.reason());
				if (stats) { STATS.prefitRejected.incrementAndGet(); STATS.count(pre.reason(), biomeName(ctx, cell)); }
				return Optional.empty();
			}
		}
		long t1 = stats ? System.nanoTime() : 0L;
		Optional<GenerationStub> stub = jigsaw.findGenerationPoint(ctx); // the heavy assembly
		if (stub.isEmpty()) { if (stats) STATS.noStart.incrementAndGet(); return stub; }
		StructurePiecesBuilder built = stub.get().getPiecesBuilder();
		List<StructurePiece> pieces = built.build().pieces();
		long t2 = stats ? System.nanoTime() : 0L;
		if (stats) { STATS.stubNanos.addAndGet(t1 - tStart); STATS.assembleNanos.addAndGet(t2 - t1); }
		// Reject starts that lack a required pool piece.
		if (!hasRequired(pieces)) {
			remember(cache, chunk, Reason.INCOMPLETE);
			if (stats) STATS.count(Reason.INCOMPLETE, biomeName(ctx, cell));
			return Optional.empty();
		}

		Fit fit = fit(ctx, cell, pieces, range);
		if (stats) STATS.terrainNanos.addAndGet(System.nanoTime() - t2);
		if (fit.reason() != Reason.OK) {
			remember(cache, chunk, fit.reason());
			if (stats) STATS.count(fit.reason(), biomeName(ctx, cell));
			return Optional.empty();
		}

		// Shift all pieces to the fitted candidate offset and height.
		if (fit.dx() != 0 || fit.dy() != 0 || fit.dz() != 0) {
			for (StructurePiece p : pieces) p.move(fit.dx(), fit.dy(), fit.dz());
		}
		// The start position moves with the pieces.
		BlockPos at = stub.get().position().offset(fit.dx(), fit.dy(), fit.dz());
		StructurePiecesBuilder out = withGround(pieces);
		// Re-check the biome at the moved start position.
		Holder<Biome> biome = BiomeLookup.at(ctx, QuartPos.fromBlock(at.getX()), QuartPos.fromBlock(at.getY()), QuartPos.fromBlock(at.getZ()));
		// A null biome is accepted; only a known biome outside the valid set rejects the shifted
		// start.
		if (biome != null && !ctx.validBiome().test(biome)) {
			remember(cache, chunk, Reason.BIOME);
			if (stats) STATS.count(Reason.BIOME, name(biome));
			return Optional.empty();
		}
		if (stats) {
			STATS.count(Reason.OK, biome == null ? "?" : name(biome));
			// Offsets beyond the array's last slot are counted in that slot.
			STATS.candidateUsed.incrementAndGet(Math.min(fit.candidate(), STATS.candidateUsed.length() - 1));
		}
		return Optional.of(new GenerationStub(at, Either.right(out)));
		} finally {
			if (stats) {
				long ns = System.nanoTime() - tStart;
				STATS.recordAll(ns);
				// allSamples times every attempt past the gate check; nanos only those that got
				// past the verdict cache.
				if (evaluated) STATS.record(ns);
			}
		}
	}

	/** The pieces between a carving ground piece and a skirt ground piece covering
	 * their footprints. */
	static StructurePiecesBuilder withGround(List<StructurePiece> pieces) {
		List<FitSite.Box> boxes = new ArrayList<>(pieces.size());
		int top = Integer.MIN_VALUE;
		for (StructurePiece p : pieces) {
			BoundingBox b = p.getBoundingBox();
			boxes.add(new FitSite.Box(b.minX(), b.minZ(), b.maxX(), b.maxZ()));
			top = Math.max(top, b.maxY());
		}
		// The first piece is the start; the floor level is taken from it.
		int floorY = pieces.getFirst().getBoundingBox().minY() + 3;
		StructurePiecesBuilder out = new StructurePiecesBuilder();
		// Carve before the pieces, skirt after them.
		out.addPiece(new CasinoGroundPiece(CasinoGroundPiece.Mode.CARVE, boxes, floorY, top));
		pieces.forEach(out::addPiece);
		out.addPiece(new CasinoGroundPiece(CasinoGroundPiece.Mode.SKIRT, boxes, floorY, top));
		return out;
	}

	private static void remember(Map<Long, Reason> cache, long chunk, Reason reason) {
		// Crude bound: drop everything once the cache is full.
		if (cache.size() >= MAX_VERDICTS) cache.clear();
		cache.put(chunk, reason);
	}

	/** Forgets all cached verdicts and terrain samples. */
	public static void clearCaches() {
		// Iterating a synchronized set needs its lock held for the whole loop.
		synchronized (INSTANCES) {
			for (CasinoStructure s : INSTANCES) s.verdicts.clear();
		}
		Cell.clear();
	}

	boolean hasRequired(List<StructurePiece> pieces) {
		if (required.isEmpty()) return true;
		Set<String> pools = new TreeSet<>();
		for (StructurePiece piece : pieces) {
			if (piece instanceof PoolElementStructurePiece p) {
				Optional<Layout> l = CasinoElements.layoutOf(p.getElement());
				// Pool names are derived from each piece's layout id; pieces without a layout add
				// nothing.
				l.ifPresent(layout -> pools.add(PackFiles.poolName(PackFiles.pieceName(layout.id()))));
			}
		}
		// required holds pool names; duplicates in it don't matter for containsAll.
		return pools.containsAll(required);
	}

	/** Heights at which the biome precheck samples; biomes are 3D. */
	private static final int[] PRECHECK_Y = {64, 76, 92, 112, 140};

	/** True if any start-centre probe, at any of PRECHECK_Y, lies in a valid biome,
	 * or if the biome can't be looked up. */
	private boolean couldBeValidBiome(GenerationContext ctx) {
		if (!BiomeLookup.AVAILABLE) return true; // fail open, precheck is an optimisation
		int[][] centres = startCentres(ctx);
		int x0 = ctx.chunkPos().getMinBlockX(), z0 = ctx.chunkPos().getMinBlockZ();
		for (int y : PRECHECK_Y) {
			for (int[] c : centres) {
			      // Positions are block coordinates converted to quart (4-block) biome
			      // coordinates.
			      Holder<Biome> b = BiomeLookup.at(ctx, QuartPos.fromBlock(x0 + c[0]), QuartPos.fromBlock(y), QuartPos.fromBlock(z0 + c[1]));
			      // An unknown biome (null) counts as possibly valid, so a failed lookup never
			      // rejects a chunk.
			      if (b == null || ctx.validBiome().test(b)) return true;
			}
		}
		return false;
	}

	/** Where the start's centre lands under each rotation, relative to the chunk corner,
	 * using the largest extents of all start pool templates. */
	private int[][] startCentres(GenerationContext ctx) {
		int[][] c = startCentres;
		if (c == null) {
			// Starting at 1 keeps the half-extents at 0 when the start pool has no templates.
			int sx = 1, sz = 1;
			for (Pair<StructurePoolElement, Integer> e :
					jigsaw.getStartPool().value().getTemplates()) {
				var size = e.getFirst().getSize(ctx.structureTemplateManager(), Rotation.NONE);
				sx = Math.max(sx, size.getX());
				sz = Math.max(sz, size.getZ());
			}
			int hx = (sx - 1) / 2, hz = (sz - 1) / 2;
			// Each quarter turn maps (x, z) to (-z, x). A 9x5 template gives hx = 4, hz = 2 and
			// centres {4,2}, {-2,4}, {-4,-2}, {2,-4}.
			c = new int[][] {{hx, hz}, {-hz, hx}, {-hx, -hz}, {hz, -hx}};
			// Two threads may both compute this; the last write is kept.
			this.startCentres = c;
		}
		return c;
	}

	/** Biome name at the chunk's middle surface, for the per-biome stats. */
	private static String biomeName(GenerationContext ctx, Cell cell) {
		int x = ctx.chunkPos().getMiddleBlockX(), z = ctx.chunkPos().getMiddleBlockZ();
		int y = cell.heights(x, z)[0];
		Holder<Biome> b = BiomeLookup.at(ctx, QuartPos.fromBlock(x), QuartPos.fromBlock(y), QuartPos.fromBlock(z));
		return b == null ? "?" : name(b);
	}

	private static String name(Holder<Biome> b) {
		return b.unwrapKey().map(k -> k.identifier().getPath()).orElse("?");
	}

	/**
	 * Noise biome lookup through method handles, so that either the sampler-based or
	 * the resolver-based API can be used. A missing API fails open and never takes
	 * worldgen down.
	 */
	static final class BiomeLookup {
		private static final java.lang.invoke.MethodHandle SAMPLER, NOISE_BIOME_26_2, RESOLVER, NOISE_BIOME_26_3;
		static final boolean AVAILABLE;
		static {
			java.lang.invoke.MethodHandles.Lookup l = java.lang.invoke.MethodHandles.publicLookup();
			java.lang.invoke.MethodHandle sampler = null, nb2 = null, resolver = null, nb3 = null;
			try {
				sampler = l.findVirtual(RandomState.class, "sampler", java.lang.invoke.MethodType.methodType(Climate.Sampler.class));
				nb2 = l.findVirtual(BiomeSource.class, "getNoiseBiome",
						java.lang.invoke.MethodType.methodType(Holder.class, int.class, int.class, int.class, Climate.Sampler.class));
			} catch (ReflectiveOperationException ignored) { sampler = nb2 = null; }
			// The resolver pair is only tried if the sampler handle is missing. If only
			// getNoiseBiome is missing, AVAILABLE is false and at() returns null.
			if (sampler == null) {
				try {
					resolver = l.findVirtual(GenerationContext.class, "biomeResolver", java.lang.invoke.MethodType.methodType(BiomeResolver.class));
					nb3 = l.findVirtual(BiomeResolver.class, "getNoiseBiome",
							java.lang.invoke.MethodType.methodType(Holder.class, int.class, int.class, int.class));
				} catch (ReflectiveOperationException ignored) { resolver = nb3 = null; }
			}
			SAMPLER = sampler; NOISE_BIOME_26_2 = nb2; RESOLVER = resolver; NOISE_BIOME_26_3 = nb3;
			AVAILABLE = (SAMPLER != null && NOISE_BIOME_26_2 != null) || (RESOLVER != null && NOISE_BIOME_26_3 != null);
		}
		private BiomeLookup() {}

		/** Null when the lookup fails; callers treat that as unknown. */
		static Holder<Biome> at(GenerationContext ctx, int qx, int qy, int qz) {
			try {
				if (SAMPLER != null) {
					Object s = SAMPLER.invoke(ctx.randomState());
					return (Holder<Biome>) NOISE_BIOME_26_2.invoke(ctx.biomeSource(), qx, qy, qz, s);
				}
				Object r = RESOLVER.invoke(ctx);
				return (Holder<Biome>) NOISE_BIOME_26_3.invoke(r, qx, qy, qz);
			} catch (Throwable t) {
				return null;
			}
		}
	}

	record Fit(Reason reason, int dx, int dy, int dz, int candidate) {}

	/** Per-thread cache of terrain column heights for one chunk. */
	static final class Cell {
		private static final ThreadLocal<Cell> CURRENT = new ThreadLocal<>();
		/** Bumped by clear() to invalidate every thread's cell. */
		private static volatile int epoch;
		final RandomState randomState;
		final long seed, chunk;
		final int epochAt;
		final TerrainProbe probe;
		/**
		 * Not synchronized: a cell lives in one thread's ThreadLocal and is only used from that
		 * thread.
		 */
		final Map<Long, int[]> columns = new HashMap<>();
		int lastSurface = Integer.MIN_VALUE;

		private Cell(GenerationContext ctx) {
			this.randomState = ctx.randomState();
			this.seed = ctx.seed();
			this.chunk = ctx.chunkPos().pack();
			this.epochAt = epoch;
			this.probe = TerrainProbe.of(ctx.chunkGenerator(), ctx.randomState(), ctx.heightAccessor());
		}

		static Cell of(GenerationContext ctx) {
			Cell c = CURRENT.get();
			// Random states are compared by identity. A cell is reused only for the same random
			// state, seed, chunk and epoch; anything else starts an empty column cache.
			if (c == null || c.randomState != ctx.randomState() || c.seed != ctx.seed()
					|| c.chunk != ctx.chunkPos().pack() || c.epochAt != epoch) {
				c = new Cell(ctx);
				CURRENT.set(c);
			}
			return c;
		}

		static void clear() {
			// The epoch bump invalidates the cells of other threads on their next Cell.of.
			// remove() only affects the calling thread.
			epoch++;
			CURRENT.remove();
		}

		/** Batch-fills the columns along the given rows, for rows with uncached columns. */
		void prefetch(List<FitSite.Line> rows, int dx, int dz, int[] anchor) {
			if (rows.isEmpty()) return;
			// Surface at the anchor, as the starting guess for the line probe.
			int guess = heights(anchor[0] + dx, anchor[1] + dz)[0];
			for (FitSite.Line r : rows) {
				int x0 = r.x0() + dx, z0 = r.z0() + dz;
				boolean missing = false;
				for (int i = 0; i < r.n() && !missing; i++) {
					missing = !columns.containsKey(
							BlockPos.asLong(r.alongX() ? x0 + i * r.spacing() : x0, 0,
									r.alongX() ? z0 : z0 + i * r.spacing()));
				}
				// Rows with every column cached are skipped; one missing column refetches the
				// whole row.
				if (!missing) continue;
				int d0 = probe.densityCalls;
				int[][] got = probe.line(x0, z0, r.alongX(), r.spacing(), r.n(), guess);
				// A null line result leaves the remaining rows to per-column sampling in
				// heights().
				if (got == null) return;
				for (int i = 0; i < got.length; i++) {
					if (got[i] != null) {
						int x = r.alongX() ? x0 + i * r.spacing() : x0;
						int z = r.alongX() ? z0 : z0 + i * r.spacing();
						// Count only columns that weren't cached yet.
						if (columns.putIfAbsent(BlockPos.asLong(x, 0, z), got[i]) == null
								&& STATS.enabled) STATS.sampleColumns.incrementAndGet();
					}
				}
				// Row sampling spends density calls too; count them.
				if (STATS.enabled) STATS.densitySamples.addAndGet(probe.densityCalls - d0);
			}
		}

		int[] heights(int x, int z) {
			long key = BlockPos.asLong(x, 0, z);
			int[] h = columns.get(key);
			if (h == null) {
				int d0 = probe.densityCalls, e0 = probe.exactCalls;
				h = probe.heights(x, z, lastSurface);
				columns.put(key, h);
				if (STATS.enabled) {
					STATS.sampleColumns.incrementAndGet();
					STATS.densitySamples.addAndGet(probe.densityCalls - d0);
					STATS.exactColumns.addAndGet(probe.exactCalls - e0);
				}
			}
			// The last surface found becomes the starting guess for the next column's probe.
			lastSurface = h[0];
			return h;
		}
	}

	/** Replays the start's random rotation and pool pick to judge the bare start
	 * template's footprint before any assembly. Null if the template has no footprint. */
	Fit prefit(GenerationContext ctx, Cell cell, int range) {
		ChunkPos cp = ctx.chunkPos();
		// The draw order matters: rotation first, then template, from the same seeded random.
		// Swapping the two calls changes both picks.
		WorldgenRandom random = new WorldgenRandom(new LegacyRandomSource(0L));
		random.setLargeFeatureSeed(ctx.seed(), cp.x(), cp.z());
		var rotation = Rotation.getRandom(random);
		StructurePoolElement start = jigsaw.getStartPool().value().getRandomTemplate(random);
		var size = start.getSize(ctx.structureTemplateManager(), Rotation.NONE);
		// Null means no verdict; the caller then goes on to the full assembly.
		if (size.getX() <= 0 || size.getZ() <= 0) return null; // malformed: assemble decides
		// The footprint is the template rotated about its corner, anchored at the chunk's min corner.
		int turns = rotation.ordinal(), ox = cp.getMinBlockX(), oz = cp.getMinBlockZ();
		FitSite.Box box = FitSite.templateBox(ox, oz, size.getX(), size.getZ(), turns);
		// Ref 0 makes the returned dy meaningless here; only the reason is used.
		return site(cell, List.of(box), FitSite.throat(ox, oz, size.getX(), size.getZ(), turns), range, 0);
	}

	/** Judges the assembled pieces' footprints, with the start piece's throat as the
	 * reference for the floor level. */
	Fit fit(GenerationContext ctx, Cell cell, List<StructurePiece> pieces, int range) {
		// Reference height: the start piece's lowest y + 1 + 2.
		int ref = pieces.getFirst().getBoundingBox().minY() + 1 + 2;
		List<FitSite.Box> boxes = new ArrayList<>(pieces.size());
		for (StructurePiece p : pieces) {
			BoundingBox b = p.getBoundingBox();
			boxes.add(new FitSite.Box(b.minX(), b.minZ(), b.maxX(), b.maxZ()));
		}
		// Without a pool start piece the throat stays empty, and throatLevel falls back to the
		// middle of the trimmed span.
		List<int[]> throat = List.of();
		if (pieces.getFirst() instanceof PoolElementStructurePiece s) {
			var size = s.getElement().getSize(ctx.structureTemplateManager(), Rotation.NONE);
			throat = FitSite.throat(s.getPosition().getX(), s.getPosition().getZ(),
					size.getX(), size.getZ(), s.getRotation().ordinal());
		}
		return site(cell, boxes, throat, range, ref);
	}

	/** The fit decision proper, shared by the raw footprint and the assembled pieces. */
	static Fit site(Cell cell, List<FitSite.Box> boxes, List<int[]> throat, int range, int ref) {
		boolean slowSamples = cell.probe.lines();
		// Row prefetch only where samples are slow and it is switched on.
		boolean rows = slowSamples && rowPrefetch;
		int fineStep = slowSamples ? fineSpacing263 : fineSpacing;
		List<int[]> fine = FitSite.points(boxes, throat, fineStep);
		List<int[]> coarse = FitSite.points(boxes, throat, COARSE_SPACING);
		List<FitSite.Line> fineRows = rows ? FitSite.lines(boxes, fineStep) : List.of();
		List<FitSite.Line> coarseRows = rows ? FitSite.lines(boxes, COARSE_SPACING) : List.of();
		Set<Long> throatKeys = new HashSet<>();
		for (int[] t : throat) throatKeys.add(BlockPos.asLong(t[0], 0, t[1]));

		int[] span = new int[2];
		Reason first = null;
		// Out-of-range values of candidates are clamped to 1..OFFSETS.length, so at least the
		// unshifted footprint is always tried.
		int tries = Math.max(1, Math.min(candidates, OFFSETS.length));
		for (int k = 0; k < tries; k++) {
			int dx = OFFSETS[k][0], dz = OFFSETS[k][1];
			// Screen on the coarse grid before paying for the fine one.
			cell.prefetch(coarseRows, dx, dz, coarse.getFirst());
			Reason verdict = check(cell, coarse, throatKeys, dx, dz, range, span);
			if (verdict == Reason.OK) {
				cell.prefetch(fineRows, dx, dz, coarse.getFirst());
				verdict = check(cell, fine, throatKeys, dx, dz, range, span);
			}
			if (verdict == Reason.OK) {
				// Floor at the throat's median dry height, kept within the trimmed span.
				int floor = throatLevel(cell, throat, dx, dz,
						Math.floorDiv(span[0] + span[1], 2));
				// The throat median may lie outside the trimmed span, since the throat counts all
				// its dry columns. Clamping keeps the floor among the heights that passed the FLAT
				// test.
				floor = Math.clamp(floor, span[0], span[1]);
				// Too far below the highest trimmed column: treat as too steep.
				if (span[1] - floor > CUT_MAX) verdict = Reason.FLAT;
				else return new Fit(Reason.OK, dx, floor - 1 - ref, dz, k);
			}
			// The reported reason is the first candidate's verdict, not the last, so a rejection
			// reads as the unshifted footprint's problem.
			if (first == null) first = verdict;
		}
		// A candidate of -1 marks a rejection; only accepted fits index candidateUsed.
		return new Fit(first, 0, 0, 0, -1);
	}

	/** Median height of the throat's dry columns, or the fallback if none is dry. */
	private static int throatLevel(Cell cell, List<int[]> throat, int dx, int dz, int fallback) {
		int[] h = new int[throat.size()];
		int n = 0;
		for (int[] t : throat) {
			int[] c = cell.heights(t[0] + dx, t[1] + dz);
			if (c[0] == c[1]) h[n++] = c[0];
		}
		if (n == 0) return fallback;
		java.util.Arrays.sort(h, 0, n);
		// For an even count this picks the upper middle: dry heights 64, 66, 70, 71 give h[2] =
		// 70.
		return h[n / 2];
	}

	/** Trimmed height span of the dry points and a flood test for the wet ones; any
	 * wet throat column floods. Fills span[] with the trimmed low and high dry heights. */
	private static Reason check(Cell cell, List<int[]> points, Set<Long> throatKeys,
			int dx, int dz, int range, int[] span) {
		int n = points.size(), trim = n / TRIM_SHARE, maxDeep = n / DEEP_SHARE;
		// A few wet columns are tolerated, fewer of them deep.
		int maxWet = Math.max(MAX_WET_PROBES, n / WET_SHARE);
		int[] dry = new int[n];
		int dryN = 0, wet = 0, deep = 0;
		int bed = Integer.MAX_VALUE; // lowest bed under any wet column
		for (int[] s : points) {
			int[] h = cell.heights(s[0] + dx, s[1] + dz);
			int depth = h[0] - h[1];
			if (depth > 0) {
				bed = Math.min(bed, h[1]);
				// Throat keys and sample points are both unshifted coordinates, so this match
				// holds for every candidate offset.
				if (throatKeys.contains(BlockPos.asLong(s[0], 0, s[1]))) return Reason.FLOOD;
				if (++wet > maxWet || (depth > MAX_WATER_DEPTH && ++deep > maxDeep)) return Reason.FLOOD;
				continue;
			}
			// Sorted insert, so the trimmed span is known after every point.
			int i = dryN++;
			while (i > 0 && dry[i - 1] > h[0]) { dry[i] = dry[i - 1]; i--; }
			dry[i] = h[0];
			if (dryN > 2 * trim && dry[dryN - 1 - trim] - dry[trim] > range) return Reason.FLAT;
		}
		// Too few dry points to trim from both ends also counts as flooded, including the case
		// where every point was wet.
		if (dryN <= 2 * trim) return Reason.FLOOD;
		span[0] = dry[trim];
		span[1] = dry[dryN - 1 - trim];
		// Reject when the water bed lies too far below the dry top.
		if (bed != Integer.MAX_VALUE && span[1] - bed > range + BED_SLACK) return Reason.FLOOD;
		return Reason.OK;
	}

	@Override
	public StructureType<?> type() {
		return CasinoStructureTypes.CASINO;
	}

	public int maxHeightRange() {
		return maxHeightRange;
	}

	public List<String> requiredPieces() {
		return required;
	}

	/** Fit thresholds. */
	static final int MAX_WATER_DEPTH = 2;
	static final int MAX_WET_PROBES = 2;
	static final int WET_SHARE = 8;
	static final int DEEP_SHARE = 16;
	static final int BED_SLACK = 4;
	static final int TRIM_SHARE = 24;
	static final int CUT_MAX = 8;
	/** Grid step of the coarse terrain screen. */
	static final int COARSE_SPACING = 16;
	/** Candidate shifts of the footprint, tried in order. */
	static final int[][] OFFSETS = {
			{0, 0}, {16, 0}, {-16, 0}, {0, 16}, {0, -16},
			{16, 16}, {-16, -16}, {16, -16}, {-16, 16},
			{32, 0}, {-32, 0}, {0, 32}, {0, -32},
	};
	/** How many OFFSETS to try before rejecting, clamped to 1..OFFSETS.length. */
	public static volatile int candidates = OFFSETS.length;
	/** Skip chunks whose start centres all lie in biomes outside the structure's set. */
	public static volatile boolean biomePrecheck = true;
	/** Judge the start template's footprint before assembling the pieces. */
	public static volatile boolean prefit = false;
	/** Step of the fine grid. */
	public static volatile int fineSpacing = 4;
	/** Step of the fine grid when the probe samples slowly. */
	public static volatile int fineSpacing263 = 8;
	/** Batch-prefetch the sample rows when the probe samples slowly. */
	public static volatile boolean rowPrefetch = Boolean.getBoolean("burmaldaholic.casinoRows");
	/** Overrides maxHeightRange when >= 0. */
	public static volatile int heightRangeOverride = Integer.getInteger("burmaldaholic.casinoHeightRange", -1);

	/** Attempt counters and timings, collected while enabled. */
	public static final Stats STATS = new Stats();

	public static final class Stats {
		public volatile boolean enabled = Boolean.getBoolean("burmaldaholic.worldgenStats");
		/** Every findGenerationPoint call, before any gate. */
		public final AtomicLong attempts = new AtomicLong(), gated = new AtomicLong(),
				precheckRejected = new AtomicLong(), prefitRejected = new AtomicLong(),
				cacheHits = new AtomicLong();
		public final AtomicLong noStart = new AtomicLong(), incomplete = new AtomicLong(),
				steep = new AtomicLong(), flooded = new AtomicLong(), biome = new AtomicLong(),
				accepted = new AtomicLong();
		/** Where evaluation time goes, and how many columns, density samples and exact
		 * columns the terrain probe took. */
		public final AtomicLong stubNanos = new AtomicLong(), assembleNanos = new AtomicLong(),
				terrainNanos = new AtomicLong(), sampleColumns = new AtomicLong(),
				densitySamples = new AtomicLong(), exactColumns = new AtomicLong();
		/** Wall time over all attempts, including short-circuited ones. */
		public final AtomicLong allNanos = new AtomicLong();
		/** Which candidate offset passed. */
		public final AtomicLongArray candidateUsed = new AtomicLongArray(OFFSETS.length);
		private final Map<String, long[]> perBiome = new TreeMap<>();
		private final long[] nanos = new long[16384];
		private int count;
		private final long[] allSamples = new long[65536];
		private int allCount;

		void count(Reason r, String biomeName) {
			AtomicLong counter = switch (r) {
				case OK -> accepted; case FLAT -> steep; case FLOOD -> flooded;
				case INCOMPLETE -> incomplete; case BIOME -> biome; };
			counter.incrementAndGet();
			if (biomeName != null) synchronized (this) {
				perBiome.computeIfAbsent(biomeName, k -> new long[Reason.values().length])[r.ordinal()]++;
			}
		}

		/**
		 * Ring buffer: once full, each new sample overwrites the oldest, so only the last 16384
		 * are kept.
		 */
		synchronized void record(long ns) { nanos[count % nanos.length] = ns; count++; }

		synchronized void recordAll(long ns) {
			allNanos.addAndGet(ns);
			allSamples[allCount % allSamples.length] = ns;
			allCount++;
		}

		/** Zero all counters and samples. */
		public synchronized void reset() {
			for (AtomicLong a : List.of(attempts, gated, precheckRejected, prefitRejected, cacheHits, noStart,
					incomplete, steep, flooded, biome, accepted, stubNanos, assembleNanos, terrainNanos, sampleColumns, densitySamples, exactColumns, allNanos)) {
				a.set(0);
			}
			for (int i = 0; i < candidateUsed.length(); i++) candidateUsed.set(i, 0);
			perBiome.clear();
			count = 0;
			allCount = 0;
		}

		public synchronized long[] sortedNanos() {
			// Before the buffer wraps, only the filled prefix is copied.
			long[] out = java.util.Arrays.copyOf(nanos, Math.min(count, nanos.length));
			java.util.Arrays.sort(out);
			return out;
		}

		public synchronized long[] sortedAllNanos() {
			long[] out = java.util.Arrays.copyOf(allSamples, Math.min(allCount, allSamples.length));
			java.util.Arrays.sort(out);
			return out;
		}

		/** biome=ok/flat/flood/incomplete/biome, heaviest biomes first. */
		public synchronized String perBiome() {
			List<Map.Entry<String, long[]>> rows = new ArrayList<>(perBiome.entrySet());
			rows.sort((a, b) -> Long.compare(java.util.Arrays.stream(b.getValue()).sum(),
					java.util.Arrays.stream(a.getValue()).sum()));
			StringBuilder sb = new StringBuilder();
			for (var e : rows) {
				long[] v = e.getValue();
				// Columns follow Reason's ordinal order: OK, FLAT, FLOOD, INCOMPLETE, BIOME.
				sb.append(e.getKey()).append('=').append(v[0]).append('/').append(v[1])
						.append('/').append(v[2]).append('/').append(v[3]).append('/').append(v[4]).append(' ');
			}
			return sb.toString().trim();
		}

		@Override
		public String toString() {
			// At least 1 so the averages below never divide by zero.
			long evaluated = Math.max(1, accepted.get() + steep.get() + flooded.get() + incomplete.get() + biome.get());
			StringBuilder used = new StringBuilder();
			for (int i = 0; i < candidateUsed.length(); i++) used.append(i == 0 ? "" : "/").append(candidateUsed.get(i));
			return "attempts=" + attempts + " gated=" + gated + " precheckRejected=" + precheckRejected
					+ " noStart=" + noStart
					+ " cacheHits=" + cacheHits + " prefitRejected=" + prefitRejected + " incomplete=" + incomplete + " flat=" + steep
					+ " flood=" + flooded + " biome=" + biome + " accepted=" + accepted
					+ " (by candidate " + used + ")"
					+ " | avg ms/evaluated: stub " + String.format(Locale.ROOT, "%.2f", stubNanos.get() / 1e6 / evaluated)
					+ " assemble " + String.format(Locale.ROOT, "%.2f", assembleNanos.get() / 1e6 / evaluated)
					+ " terrain " + String.format(Locale.ROOT, "%.2f", terrainNanos.get() / 1e6 / evaluated)
					+ " (" + sampleColumns.get() / evaluated + " columns, "
					+ String.format(Locale.ROOT, "%.1f", (double) densitySamples.get() / Math.max(1, sampleColumns.get())) + " density samples each, "
					+ exactColumns + " exact columns)";
		}
	}
}
