// Stand-in for Minecraft's Level.
package net.minecraft.world.level;

import java.util.*;

import net.minecraft.core.*;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

public abstract class Level implements LevelAccessor {
    private static final HolderLookup.Provider REGISTRIES = new HolderLookup.Provider() {};
    private final boolean isClientSide;
    private final Map<List<Integer>, LevelChunk> chunks = new HashMap<>();

    protected Level(boolean isClientSide) { this.isClientSide = isClientSide; }

    public boolean isClientSide() { return isClientSide; }
    public HolderLookup.Provider registryAccess() { return REGISTRIES; }
    public LevelChunk getChunkAt(BlockPos pos) { return chunks.computeIfAbsent(List.of(pos.x() >> 4, pos.z() >> 4), key -> new LevelChunk(this)); }
    public BlockState getBlockState(BlockPos pos) { return getChunkAt(pos).getBlockState(pos); }
    public BlockEntity getBlockEntity(BlockPos pos) { return getChunkAt(pos).getBlockEntities().get(pos); }
    public boolean setBlock(BlockPos pos, BlockState state, int flags) { return setBlock(pos, state, flags, 512); }

    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        // Returns true even when nothing changes, whereas Minecraft's setBlock returns false when
        // the state is unchanged.
        getChunkAt(pos).setBlockState(pos, state);
        return true;
    }

    /**
     * Gives the block's fixed signal whatever the direction, while Minecraft asks the state for
     * its signal in that direction.
     */
    public int getSignal(BlockPos pos, Direction direction) { return getBlockState(pos).getBlock().signal; }
    public void blockUpdated(BlockPos pos, Block block) {} // no stand-in block reacts to neighbours
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {} // no clients
}
