// Stand-in for Minecraft's CompoundTag.
package net.minecraft.nbt;

import java.util.*;

public class CompoundTag {
    /**
     * Keeps insertion order, unlike Minecraft's HashMap-backed tag.
     */
    private final Map<String, Object> tags = new LinkedHashMap<>();

    public boolean isEmpty() { return tags.isEmpty(); }
    public Set<String> getAllKeys() { return tags.keySet(); }
    public Object get(String key) { return tags.get(key); }
    public void put(String key, Object value) { tags.put(key, value); }
    public void putString(String key, String value) { put(key, value); }
    public void putInt(String key, int value) { put(key, value); }
    public void putBoolean(String key, boolean value) { put(key, (byte) (value ? 1 : 0)); }
    public String getString(String key) { return get(key) instanceof String s ? s : ""; }
    public int getInt(String key) { return get(key) instanceof Number n ? n.intValue() : 0; }
    public boolean getBoolean(String key) { return getInt(key) != 0; }
    public CompoundTag getCompound(String key) { return get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    @Override
    public String toString() {
        StringJoiner snbt = new StringJoiner(",", "{", "}");
        tags.forEach((key, value) -> snbt.add((key.matches("[\\w.+-]+") ? key : quote(key)) + ":"
                + (value instanceof String s ? quote(s) : value instanceof Byte b ? b + "b" : value)));
        return snbt.toString();
    }

    /**
     * Always uses double quotes, unlike Minecraft's, which may use single quotes.
     */
    private static String quote(String text) { return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"'; }
}
