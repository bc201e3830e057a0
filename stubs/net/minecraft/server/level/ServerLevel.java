// Stand-in for Minecraft's ServerLevel.
package net.minecraft.server.level;

import java.util.*;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.*;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public class ServerLevel extends Level {
    public ServerLevel() { super(false); }

    /**
     * Only posts the post-tick event, whereas ticking a level in Minecraft also runs its blocks
     * and entities.
     */
    public void tick() { NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(this)); }
    public void unload() { NeoForge.EVENT_BUS.post(new LevelEvent.Unload(this)); }

    public Map<BlockPos, CompoundTag> unloadChunk(BlockPos pos) {
        LevelChunk chunk = getChunkAt(pos);
        NeoForge.EVENT_BUS.post(new ChunkEvent.Unload(chunk));
        Map<BlockPos, CompoundTag> saved = new HashMap<>();
        chunk.getBlockEntities().forEach((at, be) -> saved.put(at, be.saveWithoutMetadata(registryAccess())));
        chunk.getBlockEntities().clear();
        return saved;
    }

    public void loadChunk(BlockPos pos, Map<BlockPos, CompoundTag> saved) {
        LevelChunk chunk = getChunkAt(pos);
        saved.forEach((at, tag) -> {
            BlockEntity be = getBlockState(at).getBlock().blockEntityType.create(at, getBlockState(at));
            be.loadWithComponents(tag, registryAccess());
            chunk.getBlockEntities().put(at, be);
        });
        NeoForge.EVENT_BUS.post(new ChunkEvent.Load(chunk));
    }
}
