// Stand-in for Minecraft 1.21.1 (not served here): a registry of named entries (an interface there,
// a plain map here).
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final Map<ResourceLocation, T> entries = new LinkedHashMap<>();

    public T get(ResourceLocation name) { return entries.get(name); }

    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation name, T value) {
        if (registry.entries.putIfAbsent(name, value) != null) throw new IllegalStateException("Duplicate registration " + name);
        return value;
    }
}
