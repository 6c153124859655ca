package dev.midator.burmaldaholic.worldgen.logic;

import dev.midator.burmaldaholic.worldgen.logic.blueprint.SignFont;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Layout helpers: sign lettering, and a layout written as structure-template NBT. */
public final class Layouts{private Layouts(){}
/** One lit pixel of a sign: which letter it belongs to, its row from the top and its column. */
public record SignPixel(int letter,int row,int col){}
/** A word's pixels and its width in columns. */
public record Sign(List<SignPixel>pixels,int width){public Sign{pixels=List.copyOf(pixels);}}
/** {@code word} in the small sign font. */
public static Sign signPixels(String word){var p=SignFont.SMALL.line(word);return new Sign(p.pixels(),p.width());}
/**
 * The layout as a structure template: its blocks (void cells left out) with their block NBT, jigsaw blocks at its
 * connectors, a chest with its loot table at each chest marker, and every other marker as a data-mode structure block
 * carrying {@link Markers.Marker#metadata()}.
 */
public static Map<String,Object>template(Layout l){Map<Vec,BlockSpec>cells=new LinkedHashMap<>();Map<Vec,Map<String,Object>>nbt=new LinkedHashMap<>(l.blockNbt());Vec s=l.size();
for(int y=0;y<s.y();y++)for(int z=0;z<s.z();z++)for(int x=0;x<s.x();x++){var b=l.grid().get(x,y,z);if(b!=null)cells.put(new Vec(x,y,z),b);}
for(var j:l.jigsaws()){cells.put(j.pos(),BlockSpec.mc("jigsaw","orientation",j.orientation()));var t=Nbt.compound();t.put("id","minecraft:jigsaw");
t.put("name",j.name());t.put("target",j.target());t.put("pool",j.pool());t.put("final_state",j.finalState());t.put("joint",j.joint());nbt.put(j.pos(),t);}
for(var m:l.markers()){var t=Nbt.compound();if(m.marker()instanceof Markers.Chest c){cells.put(m.pos(),BlockSpec.mc("chest","facing",c.facing().id(),"type","single","waterlogged","false"));t.put("id","minecraft:chest");t.put("LootTable",c.table().lootTable());}
else{cells.put(m.pos(),BlockSpec.mc("structure_block","mode","data"));t.put("id","minecraft:structure_block");t.put("mode","DATA");t.put("metadata",m.marker().metadata());}nbt.put(m.pos(),t);}
List<BlockSpec>palette=new ArrayList<>();List<Map<String,Object>>blocks=new ArrayList<>();
cells.forEach((v,b)->{int i=palette.indexOf(b);if(i<0){i=palette.size();palette.add(b);}var e=Nbt.compound();e.put("pos",Nbt.TagList.of(v.x(),v.y(),v.z()));e.put("state",i);
if(nbt.containsKey(v))e.put("nbt",nbt.get(v));blocks.add(e);});
List<Map<String,Object>>states=new ArrayList<>();for(var b:palette){var e=Nbt.compound();e.put("Name",b.name());if(!b.properties().isEmpty())e.put("Properties",new LinkedHashMap<String,Object>(b.properties()));states.add(e);}
var t=Nbt.compound();t.put("size",Nbt.TagList.of(s.x(),s.y(),s.z()));t.put("palette",Nbt.TagList.compounds(states));t.put("blocks",Nbt.TagList.compounds(blocks));t.put("entities",Nbt.TagList.of());return t;}}
