/*
 * Turns seat occupancy into a list of SeatPub records and stores it in NBT under one key. The list
 * is built either from TableSeats or from an occupant list indexed by seat, with human names
 * clipped. writeSeats stores the seat count and one entry per occupied seat. readSeats rebuilds an
 * array indexed by seat, leaving empty seats null and capping it at 16 seats.
 */
package dev.midator.burmaldaholic.core.table;

import dev.midator.burmaldaholic.core.bots.logic.SeatOccupant;
import dev.midator.burmaldaholic.core.text.Texts;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

/**
 * Masa koltuklarının genel görünümü: dolu koltukların dizini, oyuncu kimliği ve adı;
 * NBT'ye yazma ve NBT'den okuma.
 */
public final class TablePublic {

    /** Koltuk verisinin NBT anahtarı. */
    public static final String KEY = "burmaldaholic_seats";

    /** Oyuncu adlarının kırpıldığı en fazla uzunluk. */
    public static final int NAME_MAX = 16;

    /** Tek bir dolu koltuk. Botlarda {@code name} bir çeviri anahtarıdır ve {@code uuid} null'dır. */
    public record SeatPub(int index, @Nullable UUID uuid, String name, boolean bot) {
        public Component displayName() {
            // Bot names are translated as keys; player names are shown as raw text.
            return bot ? Component.translatable(name) : Texts.raw(name);
        }

        public boolean is(@Nullable UUID player) {
            // Bots have no uuid, so they never match a player.
            return uuid != null && uuid.equals(player);
        }
    }

    private TablePublic() {}

    /** Masanın dolu koltuklarından. */
    public static List<SeatPub> of(TableSeats seats) {
        List<SeatPub> out = new ArrayList<>();
        for (TableSeats.Seat s : seats.occupied()) {
            out.add(new SeatPub(s.index(), s.player(), clip(s.name()), false));
        }
        return out;
    }

    /** Koltuk sahiplerinden; null girişler boş koltuktur. */
    public static List<SeatPub> ofOccupants(List<? extends @Nullable SeatOccupant> occupants) {
        List<SeatPub> out = new ArrayList<>();
        for (int i = 0; i < occupants.size(); i++) {
            SeatOccupant o = occupants.get(i);
            // An empty seat is skipped, but the loop index still marks the seat, so later seats
            // keep their numbers.
            if (o == null) continue;
            if (o instanceof SeatOccupant.Human h) {
                out.add(new SeatPub(i, h.id(), clip(h.name()), false));
            } else {
                // Any occupant that is not Human is stored as a bot with no uuid, and its name is
                // not clipped.
                out.add(new SeatPub(i, null, o.name(), true));
            }
        }
        return out;
    }

    public static void writeSeats(CompoundTag tag, int size, List<SeatPub> seats) {
        CompoundTag t = new CompoundTag();
        t.putInt("n", size);
        ListTag list = new ListTag();
        for (SeatPub s : seats) {
            CompoundTag e = new CompoundTag();
            e.putInt("i", s.index());
            // The uuid is split into two longs, "m" and "l"; readSeats decides by whether "m" is
            // present.
            if (s.uuid() != null) {
                e.putLong("m", s.uuid().getMostSignificantBits());
                e.putLong("l", s.uuid().getLeastSignificantBits());
            }
            e.putString("n", s.name());
            // Written only when true; readSeats defaults a missing "b" to false.
            if (s.bot()) e.putBoolean("b", true);
            list.add(e);
        }
        t.put("s", list);
        tag.put(KEY, t);
    }

    /** Masanın koltuk sayısı ve dolu koltuklarıyla yazar. */
    public static void writeSeats(CompoundTag tag, TableSeats seats) {
        writeSeats(tag, seats.size(), of(seats));
    }

    public static int seatCount(CompoundTag tag) {
        // Zero when the seat key or its count is missing.
        return tag.getCompound(KEY).map(t -> t.getIntOr("n", 0)).orElse(0);
    }

    /** Koltuk dizisini okur (en fazla 16); boş koltuklar null kalır, veri yoksa boş dizi. */
    public static @Nullable SeatPub[] readSeats(CompoundTag tag) {
        CompoundTag t = tag.getCompound(KEY).orElse(null);
        if (t == null) return new SeatPub[0];
        // The seat count is clamped to 0–16; entries whose index falls outside it are dropped.
        int n = Math.max(0, Math.min(16, t.getIntOr("n", 0)));
        SeatPub[] out = new SeatPub[n];
        ListTag list = t.getListOrEmpty("s");
        for (int k = 0; k < list.size(); k++) {
            CompoundTag e = list.getCompoundOrEmpty(k);
            int i = e.getIntOr("i", -1);
            // A missing index reads as -1 and is skipped; a repeated index lets the later entry
            // overwrite the earlier one.
            if (i < 0 || i >= n) continue;
            java.util.UUID id = e.contains("m")
                    ? new java.util.UUID(e.getLongOr("m", 0), e.getLongOr("l", 0))
                    : null;
            out[i] = new SeatPub(i, id, e.getStringOr("n", ""), e.getBooleanOr("b", false));
        }
        return out;
    }

    private static String clip(String name) {
        // Cuts by UTF-16 units: a 20-character name keeps its first 16.
        return name.length() <= NAME_MAX ? name : name.substring(0, NAME_MAX);
    }
}
