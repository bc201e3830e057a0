/*
 * Keeps one redstone link proxy per server level and block position so that a link hidden under a
 * copycat still joins Create's link network. onCopycatPlaced rebuilds a proxy from the saved block
 * entity text, drops any older proxy at that spot, registers the new one, and records it both in
 * the hidden data and in the per-level map. deregister, clearLevel and tick all work through that
 * map, so this class neither ticks nor removes a proxy that was never put there.
 */
package com.bridatra.linkedcopycats.manager;

import com.bridatra.linkedcopycats.LinkedCopycatsMod;
import com.bridatra.linkedcopycats.data.HiddenBlockData;
import com.bridatra.linkedcopycats.proxy.RedstoneLinkProxy;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;

/**
 * One RedstoneLinkProxy per level and copycat position keeps a hidden redstone link on Create's
 * link network.
 */
public final class ProxyManager {

    /**
     * Weak keys let a level's whole map be dropped once nothing else holds the level; clearLevel
     * removes it sooner and also deregisters each proxy.
     */
    private static final Map<ServerLevel, Map<BlockPos, RedstoneLinkProxy>> PROXIES = new WeakHashMap<>();

    /** Registers a proxy built from the hidden link's saved data, replacing any at that position. */
    public static void onCopycatPlaced(ServerLevel level, BlockPos pos, HiddenBlockData data) {
        CompoundTag tag = parseSnbt(data.getHiddenBeSnbt());
        // Missing keys fall back to defaults. With empty text both frequencies are
        // ItemStack.EMPTY, the fourth argument is true because an absent Transmitter flag reads as
        // false, and the strength is 0.
        RedstoneLinkProxy proxy = new RedstoneLinkProxy(pos,
                ItemStack.parseOptional(level.registryAccess(), tag.getCompound("FrequencyFirst")),
                ItemStack.parseOptional(level.registryAccess(), tag.getCompound("FrequencyLast")),
                !tag.getBoolean("Transmitter"), tag.getInt("Transmit"), data.getHiddenState().orElse(null));
        // The old proxy must leave the network first, since put alone would overwrite it in the
        // map without ever deregistering it.
        deregister(level, pos);
        proxy.register(level);
        data.setActiveProxy(proxy);
        // Stored as immutable so that a mutable position passed in cannot change the key
        // afterwards.
        PROXIES.computeIfAbsent(level, l -> new HashMap<>()).put(pos.immutable(), proxy);
    }

    public static void deregister(ServerLevel level, BlockPos pos) {
        Map<BlockPos, RedstoneLinkProxy> proxies = PROXIES.get(level);
        RedstoneLinkProxy proxy = proxies == null ? null : proxies.remove(pos);
        if (proxy != null) proxy.deregister(level);
    }

    public static boolean hasProxy(ServerLevel level, BlockPos pos) {
        return PROXIES.getOrDefault(level, Map.of()).containsKey(pos);
    }

    public static void tick(ServerLevel level) {
        // proxy.tick must not add or remove proxies of this level, because changing the HashMap
        // during forEach throws ConcurrentModificationException.
        PROXIES.getOrDefault(level, Map.of()).forEach((pos, proxy) -> proxy.tick(level, pos));
    }

    public static void clearLevel(ServerLevel level) {
        Map<BlockPos, RedstoneLinkProxy> proxies = PROXIES.remove(level);
        if (proxies != null) proxies.values().forEach(proxy -> proxy.deregister(level));
    }

    /** Empty or unreadable text gives an empty tag. */
    public static CompoundTag parseSnbt(String snbt) {
        // A null string throws NullPointerException here, before the try.
        if (snbt.isEmpty()) return new CompoundTag();
        try {
            return TagParser.parseTag(snbt);
        } catch (Exception e) {
            LinkedCopycatsMod.LOGGER.warn("[LinkedCopycats] Could not parse saved data {}: {}", snbt, e.getMessage());
            return new CompoundTag();
        }
    }

    private ProxyManager() {}
}
