// Stand-in of Minecraft's ValueInput (stubs/): only what CosyRail calls.
package net.minecraft.world.level.storage;

import java.util.Optional;

import com.mojang.serialization.Codec;

import net.minecraft.nbt.CompoundTag;

/** Reads values from a CompoundTag; missing or mistyped values give the fallback. */
public class ValueInput {
    private final CompoundTag tag;

    public ValueInput(CompoundTag tag) {
        this.tag = tag;
    }

    public CompoundTag tag() {
        return tag;
    }

    public Optional<ValueInput> child(String key) {
        return tag.get(key) instanceof CompoundTag c ? Optional.of(new ValueInput(c)) : Optional.empty();
    }

    /** The decoded value, or empty when absent or not decodable. */
    public <T> Optional<T> read(String key, Codec<T> codec) {
        Object o = tag.get(key);
        if (o == null) return Optional.empty();
        try {
            return Optional.ofNullable(codec.decode(o));
        } catch (RuntimeException e) {
            return Optional.empty();
        }
    }

    public int getIntOr(String key, int fallback) {
        // Only an Integer counts here. Minecraft converts any numeric tag, so a stored byte or
        // long gives its value there but the fallback here.
        return tag.get(key) instanceof Integer v ? v : fallback;
    }

    public long getLongOr(String key, long fallback) {
        return tag.get(key) instanceof Long v ? v : fallback;
    }

    public float getFloatOr(String key, float fallback) {
        return tag.get(key) instanceof Float v ? v : fallback;
    }

    public double getDoubleOr(String key, double fallback) {
        return tag.get(key) instanceof Double v ? v : fallback;
    }

    public boolean getBooleanOr(String key, boolean fallback) {
        return tag.get(key) instanceof Boolean v ? v : fallback;
    }

    public String getStringOr(String key, String fallback) {
        return tag.get(key) instanceof String v ? v : fallback;
    }
}
