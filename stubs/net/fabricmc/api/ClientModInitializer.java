// Stand-in of Fabric loader's ClientModInitializer (stubs/): only what CosyRail calls.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
