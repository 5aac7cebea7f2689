// Stand-in of Minecraft's SimpleParticleType (stubs/): only what CosyRail calls.
package net.minecraft.core.particles;

import net.minecraft.resources.Identifier;

/** A particle without options, named by its id. */
public record SimpleParticleType(Identifier id) implements ParticleOptions {
}
