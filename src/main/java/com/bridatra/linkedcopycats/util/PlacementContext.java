package com.bridatra.linkedcopycats.util;

import com.bridatra.linkedcopycats.data.HiddenBlockData;

import net.minecraft.core.BlockPos;

/**
 * Thread-local holder for a pending placement: the world position and the
 * hidden block data to apply there.
 */
public final class PlacementContext {

    public record Pending(BlockPos pos, HiddenBlockData data) {}

    /**
     * Each thread has its own pending placement, and get() returns null until set is called.
     */
    private static final ThreadLocal<Pending> PENDING = new ThreadLocal<>();

    public static void set(BlockPos pos, HiddenBlockData data) {
        PENDING.set(new Pending(pos, data));
    }

    public static Pending get() {
        return PENDING.get();
    }

    /**
     * Without clear, the pending value stays and later get() calls on this thread still return it.
     */
    public static void clear() {
        PENDING.set(null);
    }

    private PlacementContext() {}
}
