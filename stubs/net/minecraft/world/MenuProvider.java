// Stand-in of Minecraft's MenuProvider (stubs/): only what CosyRail calls.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuConstructor;

/** Builds a menu and names its screen. */
public interface MenuProvider extends MenuConstructor {
    Component getDisplayName();
}
