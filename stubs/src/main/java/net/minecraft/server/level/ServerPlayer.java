package net.minecraft.server.level;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.storage.LevelData;

public class ServerPlayer extends Player {
    public AbstractContainerMenu containerMenu;
    public ServerPlayerGameMode gameMode;
    public InventoryMenu inventoryMenu;
    public PlayerAdvancements getAdvancements() { throw new UnsupportedOperationException("stand-in"); }
    public Container getEnderChestInventory() { throw new UnsupportedOperationException("stand-in"); }
    public String getIpAddress() { throw new UnsupportedOperationException("stand-in"); }
    public boolean hasDisconnected() { throw new UnsupportedOperationException("stand-in"); }
    public ServerLevel level() { throw new UnsupportedOperationException("stand-in"); }
    public PermissionSet permissions() { throw new UnsupportedOperationException("stand-in"); }
    public void sendOverlayMessage(Component message) { throw new UnsupportedOperationException("stand-in"); }
    public void sendSystemMessage(Component message) { throw new UnsupportedOperationException("stand-in"); }
    public void setRespawnPosition(ServerPlayer.RespawnConfig config, boolean showMessage) { throw new UnsupportedOperationException("stand-in"); }
    protected ServerPlayer() { }

    public static class RespawnConfig {
        public RespawnConfig(LevelData.RespawnData respawnData, boolean forced) { }
        protected RespawnConfig() { }
    }
    public CommandSourceStack createCommandSourceStack() { throw new UnsupportedOperationException("stand-in"); }

}
