package dev.midator.burmaldaholic.comps;

import dev.midator.burmaldaholic.comps.logic.CompsRules;

import java.util.function.BiFunction;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.storage.LevelData;

/**
 * Suite night: using a bed inside a casino checks the player in, provided a suite night is
 * booked for today. Check-in sets the respawn point to the bed and grants rest effects
 * (absorption on top from tier 2 up). Without a booking the player only gets a message.
 */
final class SuiteNight {
    /** The spend reason stamping a suite check-in. */
    static final String CHECKED_IN = "suite_checked_in";

    private SuiteNight() {}

    /** Wire the bed interception. */
    static void register() {
        UseBlockCallback.EVENT.register((player, level, hand, hit) -> {
            if (!(player instanceof ServerPlayer sp) || !(level instanceof ServerLevel sl)
                    || !CompsService.enabled()) return InteractionResult.PASS;
            BlockState state = level.getBlockState(hit.getBlockPos());
            if (!(state.getBlock() instanceof BedBlock) || !inCasino(sl, hit.getBlockPos())) {
                return InteractionResult.PASS;
            }
            // A click on the foot half steps one block along FACING to reach the head, so the
            // respawn point is always the head block.
            BlockPos head = state.getValue(BedBlock.PART) == BedPart.HEAD
                    ? hit.getBlockPos()
                    : hit.getBlockPos().relative(state.getValue(BedBlock.FACING));
            boolean overworld = level.dimension() == Level.OVERWORLD;
            // Check-in runs on every casino bed use. In the overworld, PASS then lets vanilla
            // sleeping go ahead as well.
            checkIn(sp, sl, head);
            // outside the overworld the vanilla bed use is cancelled
            return overworld ? InteractionResult.PASS : InteractionResult.SUCCESS;
        });
    }

    /** Check the player into the suite at {@code head}; returns whether the check-in happened. */
    static boolean checkIn(ServerPlayer player, ServerLevel level, BlockPos head) {
        CompsRules.State s = CompsService.state(player);
        long today = CompsService.today(level.getServer());
        // The booking must be for exactly today's day number; any earlier booking counts as none.
        if (s.suiteDay() != today) {
            player.sendOverlayMessage(Component.translatable("msg.burmaldaholic.comps.suite_needed"));
            return false;
        }
        if (s.redeemed(CHECKED_IN) > 0) return false; // already checked in, quiet
        // stamp the check-in, then set the respawn and grant the rest effects
        CompsService.put(player, s.spend(CHECKED_IN, 0L));
        player.setRespawnPosition(new ServerPlayer.RespawnConfig(
                LevelData.RespawnData.of(level.dimension(), head, player.getYRot(), 0f), true), false);
        // 1200 ticks at amplifier 1 is one minute of Regeneration II. Saturation runs for 100
        // ticks, which is five seconds.
        player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 1200, 1));
        player.addEffect(new MobEffectInstance(MobEffects.SATURATION, 100, 0));
        // absorption from tier 2 up
        if (CompsService.tier(player) >= CompsRules.GOLD) {
            // 2400 ticks is two minutes of Absorption I.
            player.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 2400, 0));
        }
        player.sendSystemMessage(Component.translatable("msg.burmaldaholic.comps.suite_checked_in")
                .withStyle(ChatFormatting.GOLD));
        return true;
    }

    /**
     * Is {@code pos} inside a casino? Asks the worldgen predicate shared through the Fabric
     * object share ({@code burmaldaholic:worldgen/casino_at}); false when the share is absent.
     */
    static boolean inCasino(ServerLevel level, BlockPos pos) {
        Object fn = FabricLoader.getInstance()
                .getObjectShare().get("burmaldaholic:worldgen/casino_at");
        if (fn instanceof BiFunction<?, ?, ?> f) {
            // The share holds an untyped object, hence the raw cast. A null answer counts as
            // outside a casino.
            Boolean in = (Boolean) ((BiFunction) f).apply(level, pos);
            return in != null && in;
        }
        return false;
    }
}
