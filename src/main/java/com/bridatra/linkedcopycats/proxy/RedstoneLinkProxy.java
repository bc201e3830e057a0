package com.bridatra.linkedcopycats.proxy;

import com.simibubi.create.Create;
import com.simibubi.create.content.redstone.link.IRedstoneLinkable;
import com.simibubi.create.content.redstone.link.RedstoneLinkBlock;
import com.simibubi.create.content.redstone.link.RedstoneLinkNetworkHandler;

import java.lang.ref.WeakReference;

import net.createmod.catnip.data.Couple;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * Registers a single Copycat position in Create's redstone link network,
 * either as a transmitter or as a receiver.
 */
public final class RedstoneLinkProxy implements IRedstoneLinkable {

    /**
     * Made immutable so a reused mutable position passed in cannot later move the location
     * reported to the network.
     */
    private final BlockPos pos;
    private final Couple<RedstoneLinkNetworkHandler.Frequency> networkKey;
    private final boolean isReceiver;
    private final BlockState hiddenLinkState;        // kept for facing lookup

    /* mutable state */
    private int transmittedStrength;
    private volatile int receivedStrength;
    private boolean alive = true;
    private WeakReference<LevelAccessor> levelRef;   // weak so the level is not kept alive

    public RedstoneLinkProxy(BlockPos pos, ItemStack freqFirst, ItemStack freqSecond,
                             boolean isReceiver, int transmittedStrength, BlockState hiddenLinkState) {
        this.pos = pos.immutable();
        this.isReceiver = isReceiver;
        this.transmittedStrength = transmittedStrength;
        // Never null itself, so levelRef.get() is always callable; before register or setLevelRef
        // it yields null and received-power updates are skipped.
        this.levelRef = new WeakReference<>(null); // empty until a level is set
        this.hiddenLinkState = hiddenLinkState;
        this.networkKey = Couple.create(
                RedstoneLinkNetworkHandler.Frequency.of(freqFirst),
                RedstoneLinkNetworkHandler.Frequency.of(freqSecond));
    }

    /* network registration */

    public void register(LevelAccessor level) {
        levelRef = new WeakReference<>(level);
        Create.REDSTONE_LINK_NETWORK_HANDLER.addToNetwork(level, this);
    }

    public void deregister(LevelAccessor level) {
        // The flag is cleared first, so isAlive() already reports false when the handler removes
        // this entry.
        alive = false;
        Create.REDSTONE_LINK_NETWORK_HANDLER.removeFromNetwork(level, this);
    }

    /*ticks*/

    /**
     * Transmitter (isReceiver = false), server side only:
     * Measures the neighbour redstone power and, when it changes, calls
     * {@code updateNetworkOf(level, this)} so the handler republishes the strength.
     *
     * <p>Receiver (isReceiver = true):
     * No-op. Receiver power arrives through {@link #setReceivedStrength(int)}.
     */
    public void tick(Level level, BlockPos pos) {
        // Only server-side transmitters measure power; receivers and the client leave
        // transmittedStrength untouched.
        if (isReceiver || level.isClientSide())
            return;

        int power = calculateNeighborPower(level);
        // The network is republished only on a change, not every tick.
        if (power != transmittedStrength) {
            transmittedStrength = power;
            Create.REDSTONE_LINK_NETWORK_HANDLER.updateNetworkOf(level, this);
        }
    }

    /**
     * Scans all six neighbours. If a facing is known, additionally reads every neighbour
     * except the one opposite the facing with {@link Direction#UP} as the signal direction.
     */
    private int calculateNeighborPower(Level level) {
        // Starts at 0, so with no powered neighbour the result is 0; otherwise it is the highest
        // signal from either pass.
        int power = 0;
        // All six neighbours
        for (Direction dir : Direction.values())
            power = Math.max(power, level.getSignal(pos.relative(dir), dir));

        // Every direction except the one opposite the facing.
        Direction facing = getFacing();
        if (facing != null) {
            for (Direction dir : Direction.values()) {
                if (dir == facing.getOpposite()) continue;
                power = Math.max(power, level.getSignal(pos.relative(dir), Direction.UP));
            }
        }

        return power;
    }

    /**
     * Create's link FACING is checked before the standard FACING; null when there is no hidden
     * state or neither property exists.
     */
    private Direction getFacing() {
        // Support both Create's link FACING and the standard FACING property
        if (hiddenLinkState != null) {
            if (hiddenLinkState.hasProperty(RedstoneLinkBlock.FACING))
                return hiddenLinkState.getValue(RedstoneLinkBlock.FACING);
            if (hiddenLinkState.hasProperty(BlockStateProperties.FACING))
                return hiddenLinkState.getValue(BlockStateProperties.FACING);
        }
        return null;
    }

    /* redstone API */

    @Override
    public int getTransmittedStrength() {
        // Receivers always report 0, even if built with a nonzero strength.
        return isReceiver ? 0 : transmittedStrength;
    }

    /**
     * Entry point for power received from Create's redstone network.
     * Only valid for receivers; on change, marks the neighbourhood dirty.
     */
    @Override
    public void setReceivedStrength(int power) {
        if (!isReceiver) return;
        int old = receivedStrength;
        receivedStrength = power;
        // Blocks are only notified when the value actually changes.
        if (old != power) {
            LevelAccessor la = levelRef.get();
            // A collected or never-set level fails the instanceof test, and client levels are
            // skipped, so no updates happen then.
            if (la instanceof Level lvl && !lvl.isClientSide()) {
                // This position is updated first, then all six neighbours, so blocks next to the
                // link re-read its signal.
                lvl.blockUpdated(pos, lvl.getBlockState(pos).getBlock());
                for (Direction dir : Direction.values())
                    lvl.blockUpdated(pos.relative(dir), lvl.getBlockState(pos).getBlock());
            }
        }
    }

    /* accessors for the network handler */

    @Override public boolean isListening() { return isReceiver; }
    @Override public boolean isAlive() { return alive; }
    @Override public Couple<RedstoneLinkNetworkHandler.Frequency> getNetworkKey() { return networkKey; }
    @Override public BlockPos getLocation() { return pos; }
    public int getReceivedStrength() { return receivedStrength; }

    /* helpers */

    public void setAlive(boolean alive) { this.alive = alive; }
    public void setLevelRef(LevelAccessor level) { this.levelRef = new WeakReference<>(level); }
}
