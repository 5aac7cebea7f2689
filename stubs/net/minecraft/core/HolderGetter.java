// Stand-in of Minecraft's HolderGetter (stubs/): only what CosyRail calls.
package net.minecraft.core;

public interface HolderGetter<T> {
    /** Access to registries while saving; the stand-in carries nothing. */
    interface Provider {
        Provider EMPTY = new Provider() {};
    }
}
