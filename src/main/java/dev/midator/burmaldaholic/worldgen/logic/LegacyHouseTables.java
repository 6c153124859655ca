package dev.midator.burmaldaholic.worldgen.logic;

import java.util.List;
import java.util.Map;

/**
 * Recomputes the house table positions of the legacy village, parlor and lounge templates.
 */
public final class LegacyHouseTables{private LegacyHouseTables(){}
/**
 * Table positions are template-local and unrotated.
 */
private record Template(Vec size,List<Vec>tables){}

/** village_casino_*: 17x10x17 templates. */
private static final Template VILLAGE=new Template(new Vec(17,10,17),List.of(
new Vec(2,1,6),new Vec(3,1,6),new Vec(4,1,6),new Vec(11,1,6),new Vec(13,1,6),new Vec(4,1,10),
new Vec(12,1,10),new Vec(15,1,13),new Vec(6,1,6),new Vec(12,1,13)));
/** piglin_parlor: 21x12x21 template. */
private static final Template PARLOR=new Template(new Vec(21,12,21),List.of(
new Vec(6,1,6),new Vec(14,1,6),new Vec(1,1,11),new Vec(1,1,13),new Vec(19,1,11),new Vec(19,1,15),new Vec(6,1,12)));
/** high_roller_lounge: 15x9x15 template. */
private static final Template LOUNGE=new Template(new Vec(15,9,15),List.of(
new Vec(2,1,1),new Vec(4,1,1),new Vec(4,1,5),new Vec(10,1,5),new Vec(12,1,1),
new Vec(4,1,10),new Vec(10,1,10)));
/**
 * Village templates are matched by id prefix in of(), not through this map.
 */
private static final Map<String,Template>BY_LAYOUT=Map.of("piglin_parlor",PARLOR,"high_roller_lounge",LOUNGE);

/**
 * Null and unknown ids give null, which generatedAt treats as "not a table".
 */
private static Template of(String layoutId){if(layoutId==null)return null;
if(layoutId.startsWith("village_casino_"))return VILLAGE;return BY_LAYOUT.get(layoutId);}

/** True iff {@code (x,y,z)} is a table position of the layout's template in any of the four rotations
 * whose template box equals {@code box}. The origin comes from the record id when it carries one,
 * otherwise from {@code box}'s minimum corner. */
public static boolean generatedAt(String layoutId,Geometry.Box box,String recordId,int x,int y,int z){
var t=of(layoutId);if(t==null||box==null)return false;
var fromId=originOf(recordId);
var at=new Vec(x,y,z);
// With an origin from the id, every rotation reuses that origin and only the box comparison picks
// the rotation. Otherwise the origin is rebuilt from the box minimum for each rotation.
for(int q=0;q<4;q++){var origin=fromId!=null?fromId:Geometry.originForMin(box.min(),t.size(),q);
// The box must match exactly, so rotations that disagree with the recorded box are skipped.
if(!Geometry.templateBox(origin,t.size(),q).equals(box))continue;
for(var local:t.tables())if(Geometry.toWorld(origin,local,q).equals(at))return true;}
return false;}

/** Origin from the last three {@code |}-separated fields of a record id, or null when missing or malformed. */
static Vec originOf(String recordId){if(recordId==null)return null;var p=recordId.split("\\|");
// split drops trailing empty fields, so "a|1|2|" yields three fields and returns null.
if(p.length<4)return null;
// "a|12|64|-5" gives origin (12,64,-5); any non-integer among the last three fields gives null.
try{int n=p.length;return new Vec(Integer.parseInt(p[n-3]),Integer.parseInt(p[n-2]),Integer.parseInt(p[n-1]));}
catch(NumberFormatException e){return null;}}}
