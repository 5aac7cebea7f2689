// Stand-in of Minecraft's ParticleOptions (stubs/): only what CosyRail calls.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
