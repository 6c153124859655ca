// Stand-in for Minecraft's PlayerAdvancements: only what the mod calls.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

/** One player's progress on every advancement; a finished one is announced to the player. */
public class PlayerAdvancements {
    private final ServerPlayer player;
    private final Map<AdvancementHolder, AdvancementProgress> progress = new HashMap<>();

    public PlayerAdvancements(ServerPlayer player) {
        this.player = player;
    }

    public AdvancementProgress getOrStartProgress(AdvancementHolder advancement) {
        return progress.computeIfAbsent(advancement, a -> new AdvancementProgress(a.criteria()));
    }

    public boolean award(AdvancementHolder advancement, String criterion) {
        AdvancementProgress p = getOrStartProgress(advancement);
        boolean wasDone = p.isDone();
        if (!p.grantProgress(criterion)) return false;
        if (!wasDone && p.isDone()) {
            // The message goes only to this player and for every advancement, while Minecraft
            // broadcasts it to all players and only for advancements whose display asks for it.
            player.sendSystemMessage(Component.translatable("chat.type.advancement.task", player.getName(), advancement.title()));
        }
        return true;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        progress.forEach((a, p) -> {
            ListTag done = new ListTag();
            p.getCompletedCriteria().forEach(c -> done.add(StringTag.valueOf(c)));
            tag.put(a.id().toString(), done);
        });
        return tag;
    }

    public void load(CompoundTag tag, ServerAdvancementManager manager) {
        for (String key : tag.keySet()) {
            AdvancementHolder a = manager.get(Identifier.parse(key));
            if (a == null) continue;
            AdvancementProgress p = getOrStartProgress(a);
            tag.getListOrEmpty(key).forEach(t -> t.asString().ifPresent(p::grantProgress));
        }
    }
}
