// Stand-in for Minecraft's BlockPlaceContext.
package net.minecraft.world.item.context;

import net.minecraft.core.*;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class BlockPlaceContext {
    private final Level level;
    private final ItemStack itemStack;
    private final BlockPos clickedPos;
    private final Direction face;
    private final boolean replaceClicked;

    public BlockPlaceContext(Level level, ItemStack itemStack, BlockPos clickedPos, Direction face) {
        this.level = level;
        this.itemStack = itemStack;
        this.clickedPos = clickedPos;
        this.face = face;
        this.replaceClicked = level.getBlockState(clickedPos).canBeReplaced(this);
    }

    public Level getLevel() { return level; }
    public ItemStack getItemInHand() { return itemStack; }

    public BlockPos getClickedPos() {
        return replaceClicked ? clickedPos : clickedPos.relative(face);
    }

    public boolean canPlace() {
        return replaceClicked || level.getBlockState(getClickedPos()).canBeReplaced(this);
    }
}
