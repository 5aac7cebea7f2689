// Stand-in of Minecraft's DamageSource (stubs/): only what CosyRail calls.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

import org.jspecify.annotations.Nullable;

/** What dealt some damage; the entity is null for damage from nobody. */
public class DamageSource {
    private final @Nullable Entity entity;

    public DamageSource(@Nullable Entity entity) {
        this.entity = entity;
    }

    public @Nullable Entity getEntity() {
        return entity;
    }

    public @Nullable Entity getDirectEntity() {
        return entity;
    }
}
