// Stand-in for Minecraft's WorldCreationUiState: only what the mod calls.
package net.minecraft.client.gui.screens.worldselection;

import dev.midator.burmaldaholic.client.mixin.WorldCreationUiStateMixin;

/**
 * The choices made for the world being created. The host carries the mod's
 * {@code WorldCreationUiStateMixin} as Mixin would merge it: this class extends it.
 */
public class WorldCreationUiState extends WorldCreationUiStateMixin {
}
