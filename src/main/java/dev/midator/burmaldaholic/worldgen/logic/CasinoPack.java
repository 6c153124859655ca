package dev.midator.burmaldaholic.worldgen.logic;

import dev.midator.burmaldaholic.worldgen.logic.blueprint.Piece;
import dev.midator.burmaldaholic.worldgen.logic.pieces.AnnexPieces;
import dev.midator.burmaldaholic.worldgen.logic.pieces.OtherworldPieces;
import dev.midator.burmaldaholic.worldgen.logic.pieces.OverworldPieces;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/** The casino piece catalog: Overworld, annex and Otherworld pieces, all with {@code casino/} ids. */
public final class CasinoPack {private CasinoPack(){}
/**
 * Lazy caches, both written only inside synchronized pieces().
 */
private static List<Piece>pieces;private static Map<String,Piece>byId;

/** Whether placeholder pieces are generated for styles without real pieces (system property). */
public static boolean placeholders(){return Boolean.getBoolean(PLACEHOLDERS_PROPERTY);}

/** The full piece list, plus placeholders for styles lacking real pieces when enabled; ids must
 * start with {@code casino/} and be unique. */
public static synchronized List<Piece>pieces(){if(pieces==null){List<Piece>all=new ArrayList<>();all.addAll(OverworldPieces.all());all.addAll(AnnexPieces.all());all.addAll(OtherworldPieces.all());
// Placeholders are added only for styles with no real piece at all. The property is read once, on
// the first successful build; later changes do not alter the cached catalog.
if(placeholders()){Set<String>real=new HashSet<>();all.forEach(p->PackFiles.styleOf(p.id()).ifPresent(real::add));
for(var style:PackFiles.STYLE_BIOMES.keySet())if(!real.contains(style))all.addAll(PlaceholderPieces.style(style));}
// Validation runs before the caches are assigned, so a failure leaves them null and every later
// call rebuilds and throws again.
Map<String,Piece>m=new LinkedHashMap<>();for(var p:all){if(!p.id().startsWith("casino/"))throw new IllegalStateException("v0.2 piece id "+p.id()+" must start with casino/ (v0.1 ids are frozen)");if(m.put(p.id(),p)!=null)throw new IllegalStateException("casino piece "+p.id()+" is defined twice");}
byId=Collections.unmodifiableMap(m);pieces=List.copyOf(all);}return pieces;}

/** Just the layouts, in catalog order. */
public static List<Layout>layouts(){return pieces().stream().map(Piece::layout).toList();}

/** The registered piece with this id, if present. */
public static Optional<Piece>piece(String id){pieces();return Optional.ofNullable(byId.get(id));}

/** The village annex piece for a style. */
public static Optional<Layout>villageAnnex(VillageStyle style){
return piece("casino/annex/"+style.id()).map(Piece::layout);}

/** The parlor piece. */
public static Optional<Layout>parlor(){return piece("casino/parlor").map(Piece::layout);}

/** The lounge piece. */
public static Optional<Layout>lounge(){return piece("casino/lounge").map(Piece::layout);}

/** System property that enables placeholder pieces. */
public static final String PLACEHOLDERS_PROPERTY="burmaldaholic.casinoPlaceholders";}
