package dev.midator.burmaldaholic.core.table;

import dev.midator.burmaldaholic.core.bots.BotTable;
import dev.midator.burmaldaholic.core.bots.TableBots;
import dev.midator.burmaldaholic.core.bots.logic.SeatOccupant;
import dev.midator.burmaldaholic.core.economy.Economies;
import dev.midator.burmaldaholic.core.events.PlayerActivity;
import dev.midator.burmaldaholic.core.service.CoreServices;
import dev.midator.burmaldaholic.core.service.TableOwnershipProvider;
import dev.midator.burmaldaholic.core.service.VipTiers;
import dev.midator.burmaldaholic.core.table.parts.TableParts;
import dev.midator.burmaldaholic.core.table.parts.TableProtection;
import dev.midator.burmaldaholic.core.ui.v2.V2Keys;
import dev.midator.burmaldaholic.core.wager.BetCap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.menu.v1.ExtendedMenuProvider;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/**
 * Masanın blok varlığı: koltuklar, menüyü açık tutan izleyiciler, eylemlerin alınması ve durumun
 * gönderilmesi. Oyun {@link #act}, {@link #tick} ve {@link #writeState} ile kendi kurallarını ekler.
 * <p>
 * İki tür eşitleme vardır: herkese açık görünüm (koltuklar ve {@link #writePublic}) blok güncellemesiyle
 * dünyadaki herkese gider; oyuncuya özel durum ({@link #state}) yalnız menüsü açık olana
 * {@link TablePayloads.State} ile gider. Değişiklik {@link #changed()} ile işaretlenir, tick sonunda
 * ya da eylemden hemen sonra gönderilir.
 */
public abstract class CasinoTableBlockEntity extends BlockEntity implements ExtendedMenuProvider<BlockPos> {
    /** Kayıtta masanın çok-bloklu düzene geçtiğini gösteren sürüm; daha eskisi eski masadır. */
    private static final int LAYOUT = 1;
    /** Oyuncunun koltuğunu kaybetmeden uzaklaşabileceği mesafe (blok). */
    public static final double SEAT_RANGE = 16.0;

    /**
     * This counter is shared by every table. Each menu opening gets a fresh epoch, so the client
     * can tell this opening's ack count, which restarts at 0, from an earlier one.
     */
    private static int epochs;

    /** Menüsü açık bir oyuncu: işlenen eylem sayısı ve bu açılışın dönemi. */
    private static final class Viewer {
        final int epoch = ++epochs;
        /**
         * Counts every action handled during this opening, rejected ones included. Resync is not
         * counted.
         */
        long ack;
    }

    private final TableType<?> tableType;
    protected final TableSeats seats;
    private final Map<UUID, Viewer> viewers = new LinkedHashMap<>();
    /**
     * Seats whose players asked to leave while the game could not yet free the seat. The server
     * tick vacates them later.
     */
    private final Set<Integer> leaving = new HashSet<>();
    private boolean dirty;
    private boolean started;
    /**
     * Set when loading an older save and used once, on the first server tick.
     */
    private boolean legacy;

    // istemci
    private TablePublic.@Nullable SeatPub[] clientSeats = new TablePublic.SeatPub[0];
    private long clientSeatsSeq;

    protected CasinoTableBlockEntity(TableType<?> type, BlockPos pos, BlockState state, int seatCount) {
        super(type.blockEntityType(), pos, state);
        this.tableType = type;
        this.seats = new TableSeats(seatCount);
    }

    public TableType<?> tableType() {
        return tableType;
    }

    public TableSeats seats() {
        return seats;
    }

    /** Masanın sahibi; sunucu dışında ve ev masasında boş. */
    public Optional<TableOwnershipProvider.OwnedTable> ownership() {
        return level instanceof ServerLevel sl ? CoreServices.tableOwners().owner(sl, worldPosition) : Optional.empty();
    }

    // ═══════════════════ koltuklar ═══════════════════

    /** Her koltuğun sahibi, boş koltuklar null: oyuncular, sonra masanın botları. */
    public List<@Nullable SeatOccupant> occupants() {
        List<@Nullable SeatOccupant> out = new ArrayList<>();
        TableBots bots = this instanceof BotTable bt ? bt.tableBots() : null;
        for (int i = 0; i < seats.size(); i++) {
            TableSeats.Seat s = seats.at(i);
            // A player in a seat takes precedence over a bot assigned to the same index.
            out.add(s != null ? new SeatOccupant.Human(s.player(), s.name())
                    : bots != null && bots.at(i) != null ? new SeatOccupant.Bot(bots.at(i)) : null);
        }
        return out;
    }

    /** Koltukta bot var mı. */
    protected boolean botAt(int seat) {
        TableBots bots = this instanceof BotTable bt ? bt.tableBots() : null;
        return bots != null && bots.isBot(seat);
    }

    /** Oyuncuyu oturtur; masa doluysa nedeni. */
    protected @Nullable Component sit(ServerPlayer player, int wanted) {
        // A player who is already seated keeps their seat, and the request counts as accepted.
        if (seats.indexOf(player.getUUID()) >= 0) return null;
        int seat = seats.sit(player.getUUID(), player.getScoreboardName(), wanted, this::botAt);
        if (seat < 0) return Component.translatable(V2Keys.REASON_TABLE_FULL);
        // Clears any stale leave flag on the taken seat, so the tick loop does not remove the new
        // occupant.
        leaving.remove(seat);
        PlayerActivity.acted(player);
        return null;
    }

    /** Oyuncuyu kaldırır; elde oyun sürüyorsa koltuk tur bitince boşalır. */
    protected @Nullable Component leave(ServerPlayer player) {
        int seat = seats.indexOf(player.getUUID());
        if (seat < 0) return null;
        if (canVacate(seat)) vacate(seat);
        else leaving.add(seat);
        // Always accepted, even when the player was not seated.
        return null;
    }

    private void vacate(int seat) {
        TableSeats.Seat s = seats.vacate(seat);
        leaving.remove(seat);
        if (s != null) seatVacated(seat, s.player());
        changed();
    }

    /** Koltuk şimdi boşaltılabilir mi; oyun elde oyun sürerken hayır der. */
    protected boolean canVacate(int seat) {
        return true;
    }

    /** Bir koltuk boşaldı; oyun o koltuğun kalanını temizler. */
    protected void seatVacated(int seat, UUID player) {
    }

    /** Koltuktaki oyuncu çevrimiçi, bu dünyada ve masanın yakınında mı. */
    protected @Nullable ServerPlayer present(int seat) {
        TableSeats.Seat s = seats.at(seat);
        MinecraftServer server = level == null ? null : level.getServer();
        ServerPlayer p = s == null || server == null ? null : server.getPlayerList().getPlayer(s.player());
        // Requires the player to be in the same level, connected, and within SEAT_RANGE (16
        // blocks). That is wider than the menu's 8, so a player who walks out of menu range keeps
        // the seat.
        return p != null && p.level() == level && !p.hasDisconnected()
                && TableParts.inRange(p.position(), level, worldPosition, SEAT_RANGE) ? p : null;
    }

    /** Oyuncunun masa menüsü açık mı. */
    protected boolean viewing(UUID player) {
        return viewers.containsKey(player);
    }

    // ═══════════════════ menü ═══════════════════

    @Override
    public Component getDisplayName() {
        return getBlockState().getBlock().getName();
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        if (player instanceof ServerPlayer) {
            // Only the server tracks viewers. Reopening replaces the entry, so ack restarts at 0
            // under a new epoch.
            viewers.put(player.getUUID(), new Viewer());
            changed();
        }
        return new CasinoTableMenu(tableType.menuType(), containerId, inventory, worldPosition);
    }

    @Override
    public BlockPos getScreenOpeningData(ServerPlayer player) {
        return worldPosition;
    }

    /** Oyuncu masa ekranını kapattı. */
    void menuClosed(ServerPlayer player) {
        if (viewers.remove(player.getUUID()) != null) changed();
    }

    // ═══════════════════ eylemler ═══════════════════

    /**
     * Menüsü açık oyuncunun eylemi: {@code resync} durumu yeniden gönderir, {@code sit} ve {@code leave}
     * koltuğu, gerisi oyuna gider. Reddedilen eylemin nedeni oyuncuya gider; her eylem onaylanır.
     */
    public final void handle(ServerPlayer player, String action, CompoundTag args) {
        Viewer viewer = viewers.get(player.getUUID());
        // Actions from players without this table's menu open are dropped without an ack.
        if (viewer == null) return;
        // Resync neither counts as an action nor marks the table changed. It only resends state.
        if (!action.equals("resync")) {
            Component error = switch (action) {
                case "sit" -> sit(player, args.getIntOr("seat", -1));
                case "leave" -> leave(player);
                default -> act(player, action, args);
            };
            viewer.ack++;
            if (error != null) sendError(player, error);
            changed();
        }
        // Every other action has just called changed(), so it flushes to all viewers, this player
        // included. A resync on a clean table sends to this player alone.
        if (dirty) flush();
        else sendState(player);
    }

    /** Oyunun eylemi; kabul edilirse null, değilse oyuncuya gösterilecek neden. */
    protected abstract @Nullable Component act(ServerPlayer player, String action, CompoundTag args);

    protected void sendError(ServerPlayer player, Component message) {
        // Nothing is sent if the payload type is not registered or the client cannot receive it.
        if (TablePayloads.Error.TYPE != null && ServerPlayNetworking.canSend(player, TablePayloads.Error.TYPE)) {
            ServerPlayNetworking.send(player, new TablePayloads.Error(worldPosition, message));
        }
    }

    // ═══════════════════ durum ═══════════════════

    /** Görünen bir şey değişti: tick sonunda herkese gönderilir. */
    protected void changed() {
        dirty = true;
    }

    /** Oyuncuya özel durum: ortak alanlar, sonra oyununkiler. */
    public CompoundTag state(ServerPlayer player) {
        CompoundTag t = new CompoundTag();
        Viewer v = viewers.get(player.getUUID());
        // Non-viewers get ack 0 and epoch 0. Epochs start at 1, so 0 never matches a real opening.
        t.putLong("ack", v == null ? 0L : v.ack);
        t.putInt("ack_epoch", v == null ? 0 : v.epoch);
        t.putLong("balance", Economies.get().balance(player));
        t.putInt("seat", seats.indexOf(player.getUUID()));
        t.putInt("seat_count", seats.size());
        ListTag list = new ListTag();
        for (TablePublic.SeatPub s : TablePublic.ofOccupants(occupants())) {
            CompoundTag e = new CompoundTag();
            e.putInt("i", s.index());
            e.putString("n", s.name());
            e.putBoolean("b", s.bot());
            list.add(e);
        }
        t.put("seats", list);
        writeState(player, t);
        return t;
    }

    /** Oyunun oyuncuya özel alanları. */
    protected abstract void writeState(ServerPlayer player, CompoundTag tag);

    /** Oyunun dünyaya açık görünümü (blok güncellemesiyle gider). */
    protected void writePublic(CompoundTag tag) {
    }

    /** İstemcide: {@link #writePublic}'in yazdığı. */
    protected void readPublic(CompoundTag tag) {
    }

    /**
     * Oyuncunun bahis tavanı: masanın azamisi ve VIP kademesinin tavanından küçüğü; oyun bunu nedeniyle
     * birlikte duruma yazar. {@code tableMax} 0 ise yalnız kademe bağlar.
     */
    protected BetCap cap(ServerPlayer player, long min, long tableMax) {
        MinecraftServer server = player.level().getServer();
        int tier = CoreServices.vip().tier(server, player.getUUID());
        long tierMax = VipTiers.maxBet(tier);
        // A tableMax of 0 or less leaves only the tier cap. For example, tableMax 500 with tierMax
        // 1000 gives 500.
        long max = tableMax > 0 ? Math.min(tableMax, tierMax) : tierMax;
        return BetCap.infer(max, min, tableMax, 0L, 0L, tierMax, tier, VipTiers.maxBet(tier + 1));
    }

    private void sendState(ServerPlayer player) {
        if (TablePayloads.State.TYPE != null && ServerPlayNetworking.canSend(player, TablePayloads.State.TYPE)) {
            ServerPlayNetworking.send(player, new TablePayloads.State(worldPosition, state(player)));
        }
    }

    /** Değişikliği gönderir: blok güncellemesi ve her izleyicinin durumu. */
    private void flush() {
        // The flag is cleared first and the block is marked for saving. On the client nothing
        // further is sent.
        dirty = false;
        setChanged();
        if (!(level instanceof ServerLevel sl)) return;
        sl.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        for (UUID id : List.copyOf(viewers.keySet())) {
            ServerPlayer p = sl.getServer().getPlayerList().getPlayer(id);
            // Viewers who are offline are skipped here and dropped on the next tick.
            if (p != null) sendState(p);
        }
    }

    // ═══════════════════ tick ═══════════════════

    /** Sunucu tick'i: ilk tick'te parçalar, sonra giden oyuncular, oyunun tick'i ve gönderim. */
    final void serverTick(ServerLevel level) {
        if (!started) {
            // Runs once for each loaded instance. legacy is cleared so older-layout handling
            // happens a single time.
            started = true;
            if (legacy) TableProtection.get().legacyTableLoaded(level, worldPosition, this);
            TableParts.firstTick(level, this, legacy);
            legacy = false;
        }
        // Drops viewers whose open menu is no longer this table's, even if removed() never reached
        // the table.
        viewers.keySet().removeIf(id -> {
            ServerPlayer p = level.getServer().getPlayerList().getPlayer(id);
            return p == null || !(p.containerMenu instanceof CasinoTableMenu m) || !m.pos().equals(worldPosition);
        });
        for (int i = 0; i < seats.size(); i++) {
            // Frees seats whose player is absent or flagged to leave, but only when the game
            // allows. Otherwise it retries next tick.
            if (seats.at(i) != null && (present(i) == null || leaving.contains(i)) && canVacate(i)) vacate(i);
        }
        // The game ticks after seat cleanup, and one flush at the end sends everything changed
        // during this tick.
        tick(level);
        if (dirty) flush();
    }

    /** Oyunun tick'i. */
    protected abstract void tick(ServerLevel level);

    // ═══════════════════ kayıt ve eşitleme ═══════════════════

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // Only the layout version is written. Seats and viewers are not saved.
        output.putInt("layout", LAYOUT);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        Optional<CompoundTag> pub = input.read("public", CompoundTag.CODEC);
        // "public" exists only in update tags sent to clients. A saved world lacks it, so the
        // legacy check applies only to saved data.
        if (pub.isPresent()) {
            TablePublic.SeatPub[] read = TablePublic.readSeats(pub.get());
            // The sequence number rises only when the seats actually differ, so client code can
            // compare it cheaply.
            if (!Arrays.equals(read, clientSeats)) clientSeatsSeq++;
            clientSeats = read;
            readPublic(pub.get());
        } else {
            // A missing layout reads as 0, which marks the table as older than LAYOUT.
            legacy = input.getIntOr("layout", 0) < LAYOUT;
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag pub = new CompoundTag();
        // The update tag carries only the public view. Per-player state travels in the State
        // payload.
        TablePublic.writeSeats(pub, seats.size(), TablePublic.ofOccupants(occupants()));
        writePublic(pub);
        CompoundTag tag = new CompoundTag();
        tag.put("public", pub);
        return tag;
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    /** İstemcide: son eşitlenen koltuklar (boşlar null). */
    public TablePublic.@Nullable SeatPub[] clientSeats() {
        return clientSeats;
    }

    /** İstemcide: koltuklar her değiştiğinde artar. */
    public long clientSeatsSeq() {
        return clientSeatsSeq;
    }
}
