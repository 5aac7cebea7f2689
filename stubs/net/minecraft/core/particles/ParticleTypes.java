// Stand-in of Minecraft's ParticleTypes (stubs/): only what CosyRail calls.
package net.minecraft.core.particles;

import net.minecraft.resources.Identifier;

public final class ParticleTypes {
    public static final SimpleParticleType CLOUD = new SimpleParticleType(Identifier.withDefaultNamespace("cloud"));
    public static final SimpleParticleType CAMPFIRE_COSY_SMOKE =
            new SimpleParticleType(Identifier.withDefaultNamespace("campfire_cosy_smoke"));

    private ParticleTypes() {}
}
