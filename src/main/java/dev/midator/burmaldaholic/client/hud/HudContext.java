package dev.midator.burmaldaholic.client.hud;

import dev.midator.burmaldaholic.core.network.PlayerStatusPayload;

import net.minecraft.client.Minecraft;

/** Per-frame context handed to every HUD segment: the client, the player status, the client tick count and the frame's
 *  partial tick. */
public record HudContext(Minecraft minecraft, PlayerStatusPayload status, long clientTicks, float partialTick) {}
