package dev.midator.burmaldaholic.worldgen.logic;

/** The NPCs a casino places, each of a species; {@link #id()} names the role to its interaction handler. */
public enum NpcRole{HOUSE_DEALER(NpcLook.Species.HUMAN),BACCARAT_DEALER(NpcLook.Species.HUMAN),CROUPIER(NpcLook.Species.HUMAN),MERCHANT(NpcLook.Species.HUMAN),
LOAN_SHARK(NpcLook.Species.HUMAN),PIGLIN_DEALER(NpcLook.Species.PIGLIN),PIGLIN_MONEYLENDER(NpcLook.Species.PIGLIN),PIT_BOSS(NpcLook.Species.PIGLIN),ENDER_CROUPIER(NpcLook.Species.ENDER);
private final NpcLook.Species species;NpcRole(NpcLook.Species species){this.species=species;}
public NpcLook.Species species(){return species;}
public String id(){return name().toLowerCase(java.util.Locale.ROOT);}
public static NpcRole byId(String id){for(var r:values())if(r.id().equals(id))return r;throw new IllegalArgumentException("unknown NPC role "+id);}}
