package dev.midator.burmaldaholic.worldgen.structure;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.NoiseSettings;
import net.minecraft.world.level.levelgen.RandomState;

import org.jspecify.annotations.Nullable;

/**
 * Surface probe with a fast path on vanilla-style noise generators: vertical scan of {@code finalDensity} on a coarse Y grid refined to one-block resolution. Generators that are not noise-based run the exact path
 * every time.
 */
public final class TerrainProbe {

	/** Vertical scan step when the generator's cell height is not available. */
	static final int DEFAULT_STEP = 8;
	/** Hard cap on density evaluations spent scanning one column. */
	private static final int MAX_STEPS = 48;
	/**
	 * Sentinel for callers with no height estimate.
	 */
	public static final int NO_GUESS = Integer.MIN_VALUE;

	/** Blocks added above the caller's guess before the first sample. */
	static final int HEADROOM = 8;
	/** Consecutive air samples that end the upward scan. */
	static final int AIR_RUN = 3;

	// ---- 26.2 path: DensityFunction.compute(FunctionContext) directly on the final density ----
	private static final MethodHandle ROUTER_262;
	private static final MethodHandle FINAL_262;
	private static final MethodHandle COMPUTE_262;
	private static final MethodHandle POINT_262;
	private static final MethodHandle CELL_HEIGHT_262;
	// ---- 26.3 path: per-point RandomState.sampleBlockValueUncached, plus volume sampling through a DensitySampler ----
	private static final MethodHandle FINAL_263;
	private static final MethodHandle SAMPLE_263;
	private static final MethodHandle SAMPLER_263;
	private static final MethodHandle VOLUME_263;
	private static final MethodHandle BUFFER_263;
	private static final MethodHandle SAMPLE_VOLUME_263;
	private static final MethodHandle BUFFER_GET_263;
	private static final Object UNCACHED_263;
	/** Samples per column in one volume pass. */
	static final int WINDOW = 12;
	/** Blocks added above the caller's guess before a windowed scan. */
	static final int WINDOW_HEADROOM = 32;

	static final boolean AVAILABLE;

	/** Switch for the fast path; read when a probe is created. */
	public static volatile boolean enabled = true;

	private final ChunkGenerator generator;
	private final RandomState randomState;
	private final LevelHeightAccessor height;
	private final @Nullable Object density; // final density function, null on the exact path
	private final @Nullable Object sampler263;
	private final @Nullable Object buffer263;
	private final int seaLevel;
	private final int step;
	/**
	 * Plain per-probe counters of exact-path calls and density samples.
	 */
	int exactCalls;
	int densityCalls;

	static {
		MethodHandles.Lookup l = MethodHandles.publicLookup();
		MethodHandle router = null;
		MethodHandle fin = null;
		MethodHandle compute = null;
		MethodHandle point = null;
		MethodHandle cell = null;
		MethodHandle fin3 = null;
		MethodHandle sample3 = null;
		MethodHandle sampler3 = null;
		MethodHandle volume3 = null;
		MethodHandle buffer3 = null;
		MethodHandle sampleVolume3 = null;
		MethodHandle get3 = null;
		Object uncached3 = null;
		try {
			Class<?> df = Class.forName("net.minecraft.world.level.levelgen.DensityFunction");
			Class<?> fc = Class.forName("net.minecraft.world.level.levelgen.DensityFunction$FunctionContext");
			Class<?> sp = Class.forName("net.minecraft.world.level.levelgen.DensityFunction$SinglePointContext");
			Class<?> nr = Class.forName("net.minecraft.world.level.levelgen.NoiseRouter");
			router = l.findVirtual(RandomState.class, "router", MethodType.methodType(nr));
			fin = l.findVirtual(nr, "finalDensity", MethodType.methodType(df));
			compute = l.findVirtual(df, "compute", MethodType.methodType(double.class, fc));
			point = l.findConstructor(sp, MethodType.methodType(void.class, int.class, int.class, int.class));
			cell = l.findVirtual(NoiseSettings.class, "getCellHeight", MethodType.methodType(int.class));
		} catch (ReflectiveOperationException | LinkageError e) {
			// The 26.3 lookups run only when this fails. Handles found before the failure stay set
			// but go unused, because every path tests ROUTER_262.
			router = null; // not the 26.2 API
		}
		if (router == null) {
			// 26.3: per-point evaluation through RandomState.sampleBlockValueUncached.
			try {
				Class<?> df = Class.forName("net.minecraft.world.level.levelgen.densityfunction.DensityFunction");
				Class<?> nr = Class.forName("net.minecraft.world.level.levelgen.NoiseRouter");
				fin3 = l.findVirtual(nr, "finalDensity", MethodType.methodType(df));
				sample3 = l.findVirtual(RandomState.class, "sampleBlockValueUncached",
					MethodType.methodType(float.class, df, int.class, int.class, int.class));
			} catch (ReflectiveOperationException | LinkageError e) {
				fin3 = null;
				sample3 = null;
			}
			// 26.3: volume sampling of a column window into a reusable buffer.
			try {
				String pkg = "net.minecraft.world.level.levelgen.densityfunction.";
				Class<?> df = Class.forName(pkg + "DensityFunction");
				Class<?> ds = Class.forName(pkg + "DensitySampler");
				Class<?> dv = Class.forName(pkg + "DensityVolume");
				Class<?> db = Class.forName(pkg + "DensityBuffer");
				Class<?> sc = Class.forName(pkg + "SamplerContext");
				sampler3 = l.findVirtual(RandomState.class, "getSampler", MethodType.methodType(ds, df));
				volume3 = l.findConstructor(dv,
					MethodType.methodType(void.class, int.class, int.class, int.class, int.class, int.class,
						int.class, int.class, int.class, int.class));
				buffer3 = l.findStatic(db, "createUnpooled", MethodType.methodType(db, int.class));
				sampleVolume3 = l.findVirtual(ds, "sampleVolume", MethodType.methodType(void.class, sc, db, dv));
				get3 = l.findVirtual(db, "get", MethodType.methodType(float.class, int.class));
				// Reads the static field once through its getter.
				uncached3 = l.findStaticGetter(sc, "EMPTY_UNCACHED", sc).invoke();
			} catch (Throwable e) {
				sampler3 = null;
			}
		}
		ROUTER_262 = router;
		FINAL_262 = fin;
		COMPUTE_262 = compute;
		POINT_262 = point;
		CELL_HEIGHT_262 = cell;
		FINAL_263 = fin3;
		SAMPLE_263 = sample3;
		// The volume handles are kept all or none, so sampler263 != null implies every one of them
		// can be used.
		boolean vol = sampler3 != null && volume3 != null && buffer3 != null && sampleVolume3 != null && get3 != null
			&& uncached3 != null;
		SAMPLER_263 = vol ? sampler3 : null;
		VOLUME_263 = vol ? volume3 : null;
		BUFFER_263 = vol ? buffer3 : null;
		SAMPLE_VOLUME_263 = vol ? sampleVolume3 : null;
		BUFFER_GET_263 = vol ? get3 : null;
		UNCACHED_263 = vol ? uncached3 : null;
		AVAILABLE = router != null || sample3 != null;
	}

	private TerrainProbe(ChunkGenerator generator, RandomState randomState, LevelHeightAccessor height) {
		this.generator = generator;
		this.randomState = randomState;
		this.height = height;
		Object d = null;
		// Noise-based generators replace this value with their settings' sea level below.
		int sea = generator.getSeaLevel();
		int st = DEFAULT_STEP;
		// enabled is read once here, so changing it later leaves existing probes as they are.
		if (enabled && AVAILABLE && generator instanceof NoiseBasedChunkGenerator noise) {
			NoiseGeneratorSettings settings = noise.generatorSettings().value();
			sea = settings.seaLevel();
			try {
				if (ROUTER_262 != null) {
					d = FINAL_262.invoke(ROUTER_262.invoke(randomState));
					// Only the 26.2 route reads the cell height. The 26.3 route keeps
					// DEFAULT_STEP.
					st = (int) CELL_HEIGHT_262.invoke(settings.noiseSettings());
				} else {
					d = FINAL_263.invoke(settings.noiseRouter());
				}
			} catch (Throwable t) {
				d = null; // probe stays in the (slower) exact path
			}
		}
		// 26.3 volume path: one sampler and one WINDOW-sized buffer reused by every windowed scan.
		Object smp = null;
		Object buf = null;
		// The volume path exists only on the 26.3 route. If it fails, the probe keeps per-point
		// 26.3 sampling.
		if (d != null && ROUTER_262 == null && SAMPLER_263 != null) {
			try {
				smp = SAMPLER_263.invoke(randomState, d);
				buf = BUFFER_263.invoke(WINDOW);
			} catch (Throwable t) {
				smp = null;
				buf = null;
			}
		}
		sampler263 = smp;
		buffer263 = buf;
		density = d;
		seaLevel = sea;
		// Keeps the step at least 1. A zero step would make floorDiv throw and stop the loops from
		// moving.
		step = Math.max(1, st);
	}

	public static TerrainProbe of(ChunkGenerator generator, RandomState randomState, LevelHeightAccessor height) {
		return new TerrainProbe(generator, randomState, height);
	}

	/** Whether the fast path is in use. */
	public boolean fast() {
		return density != null;
	}

	public int seaLevel() {
		return seaLevel;
	}

	/**
	 * Final density at one point, or {@link Double#NaN} when the fast path is unavailable or the evaluation throws. {@link #density(int, int, int)} below is the throwing internal form the scanners use.
	 */
	public double densityAt(int x, int y, int z) {
		// NaN compares false against 0, so callers testing density > 0 read it as not solid.
		if (density == null) {
			return Double.NaN;
		}
		try {
			return density(x, y, z);
		} catch (Throwable t) {
			return Double.NaN;
		}
	}

	private double density(int x, int y, int z) throws Throwable {
		densityCalls++;
		if (ROUTER_262 != null) {
			return (double) COMPUTE_262.invoke(density, POINT_262.invoke(x, y, z));
		}
		// The 26.3 handle returns float, which is widened to double here.
		return (float) SAMPLE_263.invoke(randomState, density, x, y, z);
	}

	/** {@code int[]{surface, oceanFloor}} for the column. */
	public int[] heights(int x, int z, int guess) {
		if (density == null) {
			return exact(x, z);
		}
		// Volume sampler available: scan the column in windows.
		if (sampler263 != null) {
			return windowed(x, z, guess);
		}
		try {
			int minY = height.getMinY();
			int maxY = height.getMaxY();
			// With no guess, the scan starts 96 blocks above sea level.
			int g = guess == NO_GUESS ? seaLevel + 96 : guess + HEADROOM;
			// Snaps the start to the step grid measured from minY, after clamping into the world.
			// Example: minY -64, step 8, g 70 gives -64 + floorDiv(134, 8)·8 = 64.
			int y0 = minY + Math.floorDiv(Math.clamp(g, minY, maxY) - minY, step) * step;
			double d0 = density(x, y0, z);
			int steps = 0;
			// In these scans, a density above zero counts as solid.
			if (d0 > 0) {
				// Surface is above the guess: climb, tracking the highest solid sample, until AIR_RUN air samples in a row.
				int solidY = y0;
				double solidD = d0;
				double firstAir = 0;
				int air = 0;
				// A solid sample resets the air run, so a column only ends after AIR_RUN·step
				// blocks of air above the last solid sample. firstAir is always the air sample
				// directly above solidY.
				for (int y = y0; air < AIR_RUN; ) {
					y += step;
					if (y > maxY || ++steps > MAX_STEPS) {
						// On the step cap or world top, the highest solid sample and the first air
						// after it are trusted only if air was seen. Otherwise the exact path
						// answers.
						return air > 0 ? result(solidY, solidD, firstAir) : exact(x, z);
					}
					double d = density(x, y, z);
					if (d > 0) {
						solidY = y;
						solidD = d;
						air = 0;
					} else {
						if (air == 0) {
							firstAir = d;
						}
						air++;
					}
				}
				return result(solidY, solidD, firstAir);
			}
			// Guess is in air: descend until solid.
			for (int y = y0; ; ) {
				y -= step;
				if (y < minY || ++steps > MAX_STEPS) {
					return exact(x, z);
				}
				double d = density(x, y, z);
				if (d > 0) {
					// d0 holds the air sample one step above y, the bound for interpolation.
					return result(y, d, d0);
				}
				d0 = d;
			}
		} catch (Throwable t) {
			return exact(x, z);
		}
	}

	/**
	 * Reads {@link #WINDOW} samples per volume pass and takes the highest solid sample as the surface. On the first pass a window whose top samples are solid is moved up; an all-air window is moved down below
	 * itself. After eight passes, or when the window leaves the world, the exact path answers.
	 */
	private int[] windowed(int x, int z, int guess) {
		try {
			int minY = height.getMinY();
			int maxY = height.getMaxY();
			int g = guess == NO_GUESS ? seaLevel + 96 : guess + WINDOW_HEADROOM;
			int top = minY + Math.floorDiv(Math.clamp(g, minY, maxY) - minY, step) * step;
			double above = Double.NaN;
			// At most eight volume passes per column.
			for (int round = 0; round < 8; round++) {
				// WINDOW samples from top down to low. With step 8 that spans 88 blocks.
				int low = top - (WINDOW - 1) * step;
				if (low < minY || top > maxY) {
					return exact(x, z);
				}
				// Arguments are counts (1, WINDOW, 1), origin (x, low, z) and spacing (1, step,
				// 1). The loops below read buffer index i as the sample at y = low + i·step.
				Object volume = VOLUME_263.invoke(1, WINDOW, 1, x, low, z, 1, step, 1);
				SAMPLE_VOLUME_263.invoke(sampler263, UNCACHED_263, buffer263, volume);
				densityCalls += WINDOW;
				float[] v = new float[WINDOW];
				for (int i = 0; i < WINDOW; i++) {
					v[i] = (float) BUFFER_GET_263.invoke(buffer263, i);
				}
				boolean solidOnTop = false;
				if (Double.isNaN(above)) {
					// Only checked while no window above has been read: solid in the top three samples means the surface may be higher.
					for (int i = WINDOW - 3; i < WINDOW; i++) {
						solidOnTop |= v[i] > 0;
					}
				}
				if (!solidOnTop) {
					for (int i = WINDOW - 1; i >= 0; i--) {
						if (v[i] > 0) {
							// dHigh is never NaN here. A solid top sample sets solidOnTop while
							// above is still NaN, so i reaches WINDOW - 1 only after an all-air
							// window above has filled it.
							double dHigh = i + 1 < WINDOW ? v[i + 1] : above;
							return result(low + i * step, v[i], dHigh);
						}
					}
					above = v[0];
					// v[0] is the air sample just above the next window's top, so a hit at that
					// window's top index can still interpolate.
					top = low - step; // whole window is air: continue directly below it
				} else {
					// Adds nine steps, so the former top three samples become indices 0 to 2.
					// above stays NaN, so the top check runs again on the next pass.
					top += (WINDOW - 3) * step; // move up so the solid top samples land near the bottom of the next window
				}
			}
			return exact(x, z);
		} catch (Throwable t) {
			return exact(x, z);
		}
	}

	/** Whether {@link #line} can sample several columns in one volume pass. */
	public boolean lines() {
		return sampler263 != null;
	}

	/**
	 * Heights for {@code n} columns {@code spacing} blocks apart along X or Z, read in one volume pass. An entry is {@code null} where the window missed the surface; the whole result is {@code null} when the volume
	 * path is unavailable, the window leaves the world or sampling fails.
	 */
	public int @Nullable [][] line(int x0, int z0, boolean alongX, int spacing, int n, int guess) {
		if (sampler263 == null || n <= 0) {
			return null;
		}
		try {
			int minY = height.getMinY();
			int maxY = height.getMaxY();
			// With no guess, the window top starts at seaLevel + 32, lower than the +96 the
			// single-column scans use.
			int g = guess == NO_GUESS ? seaLevel + 32 : guess + WINDOW_HEADROOM;
			int top = minY + Math.floorDiv(Math.clamp(g, minY, maxY) - minY, step) * step;
			int low = top - (WINDOW - 1) * step;
			if (low < minY || top > maxY) {
				return null;
			}
			// Uses its own buffer of n·WINDOW samples rather than the shared WINDOW-sized one.
			// Column c occupies indices c·WINDOW to c·WINDOW + WINDOW - 1.
			Object buf = BUFFER_263.invoke(n * WINDOW);
			Object volume = alongX ? VOLUME_263.invoke(n, WINDOW, 1, x0, low, z0, spacing, step, 1)
				: VOLUME_263.invoke(1, WINDOW, n, x0, low, z0, 1, step, spacing);
			SAMPLE_VOLUME_263.invoke(sampler263, UNCACHED_263, buf, volume);
			densityCalls += n * WINDOW;
			int[][] out = new int[n][];
			float[] v = new float[WINDOW];
			for (int c = 0; c < n; c++) {
				for (int i = 0; i < WINDOW; i++) {
					v[i] = (float) BUFFER_GET_263.invoke(buf, c * WINDOW + i);
				}
				boolean solidOnTop = false;
				for (int i = WINDOW - 3; i < WINDOW; i++) {
					solidOnTop |= v[i] > 0;
				}
				// Columns with solid in the top three samples, or with no solid at all, stay null.
				if (!solidOnTop) {
					for (int i = WINDOW - 1; i >= 0; i--) {
						if (v[i] > 0) {
							// the top sample is never solid here (solidOnTop screened it), so v[i + 1] is in range
							out[c] = result(low + i * step, v[i], v[i + 1]);
							break;
						}
					}
				}
			}
			return out;
		} catch (Throwable t) {
			return null;
		}
	}

	/**
	 * Microbenchmark: nanoseconds for one volume pass of {@code n × ny × n} samples at steps 4, 8, 4 starting at the given corner. {@code -1} when the volume path is unavailable, {@code -2} on any failure.
	 */
	public long benchGrid(int x, int y, int z, int n, int ny) {
		if (sampler263 == null) {
			return -1L;
		}
		try {
			Object buf = BUFFER_263.invoke(n * ny * n);
			Object volume = VOLUME_263.invoke(n, ny, n, x, y, z, 4, 8, 4);
			long t0 = System.nanoTime();
			SAMPLE_VOLUME_263.invoke(sampler263, UNCACHED_263, buf, volume);
			return System.nanoTime() - t0;
		} catch (Throwable t) {
			return -2L;
		}
	}

	/** Interpolates the last solid block inside one step above {@code yLow}; returns {@code {max(floor, seaLevel), floor}}. */
	private int[] result(int yLow, double dLow, double dHigh) {
		int k = 0;
		for (int i = step - 1; i > 0; i--) {
			double v = dLow + (dHigh - dLow) * i / step;
			if (v > 0) {
				k = i;
				break;
			}
		}
		// The floor is the block above the last solid one. Example: step 8, dLow 0.4, dHigh -0.4
		// gives 0.4 - 0.1·i, which is positive up to i = 3, so k = 3 and floor = yLow + 4. If no
		// intermediate value is positive, floor is yLow + 1.
		int floor = yLow + k + 1;
		// A surface below sea level is reported at sea level, while the floor keeps the solid
		// height.
		return new int[] {Math.max(floor, seaLevel), floor};
	}

	/** Exact heights for one column from the generator's worldgen heightmaps. */
	public int[] exact(int x, int z) {
		exactCalls++;
		int surface = generator.getBaseHeight(x, z, Heightmap.Types.WORLD_SURFACE_WG, height, randomState);
		// The ocean floor heightmap is read only when the surface is at or below sea level. Above
		// sea level the floor equals the surface.
		int floor = surface > seaLevel ? surface : generator.getBaseHeight(x, z, Heightmap.Types.OCEAN_FLOOR_WG, height, randomState);
		return new int[] {surface, floor};
	}
}
