// Stand-in for Minecraft's LevelChunk.
package net.minecraft.world.level.chunk;

import java.util.*;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import standin.Content;

public class LevelChunk extends ChunkAccess {
    private final Level level;
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();

    public LevelChunk(Level level) { this.level = level; }

    public Level getLevel() { return level; }
    public Map<BlockPos, BlockEntity> getBlockEntities() { return blockEntities; }
    public BlockState getBlockState(BlockPos pos) { return states.getOrDefault(pos, Content.AIR.defaultBlockState()); }

    /**
     * Unlike Minecraft's, this returns nothing and never calls the blocks' onRemove or onPlace.
     */
    public void setBlockState(BlockPos pos, BlockState state) {
        if (getBlockState(pos).getBlock() != state.getBlock()) {
            blockEntities.remove(pos);
            if (state.getBlock().blockEntityType != null) blockEntities.put(pos, state.getBlock().blockEntityType.create(pos, state));
        }
        states.put(pos, state);
    }
}
