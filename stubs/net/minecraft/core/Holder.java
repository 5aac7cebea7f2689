// Stand-in of Minecraft's Holder (stubs/): only what CosyRail calls.
package net.minecraft.core;

public interface Holder<T> {
    T value();

    static <T> Holder<T> direct(T value) {
        return () -> value;
    }
}
