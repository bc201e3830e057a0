// Stand-in for Create's RedstoneLinkBlock.
package com.simibubi.create.content.redstone.link;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.*;

public final class RedstoneLinkBlock {
    public static final Property<Direction> FACING = BlockStateProperties.FACING;
}
