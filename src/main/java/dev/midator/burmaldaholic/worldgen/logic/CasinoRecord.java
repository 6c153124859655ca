package dev.midator.burmaldaholic.worldgen.logic;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** One casino in the world: where it stands, what it is, and the NPCs it keeps. */
public final class CasinoRecord{
/** An NPC stand: its role, home cell and facing, the entity standing there ({@code null} until spawned) and since when it
 *  has been missing ({@link RespawnRule#NONE} while present). */
public static final class Npc{private NpcRole role;private final Vec home;private float yaw;public UUID entity;public long missingSince=RespawnRule.NONE;
public Npc(NpcRole role,Vec home,float yaw,UUID entity){this.role=role;this.home=home;this.yaw=yaw;this.entity=entity;}
public NpcRole role(){return role;}public Vec home(){return home;}public float yaw(){return yaw;}}
private final String id,dimension,layoutId;private final CasinoKind kind;private final Geometry.Box box;private final List<Npc>npcs=new ArrayList<>();
/** The {@code HouseDealers} version this casino's dealers were last reconciled with. */
public int dealersVersion;
public CasinoRecord(String id,String dimension,String layoutId,CasinoKind kind,Geometry.Box box){this.id=id;this.dimension=dimension;this.layoutId=layoutId;this.kind=kind;this.box=box;}
/** A casino's id: its dimension and its first piece's origin, {@code |}-separated. */
public static String idFor(String dimension,int x,int y,int z){return dimension+"|"+x+"|"+y+"|"+z;}
public String id(){return id;}public String dimension(){return dimension;}public String layoutId(){return layoutId;}
public CasinoKind kind(){return kind;}public Geometry.Box box(){return box;}
/** The NPC stands, in the order they were added; callers may remove from it. */
public List<Npc>npcs(){return npcs;}
/** Records an NPC at {@code home}, replacing what stood recorded there. */
public void addNpc(NpcRole role,Vec home,float yaw,UUID entity){for(var n:npcs)if(n.home.equals(home)){n.role=role;n.yaw=yaw;n.entity=entity;return;}npcs.add(new Npc(role,home,yaw,entity));}
public void removeNpc(Vec home){npcs.removeIf(n->n.home.equals(home));}}
