// Stand-in of Minecraft's Registry (stubs/): only what CosyRail calls.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

import org.jspecify.annotations.Nullable;

/** Id ↔ value table. A registry with a default id answers unknown lookups with that entry. */
public class Registry<T> {
    private final String name;
    private final @Nullable Identifier defaultId;
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> byValue = new IdentityHashMap<>();

    public Registry(String name) {
        this(name, null);
    }

    public Registry(String name, @Nullable Identifier defaultId) {
        this.name = name;
        this.defaultId = defaultId;
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        return register(registry, key.location(), value);
    }

    public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        if (registry.byId.containsKey(id)) throw new IllegalStateException("Duplicate id " + id + " in " + registry.name);
        if (registry.byValue.containsKey(value)) throw new IllegalStateException("Value registered twice: " + id);
        registry.byId.put(id, value);
        registry.byValue.put(value, id);
        return value;
    }

    /** The id of a value; unregistered values give the default id (or null without one). */
    public @Nullable Identifier getKey(T value) {
        Identifier id = byValue.get(value);
        return id != null ? id : defaultId;
    }

    /** The value for an id; unknown ids give the default entry (or null without one). */
    public @Nullable T getValue(@Nullable Identifier id) {
        T v = id == null ? null : byId.get(id);
        return v != null || defaultId == null ? v : byId.get(defaultId);
    }

    public boolean containsKey(Identifier id) {
        return byId.containsKey(id);
    }

    public Set<Identifier> keySet() {
        return byId.keySet();
    }

    @Override
    public String toString() {
        return "Registry[" + name + "]";
    }
}
