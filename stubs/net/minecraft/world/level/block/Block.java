// Stand-in for Minecraft's Block.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.*;
import net.minecraft.world.level.block.state.properties.Property;

public class Block extends BlockBehaviour {
    public static final int UPDATE_CLIENTS = 2, UPDATE_ALL = 3;
    /**
     * Fixed per block here; Minecraft's getSignal can vary by state, position and side.
     */
    public final int signal;
    public final boolean replaceable;
    public BlockEntityType<?> blockEntityType;
    private final BlockState defaultState;

    public Block(int signal, boolean replaceable, Map<Property<?>, Enum<?>> defaultValues) {
        this.signal = signal;
        this.replaceable = replaceable;
        this.defaultState = new BlockState(this, defaultValues);
    }

    public BlockState defaultBlockState() { return defaultState; }
}
