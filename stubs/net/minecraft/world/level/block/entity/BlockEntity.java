// Stand-in for Minecraft's BlockEntity.
package net.minecraft.world.level.block.entity;

import com.mojang.serialization.Codec;

import java.util.*;

import net.minecraft.core.*;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

@SuppressWarnings({"unchecked", "rawtypes"})
public class BlockEntity {
    private final BlockState blockState;
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();

    // Unlike Minecraft's, this constructor takes no type and drops pos; getType instead reads the
    // type that the BlockEntityType constructor wrote onto the block.
    public BlockEntity(BlockPos pos, BlockState state) { this.blockState = state; }

    public BlockEntityType<?> getType() { return blockState.getBlock().blockEntityType; }
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {}
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {}
    public void setChanged() {} // nothing is saved to disk

    public CompoundTag saveWithoutMetadata(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag(), saved = new CompoundTag();
        saveAdditional(tag, registries);
        attachments.forEach((type, value) -> {
            if (type.codec() != null) saved.put(NeoForgeRegistries.ATTACHMENT_TYPES.getKey(type).toString(), ((Codec) type.codec()).encode(value));
        });
        if (!saved.isEmpty()) tag.put("neoforge:attachments", saved);
        return tag;
    }

    public void loadWithComponents(CompoundTag tag, HolderLookup.Provider registries) {
        loadAdditional(tag, registries);
        CompoundTag saved = tag.getCompound("neoforge:attachments");
        for (String id : saved.getAllKeys()) {
            AttachmentType<?> type = NeoForgeRegistries.ATTACHMENT_TYPES.get(ResourceLocation.parse(id));
            attachments.put(type, type.codec().decode(saved.get(id)));
        }
    }

    public boolean hasData(AttachmentType<?> type) { return attachments.containsKey(type); }
    public <T> T getData(AttachmentType<T> type) { return (T) attachments.computeIfAbsent(type, absent -> type.defaultValue().get()); }
    public <T> T setData(AttachmentType<T> type, T data) { return (T) attachments.put(type, data); }
}
