// Stand-in for Minecraft's BlockState.
package net.minecraft.world.level.block.state;

import com.mojang.serialization.Codec;

import java.util.*;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public final class BlockState extends BlockBehaviour.BlockStateBase {
    public static final Codec<BlockState> CODEC = Codec.of(state -> {
        CompoundTag tag = new CompoundTag(), properties = new CompoundTag();
        tag.putString("Name", BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
        state.values.forEach((property, value) -> properties.putString(property.name(), value.name().toLowerCase()));
        tag.put("Properties", properties);
        return tag;
    }, saved -> {
        CompoundTag tag = (CompoundTag) saved, properties = tag.getCompound("Properties");
        BlockState state = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(tag.getString("Name"))).defaultBlockState();
        Map<Property<?>, Enum<?>> values = new HashMap<>(state.values);
        values.replaceAll((property, value) -> properties.get(property.name()) instanceof String name ? property.parse(name) : value);
        return new BlockState(state.getBlock(), values);
    });

    public BlockState(Block owner, Map<Property<?>, Enum<?>> values) { super(owner, values); }

    /**
     * A property the block lacks is added here, where Minecraft throws.
     */
    public <T extends Enum<T>> BlockState setValue(Property<T> property, T value) {
        Map<Property<?>, Enum<?>> changed = new HashMap<>(values);
        changed.put(property, value);
        return new BlockState(getBlock(), changed);
    }

    @Override
    public String toString() { return BuiltInRegistries.BLOCK.getKey(getBlock()) + (values.isEmpty() ? "" : values.toString()); }
}
