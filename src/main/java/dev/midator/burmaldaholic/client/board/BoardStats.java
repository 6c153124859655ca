package dev.midator.burmaldaholic.client.board;

import dev.midator.burmaldaholic.core.ui.v2.board.HoloScale;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;

import org.jspecify.annotations.Nullable;

/**
 * Per-table render counters (quads, plates, timings), keyed by block position. Recording is off unless the
 * {@code burmaldaholic.boardStats} system property is set or {@link #setEnabled} turns it on; while off,
 * every table writes into one shared sink.
 */
public final class BoardStats {

   /** Counters and snapshot values for one table. */
   public static final class Table {
      public int chipQuads;
      public int cardQuads;
      public int feltQuads;
      public int backings;
      public int lines;
      public int plates;
      public int leaders;
      public long nanos;

      public HoloScale.@Nullable Lod lod;
      public float platePx;
      public float boardPx;
      public double dist;
      public boolean full;
      /**
       * Room for 16 rects of four floats each.
       */
      public final float[] plateRects = new float[16 * 4];
      public int plateRectCount;
      /** Dealer plate bounds (NaN = none). */
      public float dealerU0 = Float.NaN;
      public float dealerU1 = Float.NaN;
      public float dealerTop = Float.NaN;

      /** Frame the counters were last reset for. */
      public long frame;

      /** Zeroes the counters and the LOD; the other snapshot fields are left for the next draw to write. */
      void reset(long f) {
         lod = null;
         chipQuads = cardQuads = feltQuads = backings = lines = plates = leaders = 0;
         plateRectCount = 0;
         dealerU0 = dealerU1 = dealerTop = Float.NaN;
         nanos = 0L;
         frame = f;
      }
   }

   private static final Map<Long, Table> TABLES = new HashMap<>();
   /** Where every table writes while recording is off. */
   private static final Table SINK = new Table();
   /**
    * Read once when the class loads; later changes go through setEnabled.
    */
   private static boolean enabled = Boolean.getBoolean("burmaldaholic.boardStats");

   private BoardStats() {}

   /** The record for a position, or the shared sink while recording is off. */
   public static Table of(BlockPos pos) {
      // While off, all tables share one record, so its values mix across tables.
      return enabled ? TABLES.computeIfAbsent(pos.asLong(), k -> new Table()) : SINK;
   }

   /** The record for a position, reset when {@code levelFrame} differs from the one it was last reset for. */
   static Table begin(BlockPos pos, long levelFrame) {
      Table t = of(pos);
      // Resets only when the frame number changes.
      if (t.frame != levelFrame) t.reset(levelFrame);
      return t;
   }

   /** Copy of the recorded entries. */
   public static java.util.Map<Long, Table> snapshot() { return java.util.Map.copyOf(TABLES); }

   public static void clear() { TABLES.clear(); }

   public static boolean enabled() { return enabled; }

   /** Turns recording on or off; turning it off also drops what was recorded. */
   public static void setEnabled(boolean on) {
      enabled = on;
      // Turning it back on starts from an empty map.
      if (!on) TABLES.clear();
   }
}
