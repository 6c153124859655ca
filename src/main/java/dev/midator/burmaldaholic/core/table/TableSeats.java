package dev.midator.burmaldaholic.core.table;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.IntPredicate;

import org.jspecify.annotations.Nullable;

/**
 * Bir masanın oyuncu koltukları: her koltukta en fazla bir oyuncu, kimliği ve adıyla.
 * Botlar burada tutulmaz; koltuğun bot tarafından tutulup tutulmadığını çağıran söyler.
 */
public final class TableSeats {

    /** Dolu bir koltuk. */
    public record Seat(int index, UUID player, String name) {}

    private final @Nullable Seat[] seats;

    public TableSeats(int size) {
        this.seats = new Seat[size];
    }

    public int size() {
        return seats.length;
    }

    public @Nullable Seat at(int index) {
        return index >= 0 && index < seats.length ? seats[index] : null;
    }

    /** Dolu koltuklar, sırayla. */
    public List<Seat> occupied() {
        List<Seat> out = new ArrayList<>();
        for (Seat s : seats) if (s != null) out.add(s);
        return out;
    }

    /** Oyuncunun koltuğu; oturmuyorsa -1. */
    public int indexOf(UUID player) {
        for (Seat s : seats) if (s != null && s.player().equals(player)) return s.index();
        return -1;
    }

    /**
     * Oyuncuyu oturtur: istenen koltuk boşsa oraya, değilse ilk boş koltuğa. {@code taken} başka
     * biri (bot) tarafından tutulan koltukları söyler. Oturduğu koltuğun dizini; yer yoksa -1.
     */
    public int sit(UUID player, String name, int wanted, IntPredicate taken) {
        int at = indexOf(player);
        if (at >= 0) return at;
        int pick = wanted >= 0 && wanted < seats.length && seats[wanted] == null && !taken.test(wanted) ? wanted : -1;
        for (int i = 0; pick < 0 && i < seats.length; i++) {
            if (seats[i] == null && !taken.test(i)) pick = i;
        }
        if (pick >= 0) seats[pick] = new Seat(pick, player, name);
        return pick;
    }

    /** Koltuğu boşaltır; boşalan koltuk ya da null. */
    public @Nullable Seat vacate(int index) {
        Seat s = at(index);
        if (s != null) seats[index] = null;
        return s;
    }
}
