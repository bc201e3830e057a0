// Stand-in for Minecraft's Property.
package net.minecraft.world.level.block.state.properties;

public record Property<T extends Enum<T>>(String name, Class<T> type) {
    /**
     * Unknown names throw; Minecraft's lookup returns empty.
     */
    public T parse(String value) { return Enum.valueOf(type, value.toUpperCase()); }

    @Override
    public String toString() { return name; }
}
