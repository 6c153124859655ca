package dev.midator.burmaldaholic.worldgen.logic;

/** The four horizontal facings in clockwise order (north is -z), as block states name them. */
public enum Facing{NORTH(0,-1),EAST(1,0),SOUTH(0,1),WEST(-1,0);
private final int dx,dz;Facing(int dx,int dz){this.dx=dx;this.dz=dz;}
public int dx(){return dx;}public int dz(){return dz;}
/** The block-state name, e.g. {@code north}. */
public String id(){return name().toLowerCase(java.util.Locale.ROOT);}
public Facing opposite(){return rotate(2);}
/** Turned clockwise by {@code quarterTurns} (negative: counter-clockwise). */
public Facing rotate(int quarterTurns){return values()[Math.floorMod(ordinal()+quarterTurns,4)];}
/** The facing named {@code id}; throws on anything else. */
public static Facing byId(String id){for(var f:values())if(f.id().equals(id))return f;throw new IllegalArgumentException("not a horizontal facing: "+id);}}
