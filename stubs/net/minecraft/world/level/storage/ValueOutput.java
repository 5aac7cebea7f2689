// Stand-in of Minecraft's ValueOutput (stubs/): only what CosyRail calls.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import net.minecraft.nbt.CompoundTag;

/** Writes values into a CompoundTag. */
public class ValueOutput {
    private final CompoundTag tag;

    public ValueOutput(CompoundTag tag) {
        this.tag = tag;
    }

    public CompoundTag tag() {
        return tag;
    }

    /** A nested output stored under key. */
    public ValueOutput child(String key) {
        CompoundTag child = new CompoundTag();
        tag.put(key, child);
        return new ValueOutput(child);
    }

    public <T> void store(String key, Codec<T> codec, T value) {
        tag.put(key, codec.encode(value));
    }

    public void putInt(String key, int v) { tag.put(key, v); }
    public void putLong(String key, long v) { tag.put(key, v); }
    public void putFloat(String key, float v) { tag.put(key, v); }
    public void putDouble(String key, double v) { tag.put(key, v); }
    /**
     * Stores a Boolean object, whereas Minecraft writes a boolean as a byte tag of 1 or 0.
     */
    public void putBoolean(String key, boolean v) { tag.put(key, v); }
    public void putString(String key, String v) { tag.put(key, v); }
}
