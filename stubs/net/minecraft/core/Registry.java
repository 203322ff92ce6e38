// Stand-in for Minecraft 1.21.1 (not served here): a registry of named entries (an interface there,
// a plain map here).
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> entries = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public ResourceKey<? extends Registry<T>> key() { return key; }
    public T get(ResourceLocation name) { return entries.get(name); }
    public boolean containsKey(ResourceLocation name) { return entries.containsKey(name); }

    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation name, T value) {
        if (registry.entries.putIfAbsent(name, value) != null) throw new IllegalStateException("Duplicate registration " + name);
        return value;
    }
}
