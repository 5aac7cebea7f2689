// Stand-in of Minecraft's EntityDataSerializer (stubs/): only what CosyRail calls.
package net.minecraft.network.syncher;

/** Names the value type of one synched entity field. */
public record EntityDataSerializer<T>(String name) {
}
