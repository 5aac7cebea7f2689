// Stand-in of Minecraft's ClientGamePacketListener (stubs/): only what CosyRail calls.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
