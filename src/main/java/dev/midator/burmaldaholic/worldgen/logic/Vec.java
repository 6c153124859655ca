package dev.midator.burmaldaholic.worldgen.logic;

/** An integer block position or size, piece-local or in the world. */
public record Vec(int x,int y,int z){
public static final Vec ZERO=new Vec(0,0,0);
public Vec add(Vec o){return new Vec(x+o.x,y+o.y,z+o.z);}
public Vec subtract(Vec o){return new Vec(x-o.x,y-o.y,z-o.z);}
@Override public String toString(){return x+","+y+","+z;}}
