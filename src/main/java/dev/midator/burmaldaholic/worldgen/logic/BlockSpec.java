package dev.midator.burmaldaholic.worldgen.logic;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** A block state as text: a namespaced block id and its property values, in the order given. */
public record BlockSpec(String name,Map<String,String>properties){
public BlockSpec{properties=Collections.unmodifiableMap(new LinkedHashMap<>(properties));}
/** {@code id} with {@code key, value, key, value...} properties. */
public static BlockSpec of(String id,String...kv){if(kv.length%2!=0)throw new IllegalArgumentException("odd property list for "+id);
Map<String,String>p=new LinkedHashMap<>();for(int i=0;i<kv.length;i+=2)p.put(kv[i],kv[i+1]);return new BlockSpec(id,p);}
/** A vanilla block: {@code minecraft:} is added to {@code path}. */
public static BlockSpec mc(String path,String...kv){return of("minecraft:"+path,kv);}
public boolean is(String id){return name.equals(id);}
@Override public String toString(){if(properties.isEmpty())return name;StringBuilder sb=new StringBuilder(name).append('[');
properties.forEach((k,v)->sb.append(k).append('=').append(v).append(','));sb.setCharAt(sb.length()-1,']');return sb.toString();}}
