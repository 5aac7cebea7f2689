// Stand-in of Minecraft's TamableAnimal (stubs/): only what CosyRail calls.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

public class TamableAnimal extends Animal {
    private @Nullable UUID owner;

    public TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    /**
     * Here being tame just means having an owner, while Minecraft keeps a separate tame flag.
     */
    public boolean isTame() {
        return owner != null;
    }

    public void setOwner(@Nullable LivingEntity owner) {
        this.owner = owner == null ? null : owner.getUUID();
    }

    public @Nullable LivingEntity getOwner() {
        return owner != null && level().getEntity(owner) instanceof LivingEntity l ? l : null;
    }
}
