package dev.midator.burmaldaholic.worldgen.logic;

/** The kinds of casino the world holds, each with the species its house dealers are. */
public enum CasinoKind{VILLAGE_CASINO(NpcLook.Species.HUMAN),CASINO(NpcLook.Species.HUMAN),PIGLIN_PARLOR(NpcLook.Species.PIGLIN),HIGH_ROLLER(NpcLook.Species.ENDER);
private final NpcLook.Species dealers;CasinoKind(NpcLook.Species dealers){this.dealers=dealers;}
public String id(){return name().toLowerCase(java.util.Locale.ROOT);}
/** Translation key of the kind's name. */
public String nameKey(){return"gui.burmaldaholic.worldgen.kind."+id();}
public NpcLook.Species dealers(){return dealers;}
public static CasinoKind byId(String id){for(var k:values())if(k.id().equals(id))return k;return null;}}
