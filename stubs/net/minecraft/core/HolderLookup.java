// Stand-in of Minecraft's HolderLookup (stubs/): only what CosyRail calls.
package net.minecraft.core;

public interface HolderLookup<T> {
    /** Access to registries while saving; the stand-in carries nothing. */
    interface Provider {
        Provider EMPTY = new Provider() {};
    }
}
