// Stand-in of Minecraft's StringRepresentable (stubs/): only what CosyRail calls.
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
