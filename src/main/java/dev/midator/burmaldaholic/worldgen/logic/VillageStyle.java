package dev.midator.burmaldaholic.worldgen.logic;

/** The vanilla village kinds a casino annex is built for. */
public enum VillageStyle{PLAINS,DESERT,SAVANNA,TAIGA,SNOWY;
public String id(){return name().toLowerCase(java.util.Locale.ROOT);}}
