/*
 * The single chip account keeps each balance on the player's record in the world's
 * CasinoWorldData, so chips are saved with the world. Every deposit or withdrawal on an online
 * player goes through changed, which marks that data dirty, logs the move and pushes a fresh
 * status payload to the player. credit pays a player by UUID: an online player goes through the
 * same deposit, while an offline one is written straight into the saved record with no log line
 * and no payload.
 */
package dev.midator.burmaldaholic.core.economy;

import dev.midator.burmaldaholic.Burmaldaholic;
import dev.midator.burmaldaholic.core.data.CasinoWorldData;
import dev.midator.burmaldaholic.core.network.PlayerStatusPayload;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** The chip economy: balances kept in the world's {@link CasinoWorldData}. */
public final class Economies {
    private static final Economy CHIPS = new Economy() {
        @Override
        public long balance(ServerPlayer player) {
            return record(player).balance;
        }

        @Override
        public long deposit(ServerPlayer player, long amount, Transaction tx) {
            if (amount <= 0) return 0;
            CasinoWorldData.PlayerRecord rec = record(player);
            // Caps the credit so the balance cannot overflow: with a balance of Long.MAX_VALUE - 5
            // and an amount of 10, only 5 is added and 5 is returned.
            long credited = Math.min(amount, Long.MAX_VALUE - rec.balance);
            rec.balance += credited;
            changed(player, credited, tx);
            return credited;
        }

        @Override
        public boolean tryWithdraw(ServerPlayer player, long amount, Transaction tx) {
            // A negative amount is refused, while zero passes and still runs changed with a delta
            // of 0.
            if (amount < 0) return false;
            CasinoWorldData.PlayerRecord rec = record(player);
            // There is no partial debit: a short balance takes nothing and nothing is reported.
            if (rec.balance < amount) return false;
            rec.balance -= amount;
            changed(player, -amount, tx);
            return true;
        }
    };

    private Economies() {}

    public static Economy get() {
        return CHIPS;
    }

    /** Credits a player whether online or not: offline chips wait in the world's saved balance. */
    public static void credit(MinecraftServer server, UUID player, long amount, Economy.Transaction tx) {
        if (server == null || amount <= 0) return;
        ServerPlayer online = server.getPlayerList().getPlayer(player);
        if (online != null) {
            CHIPS.deposit(online, amount, tx);
            return;
        }
        CasinoWorldData data = CasinoWorldData.get(server);
        // The offline path adds to the saved record directly; setDirty is what gets the new
        // balance written with the world.
        data.player(player).balance += amount;
        data.setDirty();
    }

    private static CasinoWorldData.PlayerRecord record(ServerPlayer player) {
        return CasinoWorldData.get(player.level().getServer()).player(player.getUUID());
    }

    private static void changed(ServerPlayer player, long delta, Economy.Transaction tx) {
        CasinoWorldData.get(player.level().getServer()).setDirty();
        // tx is dereferenced here, so every caller must pass a non-null Transaction.
        Burmaldaholic.LOGGER.debug("[economy] {} {} {}:{} ({})", player.getScoreboardName(), delta, tx.module(), tx.reason(), tx.kind());
        PlayerStatusPayload.send(player);
    }
}
