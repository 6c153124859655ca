package dev.midator.burmaldaholic.worldgen.logic;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import dev.midator.burmaldaholic.worldgen.logic.pieces.OverworldCasino;
import dev.midator.burmaldaholic.worldgen.logic.pieces.OverworldStyles;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * The casino data pack as files: one standalone structure per style, the template pools of every piece, the
 * {@code burmaldaholic:casinos} structure set, the {@code burmaldaholic:casino} structure tag and the biome tag of each
 * style. The templates themselves are made from the layouts when the server starts. {@link #main} writes the files
 * under a resources folder.
 */
public final class PackFiles{private PackFiles(){}
/** The standalone casino styles and the biomes each may stand in. */
public static final Map<String,List<String>>STYLE_BIOMES=styleBiomes();
/** Spread of the standalone casino grid, in chunks, and its salt. */
public static final int SPACING=48,SEPARATION=20,SALT=1_877_445_127;
private static Map<String,List<String>>styleBiomes(){Map<String,List<String>>m=new LinkedHashMap<>();for(var s:OverworldStyles.all())m.put(s.id(),OverworldStyles.biomes(s));return m;}
/** One element of a pool: a layout and its weight. */
public record Element(Layout layout,int weight){}
/** A template pool: its id, its path under the namespace and its elements. */
public record Pool(String id,String path,List<Element>elements){public Pool{elements=List.copyOf(elements);}}
/** The style of a {@code casino/<style>/<piece>} id, when it is a standalone style. */
public static Optional<String>styleOf(String layoutId){var p=layoutId.split("/");return p.length==3&&p[0].equals("casino")&&STYLE_BIOMES.containsKey(p[1])?Optional.of(p[1]):Optional.empty();}
public static String stylePoolPath(String style,String pool){return"worldgen/casino/"+style+"/"+pool;}
public static String stylePoolId(String style,String pool){return"burmaldaholic:"+stylePoolPath(style,pool);}
/** The last part of a layout id: {@code casino/tudor/floor_a} gives {@code floor_a}. */
public static String pieceName(String layoutId){return layoutId.substring(layoutId.lastIndexOf('/')+1);}
/** The pool a piece of that name joins: the parts' own pools, else a pool of the same name. */
public static String poolName(String pieceName){for(var p:OverworldCasino.Part.values())if(p.suffix().equals(pieceName))return p.pool();return pieceName;}
private static int weight(String pieceName){for(var p:OverworldCasino.Part.values())if(p.suffix().equals(pieceName))return p.weight();return 1;}
/** The pools of the layouts: a style's pieces by pool name, every other layout in a pool of its own. */
public static List<Pool>pools(Collection<Layout>layouts){Map<String,List<Element>>byPath=new TreeMap<>();
for(var l:layouts){var style=styleOf(l.id());var path=style.map(s->stylePoolPath(s,poolName(pieceName(l.id())))).orElse(l.templatePath());
byPath.computeIfAbsent(path,k->new ArrayList<>()).add(new Element(l,weight(pieceName(l.id()))));}
List<Pool>out=new ArrayList<>();byPath.forEach((path,e)->out.add(new Pool("burmaldaholic:"+path,path,e)));return out;}
/** Styles with an entrance whose every connector's pool has an element. */
public static List<String>completeStyles(Collection<Layout>layouts){var ids=new TreeSet<String>();pools(layouts).forEach(p->ids.add(p.id()));List<String>out=new ArrayList<>();
style:for(var s:STYLE_BIOMES.keySet()){if(!ids.contains(stylePoolId(s,"entrance")))continue;
for(var l:layouts)if(styleOf(l.id()).filter(s::equals).isPresent())for(var j:l.jigsaws())if(!j.pool().equals("minecraft:empty")&&!ids.contains(j.pool()))continue style;out.add(s);}return out;}
/** The pool names a style's structure must assemble. */
public static List<String>requiredPools(String style,Collection<Layout>layouts){var out=new TreeSet<String>();for(var l:layouts)if(styleOf(l.id()).filter(style::equals).isPresent())out.add(poolName(pieceName(l.id())));return List.copyOf(out);}
/** Every file of the pack, by its path under the resources folder. */
public static Map<String,JsonObject>files(Collection<Layout>layouts){Map<String,JsonObject>f=new TreeMap<>();
for(var p:pools(layouts)){var o=new JsonObject();o.addProperty("fallback","minecraft:empty");var els=new JsonArray();
for(var e:p.elements()){var el=new JsonObject();el.addProperty("element_type","burmaldaholic:casino_piece");el.addProperty("piece",e.layout().id());el.addProperty("projection","rigid");
var w=new JsonObject();w.add("element",el);w.addProperty("weight",e.weight());els.add(w);}o.add("elements",els);f.put("data/burmaldaholic/worldgen/template_pool/"+p.path()+".json",o);}
var set=new JsonObject();var structures=new JsonArray();var tag=new JsonArray();
for(var s:completeStyles(layouts)){var o=new JsonObject();o.addProperty("type","burmaldaholic:casino");o.addProperty("biomes","#burmaldaholic:has_structure/casino_"+s);
o.addProperty("step","surface_structures");o.addProperty("terrain_adaptation","none");o.add("spawn_overrides",new JsonObject());o.addProperty("start_pool",stylePoolId(s,"entrance"));
o.addProperty("size",3);var h=new JsonObject();h.addProperty("absolute",0);o.add("start_height",h);o.addProperty("project_start_to_heightmap","WORLD_SURFACE_WG");
o.addProperty("max_distance_from_center",80);o.addProperty("use_expansion_hack",false);o.addProperty("max_height_range",12);
var req=new JsonArray();requiredPools(s,layouts).forEach(req::add);o.add("required_pieces",req);f.put("data/burmaldaholic/worldgen/structure/casino_"+s+".json",o);
var e=new JsonObject();e.addProperty("structure","burmaldaholic:casino_"+s);e.addProperty("weight",1);structures.add(e);tag.add("burmaldaholic:casino_"+s);
var b=new JsonObject();var bv=new JsonArray();STYLE_BIOMES.get(s).forEach(bv::add);b.add("values",bv);f.put("data/burmaldaholic/tags/worldgen/biome/has_structure/casino_"+s+".json",b);}
set.add("structures",structures);var pl=new JsonObject();pl.addProperty("type","minecraft:random_spread");pl.addProperty("spacing",SPACING);pl.addProperty("separation",SEPARATION);pl.addProperty("salt",SALT);
set.add("placement",pl);f.put("data/burmaldaholic/worldgen/structure_set/casinos.json",set);var t=new JsonObject();t.add("values",tag);f.put("data/burmaldaholic/tags/worldgen/structure/casino.json",t);return f;}
/** Writes the pack's files for the whole catalog under the folder {@code args[0]} (e.g. {@code src/main/resources}). */
public static void main(String[]args)throws IOException{var gson=new GsonBuilder().setPrettyPrinting().create();
for(var e:files(CasinoPack.layouts()).entrySet()){Path p=Path.of(args[0]).resolve(e.getKey());Files.createDirectories(p.getParent());Files.writeString(p,gson.toJson(e.getValue())+"\n");}}}
