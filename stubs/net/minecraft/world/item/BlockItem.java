// Stand-in for Minecraft's BlockItem.
package net.minecraft.world.item;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    /**
     * Uses the default state and consumes nothing, unlike Minecraft's place.
     */
    public InteractionResult place(BlockPlaceContext context) {
        if (!context.canPlace()) return InteractionResult.FAIL;
        return context.getLevel().setBlock(context.getClickedPos(), block.defaultBlockState(), 11)
                ? InteractionResult.SUCCESS : InteractionResult.FAIL;
    }
}
