package dev.midator.burmaldaholic.worldgen.logic;

/** A piece's block grid; a {@code null} cell is void and keeps whatever the world has there. */
public final class Grid{private final Vec size;private final BlockSpec[]cells;
public Grid(int sx,int sy,int sz){size=new Vec(sx,sy,sz);cells=new BlockSpec[sx*sy*sz];}
public Vec size(){return size;}
public boolean inside(int x,int y,int z){return x>=0&&y>=0&&z>=0&&x<size.x()&&y<size.y()&&z<size.z();}
private int index(int x,int y,int z){if(!inside(x,y,z))throw new IndexOutOfBoundsException("cell "+x+","+y+","+z+" outside "+size);return(y*size.z()+z)*size.x()+x;}
public BlockSpec get(int x,int y,int z){return cells[index(x,y,z)];}
public void set(int x,int y,int z,BlockSpec b){cells[index(x,y,z)]=b;}}
