// Stand-in for Create's RedstoneLinkBlockEntity.
package com.simibubi.create.content.redstone.link;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.*;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class RedstoneLinkBlockEntity extends SmartBlockEntity {
    /**
     * The frequency stacks are plain fields here; in Create they live in the block entity's link
     * behaviour.
     */
    public ItemStack frequencyFirst = ItemStack.EMPTY, frequencyLast = ItemStack.EMPTY;
    public boolean transmitter;
    public int transmit;

    public RedstoneLinkBlockEntity(BlockPos pos, BlockState state) { super(pos, state); }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        tag.put("FrequencyFirst", frequencyFirst.saveOptional(registries));
        tag.put("FrequencyLast", frequencyLast.saveOptional(registries));
        tag.putBoolean("Transmitter", transmitter);
        tag.putInt("Transmit", transmit);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        frequencyFirst = ItemStack.parseOptional(registries, tag.getCompound("FrequencyFirst"));
        frequencyLast = ItemStack.parseOptional(registries, tag.getCompound("FrequencyLast"));
        transmitter = tag.getBoolean("Transmitter");
        transmit = tag.getInt("Transmit");
    }
}
