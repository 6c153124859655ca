// Stand-in for Minecraft's ServerPlayer: only what the mod calls.
package net.minecraft.server.level;

import io.netty.buffer.Unpooled;
import net.fabricmc.fabric.api.menu.v1.ExtendedMenuProvider;
import net.fabricmc.fabric.api.menu.v1.ExtendedMenuType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.LevelData;

/** A player on the server: its connection, game mode, permissions, advancements and open menu. */
public class ServerPlayer extends Player {
    private final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    private final PlayerAdvancements advancements = new PlayerAdvancements(this);
    private final SimpleContainer enderChest = new SimpleContainer(27);
    private final int permissionLevel;
    private int nextContainerId;
    private boolean disconnected;
    private RespawnConfig respawnConfig;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name, int permissionLevel) {
        super(level, name);
        this.server = server;
        this.permissionLevel = permissionLevel;
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    public MinecraftServer getServer() { return server; }
    public PlayerAdvancements getAdvancements() { return advancements; }
    public Container getEnderChestInventory() { return enderChest; }
    /**
     * Every player gets the same fixed string. Minecraft's ServerPlayer reads the address from the
     * player's network connection.
     */
    public String getIpAddress() { return "local"; }
    public boolean hasDisconnected() { return disconnected; }
    /**
     * This only sets the flag. Minecraft's disconnect also ejects the player's passengers and
     * wakes the player if asleep.
     */
    public void disconnect() { disconnected = true; }
    public PermissionSet permissions() { return PermissionSet.ofLevel(permissionLevel); }
    public RespawnConfig getRespawnConfig() { return respawnConfig; }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, this);
    }

    /** A chat line for this player. */
    public void sendSystemMessage(Component message) {
        if (connection != null) connection.send(mc -> mc.gui.addChatMessage(message, false));
    }

    /** A line above the hotbar. */
    public void sendOverlayMessage(Component message) {
        if (connection != null) connection.send(mc -> mc.gui.addChatMessage(message, true));
    }

    public void setRespawnPosition(ServerPlayer.RespawnConfig config, boolean showMessage) {
        this.respawnConfig = config;
        // The spawn message is sent on every call with showMessage set, even when the position is
        // unchanged. Minecraft only sends it when the new spawn differs from the current one.
        if (showMessage && config != null) sendSystemMessage(Component.translatable("block.minecraft.set_spawn"));
    }

    /** Opens a menu here and its screen on the client; empty when the provider made none. */
    public java.util.OptionalInt openMenu(MenuProvider provider) {
        if (containerMenu != inventoryMenu) closeContainer();
        nextContainerId = nextContainerId % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(nextContainerId, getInventory(), this);
        if (menu == null) return java.util.OptionalInt.empty();
        containerMenu = menu;
        Component title = provider.getDisplayName();
        if (connection != null && menu.getType() != null) {
            int id = menu.containerId;
            byte[] data = openingData(provider, menu);
            connection.send(mc -> mc.openMenu(menu.getType(), id, title, data));
        }
        return java.util.OptionalInt.of(menu.containerId);
    }

    /** The bytes an extended menu's provider sends with the opening, written by its type's codec. */
    @SuppressWarnings("unchecked")
    private <D> byte[] openingData(MenuProvider provider, AbstractContainerMenu menu) {
        if (!(provider instanceof ExtendedMenuProvider<?> ext) || !(menu.getType() instanceof ExtendedMenuType<?, ?> type)) {
            return new byte[0];
        }
        var buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), level().registryAccess());
        ((StreamCodec<? super RegistryFriendlyByteBuf, D>) type.getStreamCodec()).encode(buf, (D) ext.getScreenOpeningData(this));
        byte[] bytes = new byte[buf.readableBytes()];
        buf.readBytes(bytes);
        return bytes;
    }

    /** Closes the open menu here and on the client. */
    @Override
    public void closeContainer() {
        doCloseContainer();
        if (connection != null) connection.send(mc -> mc.gui.setScreen(null));
    }

    /** Closes the open menu on the server only (the client closed its screen). */
    public void doCloseContainer() {
        containerMenu.removed(this);
        super.closeContainer();
    }

    @Override
    public void tick() {
        super.tick();
        if (containerMenu != inventoryMenu && !containerMenu.stillValid(this)) closeContainer();
    }

    public CompoundTag savePlayer() {
        CompoundTag tag = saveWithoutId();
        ListTag items = new ListTag();
        for (int i = 0; i < getInventory().getContainerSize(); i++) {
            ItemStack s = getInventory().getItem(i);
            if (s.isEmpty()) continue;
            CompoundTag slot = (CompoundTag) ItemStack.OPTIONAL_CODEC.encode(s);
            slot.putInt("Slot", i);
            items.add(slot);
        }
        tag.put("Inventory", items);
        tag.put("advancements", advancements.save());
        tag.putString("Dimension", level().dimension().identifier().toString());
        return tag;
    }

    public void loadPlayer(CompoundTag tag) {
        load(tag);
        tag.getListOrEmpty("Inventory").forEach(t -> t.asCompound().ifPresent(c ->
                getInventory().setItem(c.getIntOr("Slot", 0), ItemStack.OPTIONAL_CODEC.decode(c))));
        advancements.load(tag.getCompoundOrEmpty("advancements"), server.getAdvancements());
    }

    /** Where the player comes back to life. */
    public record RespawnConfig(LevelData.RespawnData respawnData, boolean forced) {
    }
}
