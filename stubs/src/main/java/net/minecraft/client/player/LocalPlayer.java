// Stand-in for Minecraft's LocalPlayer: only what the mod calls.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

/** The client's own player. */
public class LocalPlayer extends Player {
    private final Minecraft minecraft;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, String name) {
        super(level, name);
        this.minecraft = minecraft;
    }

    /** Closes the open screen and tells the server to close the menu. */
    @Override
    public void closeContainer() {
        var connection = minecraft.getConnection();
        if (connection != null) {
            var serverPlayer = connection.serverPlayer();
            connection.connection().sendToServer(serverPlayer::doCloseContainer);
        }
        super.closeContainer();
        minecraft.gui.setScreen(null);
    }
}
