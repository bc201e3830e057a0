// Stand-in for Minecraft's BlockEntityType.
package net.minecraft.world.level.block.entity;

import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public record BlockEntityType<T extends BlockEntity>(BiFunction<BlockPos, BlockState, T> factory) {
    public BlockEntityType(BiFunction<BlockPos, BlockState, T> factory, Block... validBlocks) {
        this(factory);
        // Unlike Minecraft, this writes the type onto each listed block.
        for (Block block : validBlocks) block.blockEntityType = this;
    }

    public T create(BlockPos pos, BlockState state) { return factory.apply(pos, state); }
}
