package dev.midator.burmaldaholic.worldgen.logic;

import dev.midator.burmaldaholic.core.table.parts.TableFootprint;
import dev.midator.burmaldaholic.core.table.parts.TableGame;

import java.util.ArrayList;
import java.util.List;

import org.jspecify.annotations.Nullable;

/**
 * Offsets at which a dealer can be bound to a table.
 */
public final class DealerBinding {private DealerBinding(){}
public record Candidate(int dx,int dz,@Nullable TableGame game){}
/** One candidate per table game (the negated dealer offset), then the plain offset with no game. */
public static List<Candidate>candidates(int fx,int fz){List<Candidate>out=new ArrayList<>();
// dealerOffset returns {dx, dz}; both are negated here.
for(var g:TableGame.values()){int[]o=TableFootprint.dealerOffset(g,fx,fz);out.add(new Candidate(-o[0],-o[1],g));}
// The fallback with no game always comes last, after all games in enum order.
out.add(new Candidate(fx,fz,null));return out;}}
