// Stand-in of Minecraft's CollisionContext (stubs/): only what CosyRail calls.
package net.minecraft.world.phys.shapes;

/** Who is asking for a shape; the stand-in has only the empty context. */
public interface CollisionContext {
    CollisionContext EMPTY = new CollisionContext() {};

    static CollisionContext empty() {
        return EMPTY;
    }
}
