package dev.midator.burmaldaholic.worldgen.logic;

import java.util.UUID;

/** Which look an NPC wears: its species and an index into that species' pool of looks. */
public final class NpcLook{private NpcLook(){}
/** The NPC species, each with the size of its dealer look pool. */
public enum Species{HUMAN(6),PIGLIN(4),ENDER(3);private final int dealerPool;Species(int dealerPool){this.dealerPool=dealerPool;}
public int dealerPool(){return dealerPool;}}
/** A look from a pool of {@code pool}, fixed by the entity's id so it survives saving without being stored. */
public static int pick(int pool,UUID id){return Math.floorMod(id.hashCode(),Math.max(1,pool));}}
