// Stand-in of Minecraft's InteractionResult (stubs/): only what CosyRail calls.
package net.minecraft.world;

/**
 * The outcome of a click. SUCCESS also swings the arm on the client, SUCCESS_SERVER is a success
 * decided on the server, CONSUME a quiet success; PASS lets the next handler try, and
 * TRY_WITH_EMPTY_HAND asks for the block's empty-hand use next.
 */
public enum InteractionResult {
    SUCCESS,
    SUCCESS_SERVER,
    CONSUME,
    FAIL,
    PASS,
    TRY_WITH_EMPTY_HAND;

    public boolean consumesAction() {
        return this == SUCCESS || this == SUCCESS_SERVER || this == CONSUME;
    }
}
