package net.minecraft.client.multiplayer;

import java.util.Collection;
import java.util.List;
import net.minecraft.world.TickRateManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ClientLevel extends Level {
    public TickRateManager tickRateManager() { throw new UnsupportedOperationException("stand-in"); }
    public Collection<BlockEntity> blockEntities() { throw new UnsupportedOperationException("stand-in"); }
    public List<Entity> entitiesForRendering() { throw new UnsupportedOperationException("stand-in"); }
    protected ClientLevel() { }
}
