package dev.midator.burmaldaholic.core.bots;

import dev.midator.burmaldaholic.core.bots.logic.BotProfile;
import dev.midator.burmaldaholic.core.bots.logic.BotRole;
import dev.midator.burmaldaholic.core.bots.logic.BotRoster;
import dev.midator.burmaldaholic.core.bots.logic.BotSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.IntPredicate;
import java.util.random.RandomGenerator;

import net.minecraft.world.level.block.entity.BlockEntity;

import org.jspecify.annotations.Nullable;

/**
 * The bots seated at one table, by seat. Bots take free seats while a player is at the table and
 * always leave one seat open, so a player walking up can sit.
 */
public final class TableBots {
    private final BotSettings settings;
    private final BotRoster.Theme theme;
    private final int @Nullable [] mix;
    private final Map<Integer, BotProfile> seated = new TreeMap<>();

    public TableBots(BotSettings settings, BotRoster.Theme theme, int @Nullable [] mix) {
        this.settings = settings;
        this.theme = theme;
        this.mix = mix;
    }

    /** The table's bots from its preset, or the game's defaults. */
    public static TableBots of(BlockEntity be, String gameId, boolean generated, BotRoster.Theme fallback) {
        return new TableBots(BotPresets.defaults(be, gameId, generated), BotPresets.theme(be, gameId, fallback),
                BotPresets.mix(be, gameId));
    }

    /** A game's seating when no preset says otherwise: generated casinos seat one bot more. */
    public static BotSettings defaultsFor(String gameId, boolean generated) {
        return new BotSettings(true, generated ? 3 : 2, BotRole.ATMOSPHERE);
    }

    public BotSettings settings() {
        return settings;
    }

    public @Nullable BotProfile at(int seat) {
        return seated.get(seat);
    }

    public boolean isBot(int seat) {
        return seated.containsKey(seat);
    }

    /** The seated bots by seat, in seat order. */
    public Map<Integer, BotProfile> seated() {
        return Collections.unmodifiableMap(seated);
    }

    /**
     * Seats or stands bots for {@code seatCount} seats where {@code player} tells the players'
     * seats: none without a player, otherwise up to the settings' count with one seat left open.
     * Bots in {@code busy} seats stay. Returns the seats that changed.
     */
    public List<Integer> balance(int seatCount, IntPredicate player, IntPredicate busy, RandomGenerator random) {
        int humans = 0;
        for (int i = 0; i < seatCount; i++) if (player.test(i)) humans++;
        int want = !settings.enabled() || humans == 0 ? 0
                : Math.max(0, Math.min(settings.seats(), seatCount - humans - 1));
        List<Integer> changed = new ArrayList<>();
        for (int i = seatCount - 1; i >= 0 && seated.size() > want; i--) {
            if (seated.containsKey(i) && !busy.test(i)) {
                seated.remove(i);
                changed.add(i);
            }
        }
        Set<String> taken = new HashSet<>();
        seated.values().forEach(b -> taken.add(b.id()));
        List<Integer> free = new ArrayList<>();
        for (int i = 0; i < seatCount; i++) if (!player.test(i) && !seated.containsKey(i)) free.add(i);
        while (seated.size() < want && !free.isEmpty()) {
            int seat = free.remove(random.nextInt(free.size()));
            BotProfile bot = BotRoster.draw(theme, random, taken, mix, settings.role());
            if (bot == null) break;
            taken.add(bot.id());
            seated.put(seat, bot);
            changed.add(seat);
        }
        return changed;
    }
}
