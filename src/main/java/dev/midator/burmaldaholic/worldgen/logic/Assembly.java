/*
 * Builds every jigsaw assembly a style's pools allow and lists what is wrong with each, instead of
 * throwing. `all` finds the complete styles and passes each to `style`. `style` expands the
 * style's pools into every combination of element picks and hands each pick map to `assemble`.
 * `assemble` puts the entrance at the origin, walks connectors breadth-first to place children,
 * and records connector, depth and overlap problems. It then appends the problems found by
 * `budget`, which checks footprint, reach from the entrance, marker counts, game blocks and filled
 * cells.
 */
package dev.midator.burmaldaholic.worldgen.logic;

import dev.midator.burmaldaholic.worldgen.logic.blueprint.Game;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;

/** Assembles each style's jigsaw pieces from the entrance and checks the result against structural budgets. */
public final class Assembly { private Assembly() {}
/**
 * Limits that `budget` checks against the summed markers and cells of all pieces and against the
 * union footprint's x and z spans.
 */
public static final int MAX_FOOTPRINT=47,MAX_NPCS=6,MAX_HOUSE_DEALERS=12,MAX_CHESTS=2,MAX_GAME_BLOCKS=40,MAX_CELLS=60_000;
public record Placed(Layout layout,String pool,Vec origin,int turns,Geometry.Box box,int depth){}
public record Result(String style,String name,List<Placed> pieces,List<String> problems){public Result{pieces=List.copyOf(pieces);problems=List.copyOf(problems);}
/**
 * Folds every piece box into one bounding box. It needs at least one piece, because `getFirst`
 * throws on the empty result returned when there is no entrance.
 */
public Geometry.Box footprint(){Geometry.Box u=pieces.getFirst().box();for(var p:pieces){var b=p.box();u=new Geometry.Box(Math.min(u.minX(),b.minX()),Math.min(u.minY(),b.minY()),Math.min(u.minZ(),b.minZ()),Math.max(u.maxX(),b.maxX()),Math.max(u.maxY(),b.maxY()),Math.max(u.maxZ(),b.maxZ()));}return u;}
public Set<String> pools(){Set<String> s=new TreeSet<>();pieces.forEach(p->s.add(PackFiles.poolName(PackFiles.pieceName(p.layout().id()))));return s;}
public Set<Game.Family> families(){Set<Game.Family> f=EnumSet.noneOf(Game.Family.class);for(var p:pieces)f.addAll(Assembly.families(p.layout()));return f;}}
/** Assemblies for every complete style in the pack. */
public static List<Result> all(Collection<Layout> layouts){List<Result> out=new ArrayList<>();var pools=PackFiles.pools(layouts);for(var style:PackFiles.completeStyles(layouts))out.addAll(style(style,pools));return out;}
/** One assembly per combination of pool elements for one style, named after the picks from multi-element pools. */
public static List<Result> style(String style,List<PackFiles.Pool> allPools){var prefix=PackFiles.stylePoolPath(style,"");var pools=allPools.stream().filter(p->p.path().startsWith(prefix)).toList();List<Map<String,Layout>> choices=new ArrayList<>();choices.add(new LinkedHashMap<>());
// Cartesian product of pool elements: pools with 2 and 3 elements give 6 pick maps. A pool with no
// elements empties `choices`, so the style then yields no assemblies.
for(var pool:pools){List<Map<String,Layout>> next=new ArrayList<>();for(var c:choices)for(var e:pool.elements()){var m=new LinkedHashMap<>(c);m.put(pool.id(),e.layout());next.add(m);}choices=next;}
// Only pools with more than one element add to the name, joined by "+" in pool order. If every
// pool has a single element, the name is "default".
List<Result> out=new ArrayList<>();for(var choice:choices){StringBuilder name=new StringBuilder();for(var pool:pools)if(pool.elements().size()>1)name.append(name.isEmpty()?"":"+").append(PackFiles.pieceName(choice.get(pool.id()).id()));out.add(assemble(style,name.isEmpty()?"default":name.toString(),choice));}return out;}
/** Walks the jigsaw connectors breadth-first from the entrance piece and then checks the budgets. */
public static Result assemble(String style,String name,Map<String,Layout> choice){
var problems=new ArrayList<String>();var placed=new ArrayList<Placed>();
// Returns early without running `budget`, leaving the piece list empty.
var start=choice.get(PackFiles.stylePoolId(style,"entrance"));if(start==null)return new Result(style,name,List.of(),List.of("no entrance piece"));
// The entrance anchors the frame: origin zero, no turns, depth 0.
placed.add(new Placed(start,PackFiles.stylePoolId(style,"entrance"),Vec.ZERO,0,Geometry.templateBox(Vec.ZERO,start.size(),0),0));
ArrayDeque<Placed> queue=new ArrayDeque<>(placed);
while(!queue.isEmpty()){var parent=queue.poll();for(var j:sortedJigsaws(parent.layout())){if(j.pool().equals("minecraft:empty"))continue;
// `where` labels every problem that this connector causes.
var where=parent.layout().id()+" connector "+j.name()+" at "+j.pos();var child=choice.get(j.pool());if(child==null){problems.add(where+": pool "+j.pool()+" has no element");continue;}
var pf=horizontal(j.orientation());if(pf.isEmpty()){problems.add(where+": orientation "+j.orientation()+" is not horizontal");continue;}
// The parent's facing is rotated into world space, and the target is the block just outside the
// parent's connector.
var out=pf.get().rotate(parent.turns());var target=Geometry.toWorld(parent.origin(),j.pos(),parent.turns()).add(new Vec(out.dx(),0,out.dz()));
var matches=sortedJigsaws(child).stream().filter(c->c.name().equals(j.target())).toList();
// Zero or several matching targets are reported and the child is skipped, so nothing is placed
// ambiguously.
if(matches.size()!=1){problems.add(where+": "+matches.size()+" connectors named "+j.target()+" in "+child.id()+" (need exactly 1)");continue;}
var c=matches.getFirst();var cf=horizontal(c.orientation());if(cf.isEmpty()){problems.add(child.id()+" connector "+c.name()+": orientation "+c.orientation()+" is not horizontal");continue;}
// `floorMod` keeps `turns` in 0..3 and turns the child until its connector faces opposite `out`.
// Subtracting the rotated connector position puts that connector exactly on `target`.
int turns=Math.floorMod(out.opposite().ordinal()-cf.get().ordinal(),4);var origin=target.subtract(Geometry.rotate(c.pos(),turns));var box=Geometry.templateBox(origin,child.size(),turns);int depth=parent.depth()+1;
// Beyond depth 3 the child is not placed, so its own connectors are never followed.
if(depth>3){problems.add(where+": depth "+depth+" exceeds size 3");continue;}
// Overlaps are only reported: the child is still placed and queued, and each piece it intersects
// gets its own line.
for(var other:placed)if(other.box().intersects(box))problems.add(child.id()+" (via "+where+") overlaps "+other.layout().id());
var p=new Placed(child,j.pool(),origin,turns,box,depth);placed.add(p);queue.add(p);}}
// Walk problems come first and budget problems follow.
var r=new Result(style,name,placed,problems);var all=new ArrayList<>(problems);all.addAll(budget(r));return new Result(style,name,placed,all);}
/** Budget and reach constraints for one assembly. */
static List<String> budget(Result r){var out=new ArrayList<String>();var f=r.footprint();if(f.xSpan()>MAX_FOOTPRINT||f.zSpan()>MAX_FOOTPRINT)out.add("footprint "+f.xSpan()+"×"+f.zSpan()+" exceeds "+MAX_FOOTPRINT+"×"+MAX_FOOTPRINT);
// Reach is the largest axis distance from the entrance box centre to a piece edge. With centre x 8
// and a piece maxX of 60, reach is 52, which exceeds 48.
var s=r.pieces().getFirst().box();int cx=s.centerX(),cz=s.centerZ();for(var p:r.pieces()){var b=p.box();int reach=Math.max(Math.max(cx-b.minX(),b.maxX()-cx),Math.max(cz-b.minZ(),b.maxZ()-cz));if(reach>48)out.add(p.layout().id()+" reaches "+reach+" blocks from the start centre (max 48)");}
int npcs=0,dealers=0,chests=0,games=0,cells=0,anchors=0;for(var p:r.pieces()){
// House dealers count against their own limit, and every other NPC role counts as an NPC.
for(var m:p.layout().markers())switch(m.marker()){case Markers.Npc n->{if(n.role()==NpcRole.HOUSE_DEALER)dealers++;else npcs++;}case Markers.Chest c->chests++;case Markers.Anchor a->anchors++;}
// A game block counts only when its `part` property is "main" or absent, so a multi-block game
// counts once. Every non-null cell counts toward `cells`.
var size=p.layout().size();for(int x=0;x<size.x();x++)for(int y=0;y<size.y();y++)for(int z=0;z<size.z();z++){var b=p.layout().grid().get(x,y,z);if(b==null)continue;cells++;if(Game.byBlockId(b.name())!=null&&"main".equals(b.properties().getOrDefault("part","main")))games++;}}
if(anchors!=1)out.add(anchors+" casino anchors (need exactly 1, in the entrance)");
if(npcs>MAX_NPCS)out.add(npcs+" NPCs (max "+MAX_NPCS+")");if(dealers>MAX_HOUSE_DEALERS)out.add(dealers+" house dealers (max "+MAX_HOUSE_DEALERS+")");if(chests>MAX_CHESTS)out.add(chests+" chests (max "+MAX_CHESTS+")");
if(games>MAX_GAME_BLOCKS)out.add(games+" game blocks (max "+MAX_GAME_BLOCKS+")");if(cells>MAX_CELLS)out.add(cells+" non-void cells (max "+MAX_CELLS+")");
return out;}
/** Distinct game families encountered in one layout. */
public static Set<Game.Family> families(Layout l){Set<Game.Family> f=EnumSet.noneOf(Game.Family.class);Vec size=l.size();
for(int x=0;x<size.x();x++)for(int y=0;y<size.y();y++)for(int z=0;z<size.z();z++){var b=l.grid().get(x,y,z);var g=b==null?null:Game.byBlockId(b.name());if(g!=null)f.add(g.family());}return f;}
/**
 * Sorting by y, then z, then x fixes the order of the walk, so the names of placed pieces and
 * problems are reproducible.
 */
private static List<Layout.Jigsaw> sortedJigsaws(Layout l){var js=new ArrayList<>(l.jigsaws());js.sort(Comparator.<Layout.Jigsaw>comparingInt(j->j.pos().y()).thenComparingInt(j->j.pos().z()).thenComparingInt(j->j.pos().x()));return js;}
/** Decodes a horizontal `<facing>_up` orientation. */
static Optional<Facing> horizontal(String orientation){int i=orientation.indexOf('_');
// The split is at the first underscore.
if(i<0)return Optional.empty();
if(!orientation.substring(i+1).equals("up"))return Optional.empty();
// "north_up" yields `Facing.byId("north")`. An unknown facing makes `byId` throw, and that becomes
// an empty result.
try{return Optional.of(Facing.byId(orientation.substring(0,i)));}catch(IllegalArgumentException e){return Optional.empty();}}}
