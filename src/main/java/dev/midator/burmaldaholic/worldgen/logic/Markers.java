package dev.midator.burmaldaholic.worldgen.logic;

/** What a piece marks besides blocks: NPC stands, loot chests and the casino's anchor, each with its metadata text. */
public final class Markers{private Markers(){}
public sealed interface Marker permits Npc,Chest,Anchor{String metadata();}
/** An NPC of {@code role} standing here, looking {@code facing}. */
public record Npc(NpcRole role,Facing facing)implements Marker{public String metadata(){return"burmaldaholic:npc/"+role.id()+"/"+facing.id();}}
/** A chest filled from {@code table}, its front toward {@code facing}. */
public record Chest(CasinoLoot.Table table,Facing facing)implements Marker{public String metadata(){return"burmaldaholic:chest/"+table.id()+"/"+facing.id();}}
/** The one anchor of a casino, in its entrance piece {@code id}. */
public record Anchor(String id)implements Marker{public String metadata(){return"burmaldaholic:anchor/"+id;}}
/** The marker a metadata text names; throws on text that names none. */
public static Marker parse(String metadata){var p=metadata.split("/",2);if(p.length<2)throw new IllegalArgumentException("not a casino marker: "+metadata);
return switch(p[0]){case"burmaldaholic:npc"->{var a=p[1].split("/");yield new Npc(NpcRole.byId(a[0]),Facing.byId(a[1]));}
case"burmaldaholic:chest"->{var a=p[1].split("/");yield new Chest(CasinoLoot.Table.byId(a[0]),Facing.byId(a[1]));}
case"burmaldaholic:anchor"->new Anchor(p[1]);default->throw new IllegalArgumentException("not a casino marker: "+metadata);};}}
