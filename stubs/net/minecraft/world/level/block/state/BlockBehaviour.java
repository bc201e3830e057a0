// Stand-in for Minecraft's BlockBehaviour.
package net.minecraft.world.level.block.state;

import java.util.Map;

import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public abstract class BlockBehaviour {
    public abstract static class BlockStateBase {
        private final Block owner;
        protected final Map<Property<?>, Enum<?>> values;

        protected BlockStateBase(Block owner, Map<Property<?>, Enum<?>> values) {
            this.owner = owner;
            this.values = Map.copyOf(values);
        }

        public Block getBlock() { return owner; }
        /**
         * The context is ignored, unlike Minecraft's check.
         */
        public boolean canBeReplaced(BlockPlaceContext context) { return getBlock().replaceable; }
        public boolean hasProperty(Property<?> property) { return values.containsKey(property); }
        /**
         * A missing property gives null here, where Minecraft throws.
         */
        public <T extends Enum<T>> T getValue(Property<T> property) { return property.type().cast(values.get(property)); }
    }
}
