// Stand-in of Fabric API's KeyMappingHelper (stubs/): only what CosyRail calls.
package net.fabricmc.fabric.api.client.keymapping.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
    /** Every mapping registered so far (stand-in: the host's key list). */
    public static final List<KeyMapping> REGISTERED = new ArrayList<>();

    private KeyMappingHelper() {}

    public static KeyMapping registerKeyMapping(KeyMapping key) {
        for (KeyMapping k : REGISTERED) {
            if (k.getName().equals(key.getName())) {
                throw new IllegalArgumentException("Duplicate key mapping: " + key.getName());
            }
        }
        REGISTERED.add(key);
        return key;
    }
}
