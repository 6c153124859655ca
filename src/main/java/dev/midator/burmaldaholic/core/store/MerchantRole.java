package dev.midator.burmaldaholic.core.store;

import dev.midator.burmaldaholic.Burmaldaholic;
import dev.midator.burmaldaholic.core.cashier.counter.CounterSessions;
import dev.midator.burmaldaholic.core.cashier.counter.CounterSource;

import java.lang.reflect.Method;
import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * The merchant NPC role: talking to a merchant opens the store counter.
 */
public final class MerchantRole {

    public static final String ROLE = "merchant";

    /**
     * Tried in order; the first class with a public static register(String, BiConsumer) wins.
     */
    private static final List<String> CANDIDATES = List.of(
            "dev.midator.burmaldaholic.worldgen.npc.HouseNpcRoles",
            "dev.midator.burmaldaholic.worldgen.HouseNpcRoles",
            "dev.midator.burmaldaholic.core.npc.HouseNpcRoles",
            "dev.midator.burmaldaholic.worldgen.logic.HouseNpcRoles");

    private static boolean installed;

    private MerchantRole() {
    }

    public static void open(final ServerPlayer player, final Entity merchant) {
        CounterSessions.openAndSend(player, CounterSource.merchant(merchant.getId()));
    }

    public static void install(final BiConsumer<String, BiConsumer<ServerPlayer, Entity>> registrar) {
        registrar.accept(ROLE, MerchantRole::open);
        // Set only after the registrar accepted the handler, so a registrar that throws leaves the
        // role uninstalled.
        installed = true;
    }

    public static boolean installed() {
        return installed;
    }

    /**
     * Looks the role registry up by name and hands its {@code register} method to {@link #install}.
     * If none of the candidates is present, the role waits for an explicit install.
     */
    static void register() {
        // An install already happened, so the reflective search is skipped.
        if (installed) {
            return;
        }
        for (final String name : CANDIDATES) {
            try {
                final Class<?> c = Class.forName(name);
                final Method m = c.getMethod("register", String.class, BiConsumer.class);
                install((role, handler) -> {
                    try {
                        // The method is static, so the receiver is null; reflection failures come
                        // back as unchecked exceptions.
                        m.invoke(null, role, handler);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                });
                // Installed through this candidate, so later candidates are not tried.
                return;
            } catch (ClassNotFoundException | NoSuchMethodException ignored) {
                // not at this location; try the next candidate
            } catch (RuntimeException e) {
                // Any other runtime failure is logged, and the next candidate is still tried.
                Burmaldaholic.LOGGER.warn("[store] merchant role registration via {} failed", name, e);
            }
        }
        Burmaldaholic.LOGGER.debug("[store] HouseNpcRoles not present yet; merchant role waits for MerchantRole.install");
    }
}
