// Stand-in for Create's SmartBlockEntity.
package com.simibubi.create.foundation.blockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class SmartBlockEntity extends BlockEntity {
    public SmartBlockEntity(BlockPos pos, BlockState state) { super(pos, state); }

    /**
     * Does nothing here, while Create's sends the block entity's data to clients.
     */
    public void sendData() {} // no clients
}
