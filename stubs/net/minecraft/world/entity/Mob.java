// Stand-in of Minecraft's Mob (stubs/): only what CosyRail calls.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

public class Mob extends LivingEntity implements Leashable {
    private @Nullable Entity leashHolder;

    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    @Override
    public @Nullable Entity getLeashHolder() {
        return leashHolder;
    }

    /**
     * Ignores broadcast, where Minecraft sends the leash link to clients.
     */
    @Override
    public void setLeashedTo(Entity holder, boolean broadcast) {
        leashHolder = holder;
    }

    @Override
    public void removeLeash() {
        leashHolder = null;
    }
}
