package dev.midator.burmaldaholic.client.board;

import dev.midator.burmaldaholic.client.render.SpectatorRenderState;
import dev.midator.burmaldaholic.core.table.parts.FeltFrame;
import dev.midator.burmaldaholic.core.ui.v2.board.BoardGeometry;
import dev.midator.burmaldaholic.core.ui.v2.board.FullTableMap;
import dev.midator.burmaldaholic.core.ui.v2.board.HoloScale;

import java.util.UUID;

import net.minecraft.client.gui.Font;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.LightCoordsUtil;

import org.jspecify.annotations.Nullable;

/**
 * Render state the board's content — cards, chip stacks, lines and nameplates — is written into during
 * extraction; {@code submit} only reads it.
 */
public class BoardState extends SpectatorRenderState {

   /**
    * Slot indices for line.
    */
   public static final int TITLE = 0, STATE = 1, RESULT = 2;
   public static final double FAN_RANGE = 6.5;
   public static final int GOLD = 0xFFFFD640;
   public static final int WHITE = 0xFFF4ECF8;
   public static final int MUTED = 0xFFB8A8D0;
   public static final int CYAN = 0xFF5CE8E0;
   public static final int GREEN = 0xFF80FF40;
   public static final int RED = 0xFFFF6E6A;

   /** The block's facing; the felt's local frame is rotated by it. */
   public Direction facing = Direction.NORTH;

   /** The felt the table asks for. */
   public BoardGeometry.Felt felt = BoardGeometry.Felt.CRESCENT;
   /** The felt actually drawn: {@link #felt} on a full table, a fallback felt otherwise. */
   public BoardGeometry.Felt drawnFelt = BoardGeometry.Felt.CRESCENT;
   /** Uniform scale from the design frame to the drawn felt. */
   public float contentScale = 1.0F;
   /** Block-frame position of the design frame's origin ({@code (0.5, 1.015625, 0.5)} for the identity). */
   public float originX = 0.5F, originY = 1.015625F, originZ = 0.5F;
   /** True when this block draws a whole multi-block table. */
   public boolean full;
   /** This block's part of a full table; null otherwise. */
   public @Nullable FeltFrame frame;
   /** The full table's mapping; null otherwise. */
   public @Nullable FullTableMap map;

   /** Packed light for the felt; full bright until extraction finds a level. */
   public int feltLight = LightCoordsUtil.pack(15, 15);

   /** Number of seats at the table. */
   public int seatCount;

   /** Furniture style from the block's registry path: 1 high roller, 2 player banked, 0 otherwise. */
   public int furniture;

   /** Felt theme by dimension: 1 in the Nether, 2 in the End, 0 otherwise. */
   public int theme;

   /** Maps a design-frame coordinate onto the drawn felt. */
   public float footX(float x) { return originX + contentScale * (x - 0.5F); }

   /**
    * For example, scale 0.5 with originY 1.0 puts design y 1.215625 at 1.1.
    */
   public float footY(float y) { return originY + contentScale * (y - 1.015625F); }

   public float footZ(float z) { return originZ + contentScale * (z - 0.5F); }

   /** The inverse of the foot mapping. */
   public float designX(float fx) { return 0.5F + (fx - originX) / contentScale; }

   /**
    * Divides by contentScale; a scale of zero gives infinite or NaN results.
    */
   public float designY(float fy) { return 1.015625F + (fy - originY) / contentScale; }

   public float designZ(float fz) { return 0.5F + (fz - originZ) / contentScale; }

   /** Card back for the cards this table draws; extraction sets a dimension default before the game fills. */
   public int back = BoardTextures.BACK_CRIMSON;

   /** This frame's distance band. */
   public HoloScale.Lod hlod = HoloScale.Lod.MODEL;
   /** Camera distance to the design origin. */
   public double dist;
   /** Readable pixel size on the board. */
   public float boardPx = 0.0125F;
   /** Readable pixel size on the plates. */
   public float platePx = 0.01F;

   /**
    * MODEL shows nothing, BOARD the floating board only, FULL the board and the plates.
    */
   public boolean visibleBoard() { return model != null && hlod != HoloScale.Lod.MODEL; }
   public boolean showsBoard() { return hlod == HoloScale.Lod.FULL || hlod == HoloScale.Lod.BOARD; }
   public boolean showsPlates() { return hlod == HoloScale.Lod.FULL; }

   /** The local player's UUID. */
   public @Nullable UUID viewer;
   /** Whether the local player holds a seat at this table. */
   boolean seated;
   /** Whether the local player is looking at this table. */
   boolean lookedAt;

   @Nullable BoardModel model;
   @Nullable Font font;
   String lang = "";

   /** Returned when there is no model or no card slot left. */
   final BoardCard scratchCard = new BoardCard();

   public BoardCard card(float x, float v, float yaw, int face) {
      // Default card size 0.22 by 0.3.
      return card(x, v, yaw, 0.22F, 0.3F, face);
   }

   public BoardCard card(float x, float v, float yaw, float w, float h, int face) {
      BoardModel m = model;
      // With no slot, the caller gets the shared scratch card; its writes are drawn nowhere and
      // the next overflow overwrites them.
      if (m == null || m.cardCount >= BoardModel.MAX_CARDS) {
         scratchCard.set(x, v, yaw, w, h, face);
         return scratchCard;
      }
      BoardCard c = m.cards[m.cardCount++];
      c.set(x, v, yaw, w, h, face);
      return c;
   }

   public void deck(float x, float v, float yaw, float w, float h, int cards) {
      BoardModel m = model;
      if (m == null || cards <= 0) return;
      m.hasDeck = true;
      m.deckX = x;
      m.deckZ = v;
      m.deckYaw = yaw;
      m.deckW = w;
      m.deckH = h;
      m.deckCards = cards;
      // Register the deck's top as content, at its stacked height.
      content(x, 1.023125F + BoardGeometry.deckHeight(cards), v, (float) Math.sqrt(w * w + h * h) / 2.0F);
   }

   /** A fully opaque stack with the default tint. */
   public void stack(float x, float v, long amount) {
      stack(x, v, amount, 1F, 0);
   }

   public void stack(float x, float v, long amount, float alpha, int tint) {
      BoardModel m = model;
      // Non-positive amounts and stacks past the limit are dropped silently.
      if (m == null || amount <= 0 || m.stackCount >= BoardModel.MAX_STACKS) return;
      int i = m.stackCount++;
      m.stackX[i] = x;
      m.stackZ[i] = v;
      m.stackAmount[i] = amount;
      m.stackAlpha[i] = alpha;
      m.stackTint[i] = tint;
   }

   public void content(float x, float y, float z, float r) {
      BoardModel m = model;
      if (m == null || m.contentCount >= BoardModel.MAX_CONTENT) return;
      // Four floats per entry, x, y, z and radius, so entry n starts at 4n.
      int k = m.contentCount++ * 4;
      m.content[k] = x;
      m.content[k + 1] = y;
      m.content[k + 2] = z;
      m.content[k + 3] = r;
   }

   public void line(int slot, long key, java.util.function.Supplier<? extends @Nullable Component> c, int color) {
      line(slot, key, c, color, 1F);
   }

   /** Sets one of the board's three text lines; {@code scale} multiplies that line's text size. */
   public void line(int slot, long key, java.util.function.Supplier<? extends @Nullable Component> c, int color, float scale) {
      BoardModel m = model;
      // Out-of-range slots are ignored, as are all calls while the board isn't shown.
      if (m == null || font == null || slot < 0 || slot >= BoardModel.MAX_LINES || !showsBoard()) return;
      m.lines[slot].set(font, key, lang, c, color);
      m.lines[slot].scale = scale;
   }

   /** Table limits to show; ignored unless {@code small} is positive. */
   public void limits(long small, long big) {
      BoardModel m = model;
      // A non-positive small limit leaves the model's limits unchanged.
      if (m == null || small <= 0) return;
      m.limitMin = small;
      m.limitMax = big;
   }

   /** Shared board cards, up to six. */
   public void boardCards(int... ids) {
      BoardModel m = model;
      if (m == null) return;
      // Ids past MAX_FAN are dropped.
      m.boardCardCount = Math.min(ids.length, BoardModel.MAX_FAN);
      System.arraycopy(ids, 0, m.boardCards, 0, m.boardCardCount);
   }

   /**
    * Reserves the next nameplate for {@code seat} at {@code (ax, ay, az)}; on a full table the anchor is
    * remapped through {@link BoardRenderer#fullPlateAnchor}. Null when plates aren't shown or all eight are used.
    */
   public @Nullable PlateRef plate(int seat, float ax, float ay, float az) {
      BoardModel m = model;
      if (m == null || font == null || !showsPlates() || m.plateCount >= BoardModel.MAX_PLATES) return null;
      BoardModel.Plate p = m.plates[m.plateCount];
      // Keep a seat on the plate record it used before, swapping its shift along with it.
      if (p.seat != seat) {
         for (int k = m.plateCount + 1; k < BoardModel.MAX_PLATES; k++) {
            if (m.plates[k].seat == seat) {
               BoardModel.Plate other = m.plates[k];
               m.plates[k] = p;
               m.plates[m.plateCount] = other;
               int sh = m.plateShift[k];
               m.plateShift[k] = m.plateShift[m.plateCount];
               m.plateShift[m.plateCount] = sh;
               p = other;
               break;
            }
         }
      }
      FeltFrame f = frame;
      // Remapped only on a full table that has a frame.
      if (full && f != null) {
         float[] mp = BoardRenderer.fullPlateAnchor(this, f, ax, az);
         ax = mp[0];
         ay = mp[1];
         az = mp[2];
      }
      // The count rises only after any swap; flags are reset so last frame's values don't show
      // until the caller sets them again.
      m.plateCount++;
      p.seat = seat;
      p.ax = ax;
      p.ay = ay;
      p.az = az;
      p.viewer = false;
      p.acting = false;
      p.on = true;
      p.name.on = false;
      p.detail.on = false;
      p.cardCount = 0;
      // Gives the ref this state's font and language for later name and detail calls.
      p.ref.state = this;
      return p.ref;
   }

   /** Freestanding text; shown only with the plates. */
   public void label(float x, float y, float z, @Nullable FormattedCharSequence seq, int color) {
      BoardModel m = model;
      if (m == null || seq == null || !showsPlates() || m.labelCount >= BoardModel.MAX_LABELS) return;
      BoardModel.Label l = m.labels[m.labelCount++];
      l.x = x;
      l.y = y;
      l.z = z;
      l.seq = seq;
      l.color = color;
   }

   /** Per-model game object, created once; without a model a fresh one is returned each call. */
   public <C> C cache(java.util.function.Supplier<C> create) {
      BoardModel m = model;
      if (m == null) return create.get();
      // Stored once per model and returned unchecked; every caller on one table must ask for the
      // same type.
      if (m.game == null) m.game = create.get();
      return (C) m.game;
   }

   /** Handle returned by {@link BoardState#plate} for filling one plate. */
   public static final class PlateRef {
      @Nullable BoardState state;
      private final BoardModel.Plate plate;
      PlateRef(BoardModel.Plate plate) { this.plate = plate; }

      /** The name line; {@code key} identifies its content for the text cache. */
      public PlateRef name(long key, java.util.function.Supplier<? extends @Nullable Component> c, int color) {
         // Does nothing until plate has attached a state with a font.
         if (state != null && state.font != null) plate.name.set(state.font, key, state.lang, c, color);
         return this;
      }

      /** The detail line below the name. */
      public PlateRef detail(long key, java.util.function.Supplier<? extends @Nullable Component> c, int color) {
         return detail(key, c, color, 1F);
      }

      /** As {@link #detail(long, java.util.function.Supplier, int)}, with {@code scale} applied to the line. */
      public PlateRef detail(long key, java.util.function.Supplier<? extends @Nullable Component> c, int color, float scale) {
         if (state != null && state.font != null) {
            plate.detail.set(state.font, key, state.lang, c, color);
            plate.detail.scale = scale;
         }
         return this;
      }

      /** Up to six cards on the plate. */
      public PlateRef cards(int... ids) {
         // Ids past MAX_FAN are dropped.
         plate.cardCount = Math.min(ids.length, BoardModel.MAX_FAN);
         System.arraycopy(ids, 0, plate.cards, 0, plate.cardCount);
         return this;
      }

      /** Marks the local player's plate. */
      public PlateRef viewer(boolean on) {
         plate.viewer = on;
         return this;
      }

      /** Marks the seat whose turn it is. */
      public PlateRef acting(boolean on) {
         plate.acting = on;
         return this;
      }
   }
}
