package dev.midator.burmaldaholic.worldgen.logic;

/**
 * Template geometry: boxes, quarter turns clockwise about a template's origin corner (as structure
 * templates rotate), and placements of templates beside or around other boxes.
 */
public final class Geometry{private Geometry(){}
/** An inclusive block box. */
public record Box(int minX,int minY,int minZ,int maxX,int maxY,int maxZ){
public static Box corners(Vec a,Vec b){return new Box(Math.min(a.x(),b.x()),Math.min(a.y(),b.y()),Math.min(a.z(),b.z()),Math.max(a.x(),b.x()),Math.max(a.y(),b.y()),Math.max(a.z(),b.z()));}
public Vec min(){return new Vec(minX,minY,minZ);}
public int xSpan(){return maxX-minX+1;}public int zSpan(){return maxZ-minZ+1;}
public int centerX(){return Math.floorDiv(minX+maxX,2);}public int centerZ(){return Math.floorDiv(minZ+maxZ,2);}
public boolean contains(int x,int y,int z){return x>=minX&&x<=maxX&&y>=minY&&y<=maxY&&z>=minZ&&z<=maxZ;}
/** A point inside the box's block volume widened by {@code margin} on every side. */
public boolean contains(double x,double y,double z,double margin){return x>=minX-margin&&x<maxX+1+margin&&y>=minY-margin&&y<maxY+1+margin&&z>=minZ-margin&&z<maxZ+1+margin;}
public boolean intersects(Box o){return minX<=o.maxX&&maxX>=o.minX&&minY<=o.maxY&&maxY>=o.minY&&minZ<=o.maxZ&&maxZ>=o.minZ;}}
/** A template placed at {@code origin}, turned {@code quarterTurns} clockwise, covering {@code box}. */
public record Placement(Vec origin,int quarterTurns,Box box){}
/** {@code v} turned clockwise about the origin: one turn takes x to -z's place, (x, z) to (-z, x). */
public static Vec rotate(Vec v,int turns){return switch(Math.floorMod(turns,4)){case 1->new Vec(-v.z(),v.y(),v.x());case 2->new Vec(-v.x(),v.y(),-v.z());case 3->new Vec(v.z(),v.y(),-v.x());default->v;};}
public static Vec toWorld(Vec origin,Vec local,int turns){return origin.add(rotate(local,turns));}
/** The world box of a template of {@code size} at {@code origin}. */
public static Box templateBox(Vec origin,Vec size,int turns){return Box.corners(toWorld(origin,Vec.ZERO,turns),toWorld(origin,new Vec(size.x()-1,size.y()-1,size.z()-1),turns));}
/** The origin that puts the turned template's minimum corner at {@code min}. */
public static Vec originForMin(Vec min,Vec size,int turns){return min.subtract(templateBox(Vec.ZERO,size,turns).min());}
/** Quarter turns that bring a template's front, south in its own frame, to face {@code side}. */
public static int turnsToFace(Facing side){return Math.floorMod(side.ordinal()-Facing.SOUTH.ordinal(),4);}
/** A template with its front toward {@code front} and its minimum corner at {@code min}. */
public static Placement atMin(Vec min,Vec size,Facing front){int t=turnsToFace(front);Vec o=originForMin(min,size,t);return new Placement(o,t,templateBox(o,size,t));}
/** A template outside {@code host} on {@code side}, {@code gap} blocks off it, facing away from it, its floor at
 *  {@code y}, centred on the host's middle moved {@code along} blocks clockwise along that side. */
public static Placement beside(Box host,Vec size,Facing side,int gap,int y,int along){int t=turnsToFace(side);Box f=templateBox(Vec.ZERO,size,t);
int w=side.dz()!=0?f.xSpan():f.zSpan(),d=side.dz()!=0?f.zSpan():f.xSpan();Facing a=side.rotate(1);
int cx=host.centerX()+a.dx()*along,cz=host.centerZ()+a.dz()*along;
int minX=switch(side){case EAST->host.maxX()+1+gap;case WEST->host.minX()-gap-d;default->cx-w/2;};
int minZ=switch(side){case SOUTH->host.maxZ()+1+gap;case NORTH->host.minZ()-gap-d;default->cz-w/2;};
return atMin(new Vec(minX,y,minZ),size,side);}
/** How many chunks, at most, the box reaches from chunk {@code (chunkX, chunkZ)} on either axis. */
public static int chunkReach(Box b,int chunkX,int chunkZ){return Math.max(Math.max(Math.abs((b.minX()>>4)-chunkX),Math.abs((b.maxX()>>4)-chunkX)),Math.max(Math.abs((b.minZ()>>4)-chunkZ),Math.abs((b.maxZ()>>4)-chunkZ)));}
/** Free blocks between two boxes along the farther-apart horizontal axis; 0 when they touch or overlap. */
public static int gapXZ(Box a,Box b){int gx=Math.max(b.minX()-a.maxX(),a.minX()-b.maxX())-1,gz=Math.max(b.minZ()-a.maxZ(),a.minZ()-b.maxZ())-1;return Math.max(0,Math.max(gx,gz));}}
