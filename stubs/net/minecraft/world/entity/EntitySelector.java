// Stand-in of Minecraft's EntitySelector (stubs/): only what CosyRail calls.
package net.minecraft.world.entity;

import java.util.function.Predicate;

public final class EntitySelector {
    private EntitySelector() {}

    /** Entities that the given entity can push: pushable, not spectators, not the entity itself. */
    public static Predicate<Entity> pushableBy(Entity pusher) {
        return e -> e != pusher && e.isPushable() && !e.isSpectator();
    }
}
