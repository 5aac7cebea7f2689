// Stand-in of Fabric loader's ModInitializer (stubs/): only what CosyRail calls.
package net.fabricmc.api;

/** A mod's "main" entrypoint, run once at start-up on both sides. */
@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
