// Stand-in for Minecraft's DamageSource: only what the mod calls.
package net.minecraft.world.damagesource;

import java.util.Set;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/** What hurt an entity: a damage type with its tags, and the entity behind it. */
public class DamageSource {
    private final DamageType type;
    private final Set<TagKey<DamageType>> tags;
    private final Entity entity;

    public DamageSource(DamageType type, Set<TagKey<DamageType>> tags, Entity entity) {
        this.type = type;
        this.tags = tags;
        this.entity = entity;
    }

    public DamageType type() { return type; }
    public Entity getEntity() { return entity; }
    public boolean is(TagKey<DamageType> tag) { return tags.contains(tag); }

    public boolean isCreativePlayer() {
        return entity instanceof Player p && p.isCreative();
    }
}
