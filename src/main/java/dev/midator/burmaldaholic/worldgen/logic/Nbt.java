package dev.midator.burmaldaholic.worldgen.logic;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Plain NBT values for pieces and templates: a compound is a map; strings, numbers, int arrays and {@link TagList}s fill it. */
public final class Nbt{private Nbt(){}
public static Map<String,Object>compound(){return new LinkedHashMap<>();}
/** An NBT list. */
public record TagList(List<?>items){public TagList{items=List.copyOf(items);}
public static TagList compounds(List<Map<String,Object>>list){return new TagList(list);}
public static TagList of(Object...items){return new TagList(List.of(items));}}}
