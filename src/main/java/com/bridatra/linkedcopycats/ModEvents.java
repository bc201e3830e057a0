/*
 * Keeps ProxyManager in step with the world on the server side. Level ticks drive it and level
 * unload clears it. Chunk load and unload walk the chunk's block entities to add or drop proxies
 * for copycats that carry a hidden block. Every handler ignores client levels, and only LevelChunk
 * instances are scanned.
 */
package com.bridatra.linkedcopycats;

import com.bridatra.linkedcopycats.data.HiddenBlockData;
import com.bridatra.linkedcopycats.manager.ProxyManager;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public final class ModEvents {

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel serverLevel)) return;
        ProxyManager.tick(serverLevel);
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        if (!(event.getLevel() instanceof ServerLevel serverLevel)) return;
        ProxyManager.clearLevel(serverLevel);
    }

    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel serverLevel)) return;
        if (!(event.getChunk() instanceof LevelChunk levelChunk)) return;

        // Proxies are not part of the saved attachment, so a redstone-link copycat loaded from
        // disk needs its proxy rebuilt here. The hasProxy check avoids registering a second proxy
        // for the same position.
        for (Map.Entry<BlockPos, BlockEntity> entry : levelChunk.getBlockEntities().entrySet()) {
            BlockEntity be = entry.getValue();
            if (!be.hasData(ModAttachments.HIDDEN_BLOCK.get())) continue;

            HiddenBlockData data = be.getData(ModAttachments.HIDDEN_BLOCK.get());
            if (!data.hasHiddenBlock() || !data.isRedstoneLink()) continue;
            if (ProxyManager.hasProxy(serverLevel, entry.getKey())) continue;

            ProxyManager.onCopycatPlaced(serverLevel, entry.getKey(), data);
        }
    }

    @SubscribeEvent
    public static void onChunkUnload(ChunkEvent.Unload event) {
        if (!(event.getLevel() instanceof ServerLevel serverLevel)) return;
        if (!(event.getChunk() instanceof LevelChunk levelChunk)) return;

        // Unlike loading, this does not check isRedstoneLink, so deregister is called for every
        // copycat in the chunk that has a hidden block.
        for (Map.Entry<BlockPos, BlockEntity> entry : levelChunk.getBlockEntities().entrySet()) {
            BlockEntity be = entry.getValue();
            if (!be.hasData(ModAttachments.HIDDEN_BLOCK.get())) continue;

            HiddenBlockData data = be.getData(ModAttachments.HIDDEN_BLOCK.get());
            if (!data.hasHiddenBlock()) continue;

            ProxyManager.deregister(serverLevel, entry.getKey());
        }
    }

    private ModEvents() {}
}
