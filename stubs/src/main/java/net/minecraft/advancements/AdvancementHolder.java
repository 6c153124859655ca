// Stand-in for Minecraft's AdvancementHolder: only what the mod calls.
package net.minecraft.advancements;

import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/** A loaded advancement: its id, title, parent and the names of its criteria. */
public record AdvancementHolder(Identifier id, Component title, Identifier parent, List<String> criteria) {
}
