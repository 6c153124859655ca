/*
 * Runs the plinko machine on the server. A "risk" action sets the machine's risk level, and a
 * "drop" action checks the stake, draws a path from the fair random source, maps the path to a bin
 * and pays the stake by that risk and bin's centi multiplier. The result is kept as a PlinkoDrop
 * stamped with a synced start tick. The risk and the last drop go out in the public tag and are
 * read back into separate client fields, so risk() and drop() pick the copy by the level's side.
 * busy() reports the machine occupied until that drop's animation is over, and both values persist
 * through save and load.
 */
package dev.midator.burmaldaholic.games.extras;

import dev.midator.burmaldaholic.core.advancement.CasinoAdvancements;
import dev.midator.burmaldaholic.core.anim.sync.SyncLead;
import dev.midator.burmaldaholic.core.rng.OddsService;
import dev.midator.burmaldaholic.core.table.TableType;
import dev.midator.burmaldaholic.games.extras.logic.Payouts;
import dev.midator.burmaldaholic.games.extras.logic.PlinkoDrop;
import dev.midator.burmaldaholic.games.extras.present.MachinePub;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/**
 * The plinko machine: the player picks the risk and drops a ball with a stake; the server draws its path, whose
 * bin pays the risk table's multiplier. The machine's risk and the last {@link PlinkoDrop} are public, so the
 * screen and the machine in the world show the same ball.
 */
public final class PlinkoBlockEntity extends ExtrasMachineBlockEntity {
    public static final String GAME = "plinko";
    /**
     * Handed to settle with every drop.
     */
    public static final double HOUSE_EDGE = 0.01;

    /**
     * Index into Payouts.PLINKO and plinkoCenti; the risk action only stores 0 to 2.
     */
    private int risk;
    private @Nullable PlinkoDrop drop;
    /** on the client: the risk and the last ball the block update brought */
    private int clientRisk;
    private @Nullable PlinkoDrop clientDrop;

    public PlinkoBlockEntity(TableType<PlinkoBlockEntity> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public int risk() {
        // A level that is not yet set counts as the server side and gets the server's value.
        return level != null && level.isClientSide() ? clientRisk : risk;
    }

    public @Nullable PlinkoDrop drop() {
        return level != null && level.isClientSide() ? clientDrop : drop;
    }

    @Override
    protected String game() {
        return GAME;
    }

    @Override
    protected boolean busy(long tick) {
        // Game ticks are turned into ms at 50 per tick: a drop started at tick 100 and checked at
        // tick 140 asks over(2000).
        return drop != null && !drop.over((tick - drop.start()) * 50.0);
    }

    @Override
    protected @Nullable Component play(ServerPlayer player, String action, CompoundTag args) {
        return switch (action) {
            case "risk" -> {
                // A missing key reads as -1 and is refused with the risk error, like any value
                // outside 0 to 2.
                int r = args.getIntOr("risk", -1);
                if (r < 0 || r > 2) yield Component.translatable("gui.burmaldaholic.extras.error.risk");
                risk = r;
                changed();
                yield null;
            }
            // A missing amount reads as a stake of 0, which goes through refuse like any other
            // stake.
            case "drop" -> drop(player, args.getLongOr("amount", 0));
            default -> Component.translatable("gui.burmaldaholic.extras.error.unknown", action);
        };
    }

    private @Nullable Component drop(ServerPlayer player, long stake) {
        // The stake is checked before anything is drawn; a non-null reason returns with no state
        // touched.
        Component why = refuse(player, stake);
        if (why != null) return why;
        int path = Payouts.plinkoPath(OddsService.get().fair());
        int bin = Payouts.plinkoBin(path);
        long paid = Payouts.pay(stake, Payouts.plinkoCenti(risk, bin));
        // When settling fails, the player gets whatever refuse now says for the same stake, and
        // the previous drop stays recorded.
        if (!settle(player, GAME, stake, paid, HOUSE_EDGE)) return refuse(player, stake);
        // Sequence numbers start at 1 and count up from the last drop, so each new ball differs
        // from the one before it.
        drop = new PlinkoDrop(drop == null ? 1 : drop.seq() + 1, SyncLead.startTick(level.getGameTime(), SyncLead.PLINKO),
                path, stake, paid, MachinePub.plinko(player.getScoreboardName(), risk, Payouts.PLINKO[risk]));
        // The advancement is granted only when Payouts.plinkoEdge says the ball landed in an edge
        // bin.
        if (Payouts.plinkoEdge(bin)) CasinoAdvancements.grant(player, "plinko_edge");
        return null;
    }

    @Override
    protected void writePublic(CompoundTag tag) {
        tag.putInt("risk", risk);
        // With no drop yet, the key is left out, and readPublic turns that into a null client
        // drop.
        if (drop != null) tag.put("plinko", drop.toTag());
    }

    @Override
    protected void readPublic(CompoundTag tag) {
        // A tag without risk shows risk 0 on the client.
        clientRisk = tag.getIntOr("risk", 0);
        clientDrop = tag.getCompound("plinko").map(PlinkoDrop::fromTag).orElse(null);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putInt("risk", risk);
        if (drop != null) output.store("plinko", CompoundTag.CODEC, drop.toTag());
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // When the key is absent, the current risk is kept.
        risk = input.getIntOr("risk", risk);
        input.read("plinko", CompoundTag.CODEC).ifPresent(t -> drop = PlinkoDrop.fromTag(t));
    }
}
