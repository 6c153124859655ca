// Stand-in for Fabric API's ExtendedMenuProvider: only what the mod calls.
package net.fabricmc.fabric.api.menu.v1;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;

/** A menu provider whose menu needs data on the client; the data crosses with the opening, encoded by its {@link ExtendedMenuType}. */
public interface ExtendedMenuProvider<D> extends MenuProvider {
    D getScreenOpeningData(ServerPlayer player);
}
