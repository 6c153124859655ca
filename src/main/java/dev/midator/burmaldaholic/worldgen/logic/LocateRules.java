package dev.midator.burmaldaholic.worldgen.logic;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.SplittableRandom;

/** The rules of {@code /casino locate}: distances, directions, the cooldown, the search rings and their bounds. */
public final class LocateRules{private LocateRules(){}
/** Least time between two grid searches, server-wide. */
public static final long GRID_GAP_NANOS=1_000_000_000L;
/** A casino found or predicted at a block. */
public record Candidate(CasinoKind kind,int x,int y,int z,boolean predicted){}
public static double distance(double ax,double az,double bx,double bz){return Math.hypot(bx-ax,bz-az);}
/** The candidate nearest to {@code (fromX, fromZ)}, measured to its block's centre. */
public static Optional<Candidate>nearest(Collection<Candidate>candidates,double fromX,double fromZ){
return candidates.stream().min(Comparator.comparingDouble(c->distance(fromX,fromZ,c.x()+0.5,c.z()+0.5)));}
/** One of eight compass names ({@code north}, {@code north_east}, ...) for a horizontal offset; north is -z. */
public static String direction(double dx,double dz){String[]n={"south","south_west","west","north_west","north","north_east","east","south_east"};
double deg=Math.toDegrees(Math.atan2(-dx,dz));return n[Math.floorMod((int)Math.round(deg/45.0),8)];}
/** Whole seconds left of the cooldown that started at {@code previous}; 0 when none is running. */
public static long cooldownLeftSeconds(Long previous,long nowNanos,int cooldownSeconds){if(previous==null)return 0;
long left=previous+cooldownSeconds*1_000_000_000L-nowNanos;return left<=0?0:(left+999_999_999L)/1_000_000_000L;}
public static boolean gridSearchAllowed(Long lastStart,long nowNanos){return lastStart==null||nowNanos-lastStart>=GRID_GAP_NANOS;}
/** How far out, in chunks, a kind is searched for. */
public static int capChunks(CasinoKind kind){return switch(kind){case CASINO->96;case VILLAGE_CASINO->64;case PIGLIN_PARLOR,HIGH_ROLLER->48;};}
/** The last ring of grid cells that can hold a start within {@code radiusChunks}. */
public static int maxRing(int radiusChunks,int spacing){return Math.max(0,(radiusChunks+spacing-1)/spacing);}
/** Whether a start in ring {@code ring} can still lie nearer than {@code bestChunks}: its cells are at least
 *  {@code (ring - 1) * spacing} chunks away. */
public static boolean ringMayBeat(int ring,int spacing,double bestChunks){return(ring-1)*(double)spacing<bestChunks;}
/** The grid cells at Chebyshev distance {@code ring} from the centre cell, as {@code {dx, dz}}. */
public static List<int[]>ringCells(int ring){List<int[]>out=new ArrayList<>();if(ring==0){out.add(new int[]{0,0});return out;}
for(int d=-ring;d<=ring;d++){out.add(new int[]{d,-ring});out.add(new int[]{d,ring});}
for(int d=-ring+1;d<ring;d++){out.add(new int[]{-ring,d});out.add(new int[]{ring,d});}return out;}
public static boolean withinRadius(double startChunks,int radiusChunks){return startChunks<=radiusChunks;}
/** Whether the host start in chunk {@code (x, z)} carries a casino of {@code kind}: a fixed draw per world seed and chunk. */
public static boolean gate(CasinoKind kind,double chance,long seed,int x,int z){if(chance>=1)return true;if(chance<=0)return false;
return new SplittableRandom(seed^(x*341873128712L)^(z*132897987541L)^kind.ordinal()).nextDouble()<chance;}}
