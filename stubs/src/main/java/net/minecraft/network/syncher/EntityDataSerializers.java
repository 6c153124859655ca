package net.minecraft.network.syncher;

import java.util.Optional;
import net.minecraft.core.BlockPos;

public class EntityDataSerializers {
    public static final EntityDataSerializer<Byte> BYTE = null;
    public static final EntityDataSerializer<Integer> INT = null;
    public static final EntityDataSerializer<Optional<BlockPos>> OPTIONAL_BLOCK_POS = null;
    protected EntityDataSerializers() { }
}
