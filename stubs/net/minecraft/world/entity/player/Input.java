// Stand-in of Minecraft's player Input (stubs/): only what CosyRail calls.
package net.minecraft.world.entity.player;

/** The movement keys a client last reported as held. */
public record Input(boolean forward, boolean backward, boolean left, boolean right,
                    boolean jump, boolean shift, boolean sprint) {
    public static final Input EMPTY = new Input(false, false, false, false, false, false, false);
}
