package dev.midator.burmaldaholic.worldgen.logic;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One structure-template layout (piece): its block grid, markers, jigsaw connectors and
 * per-block NBT.
 */
public record Layout(String id,CasinoKind kind,Grid grid,List<Layout.PlacedMarker>markers,
List<Layout.Jigsaw>jigsaws,Map<Vec,Map<String,Object>>blockNbt){

/** A piece-local marker position: a {@link Markers.Marker} at local coordinates. */
public record PlacedMarker(Vec pos,Markers.Marker marker){}

/** A jigsaw connector. Positions are piece-local; {@code orientation} is, e.g.,
 * {@code north_up} (front faces north). */
public record Jigsaw(Vec pos,String orientation,String name,String target,String pool,String finalState,String joint){}

/** Convenience: a layout with no per-block NBT. */
public Layout(String id,CasinoKind kind,Grid grid,List<PlacedMarker>markers,List<Jigsaw>jigsaws){
// No per-block NBT means an empty map.
this(id,kind,grid,markers,jigsaws,Map.of());}

/**
 * List.copyOf rejects null elements. Only the outer NBT map is copied; the inner maps stay shared
 * with the caller.
 */
public Layout{markers=List.copyOf(markers);jigsaws=List.copyOf(jigsaws);
// Defensive read-only copy that keeps insertion order.
blockNbt=Collections.unmodifiableMap(new LinkedHashMap<>(blockNbt));}

public Vec size(){return grid.size();}
/** The asset path this layout's template is written under. */
public String templatePath(){return"worldgen/"+id;}}
