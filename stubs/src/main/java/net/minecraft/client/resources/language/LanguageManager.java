// Stand-in for Minecraft's LanguageManager: only what the mod calls.
package net.minecraft.client.resources.language;

import net.minecraft.client.Minecraft;

/** The selected language is the one named in the options. */
public class LanguageManager {
    public String getSelected() {
        return Minecraft.getInstance().options.languageCode;
    }
}
