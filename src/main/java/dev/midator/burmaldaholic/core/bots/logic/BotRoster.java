package dev.midator.burmaldaholic.core.bots.logic;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.random.RandomGenerator;

import org.jspecify.annotations.Nullable;

/** The names bots sit under, by theme, and the draw of a new bot. */
public final class BotRoster {
    private BotRoster() {}

    /** A set of bot names; each name is {@code bot.burmaldaholic.<theme>.<id>}. */
    public enum Theme {
        CASINO("duke", "lucky", "dolly", "vinnie", "marge", "rex"),
        NETHER("ember", "ash", "brimstone", "cinder", "glow", "magma"),
        END("echo", "void", "pearl", "shulk", "chorus", "drift");

        private final List<String> ids;

        Theme(String... ids) {
            this.ids = List.of(ids);
        }

        public List<String> ids() {
            return ids;
        }

        public String key(String id) {
            return "bot.burmaldaholic." + name().toLowerCase(java.util.Locale.ROOT) + "." + id;
        }
    }

    /** Equal weight for every skill level. */
    private static final int[] EVEN = {1, 1, 1};

    /**
     * Draws a bot of {@code theme} whose id is not in {@code taken}, its level weighted by
     * {@code mix} (one weight per level; null for even odds); null when every name is taken.
     */
    public static @Nullable BotProfile draw(Theme theme, RandomGenerator random, Set<String> taken,
                                            int @Nullable [] mix, BotRole role) {
        List<String> free = new ArrayList<>();
        for (String id : theme.ids()) if (!taken.contains(id)) free.add(id);
        if (free.isEmpty()) return null;
        String id = free.get(random.nextInt(free.size()));
        return new BotProfile(id, theme.key(id), level(random, mix == null ? EVEN : mix), role);
    }

    static int level(RandomGenerator random, int[] mix) {
        int total = 0;
        for (int i = 0; i < BotProfile.LEVELS && i < mix.length; i++) total += Math.max(0, mix[i]);
        if (total <= 0) return BotProfile.LEVELS - 1;
        int r = random.nextInt(total);
        for (int i = 0; i < BotProfile.LEVELS && i < mix.length; i++) {
            r -= Math.max(0, mix[i]);
            if (r < 0) return i;
        }
        return BotProfile.LEVELS - 1;
    }
}
