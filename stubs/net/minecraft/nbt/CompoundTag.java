// Stand-in for Minecraft 1.21.1 (not served here): an NBT compound; missing keys read as 0/false.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new HashMap<>();

    public void putInt(String key, int value) { values.put(key, value); }
    public void putFloat(String key, float value) { values.put(key, value); }
    public void putDouble(String key, double value) { values.put(key, value); }
    public void putBoolean(String key, boolean value) { values.put(key, value); }
    public void put(String key, Tag value) { values.put(key, value); }

    /**
     * A number stored as another type, such as a float, reads as 0 here; Minecraft converts any
     * numeric tag.
     */
    public int getInt(String key) { return values.get(key) instanceof Integer i ? i : 0; }
    public float getFloat(String key) { return values.get(key) instanceof Float f ? f : 0f; }
    public double getDouble(String key) { return values.get(key) instanceof Double d ? d : 0.0; }
    public boolean getBoolean(String key) { return values.get(key) instanceof Boolean b && b; }

    public ListTag getList(String key, int type) {
        return values.get(key) instanceof ListTag list ? list : new ListTag();
    }
}
