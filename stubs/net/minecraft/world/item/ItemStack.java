// Stand-in for Minecraft's ItemStack.
package net.minecraft.world.item;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

public record ItemStack(Item getItem, int count) {
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    public boolean isEmpty() { return getItem == null || count <= 0; }

    public CompoundTag saveOptional(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        if (isEmpty()) return tag;
        tag.putString("id", BuiltInRegistries.ITEM.getKey(getItem).toString());
        tag.putInt("count", count);
        return tag;
    }

    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        // A missing count reads as 0, so the stack is empty, whereas Minecraft's codec defaults
        // count to 1.
        return tag.isEmpty() ? EMPTY : new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(tag.getString("id"))), tag.getInt("count"));
    }
}
