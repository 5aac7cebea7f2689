// Stand-in of Minecraft's EntityDataAccessor (stubs/): only what CosyRail calls.
package net.minecraft.network.syncher;

/** The slot of one synched field: its index within the entity's data and its value type. */
public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}
