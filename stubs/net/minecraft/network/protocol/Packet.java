// Stand-in of Minecraft's Packet (stubs/): only what CosyRail calls.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
