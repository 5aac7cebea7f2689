// Stand-in of Minecraft's GameEvent (stubs/): only what CosyRail calls.
package net.minecraft.world.level.gameevent;

import net.minecraft.resources.Identifier;

public record GameEvent(Identifier id) {
    public static final GameEvent ENTITY_PLACE = new GameEvent(Identifier.withDefaultNamespace("entity_place"));
}
