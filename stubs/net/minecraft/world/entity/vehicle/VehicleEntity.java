// Stand-in of Minecraft's VehicleEntity (stubs/): only what CosyRail calls.
package net.minecraft.world.entity.vehicle;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * An entity that can be hit until it breaks: each hit adds ten times the damage dealt, and past 40
 * it breaks and drops its item. A hit from a creative player removes it at once without a drop.
 */
public abstract class VehicleEntity extends Entity {
    protected static final EntityDataAccessor<Integer> DATA_ID_HURT =
            SynchedEntityData.defineId(VehicleEntity.class, EntityDataSerializers.INT);
    protected static final EntityDataAccessor<Integer> DATA_ID_HURTDIR =
            SynchedEntityData.defineId(VehicleEntity.class, EntityDataSerializers.INT);
    protected static final EntityDataAccessor<Float> DATA_ID_DAMAGE =
            SynchedEntityData.defineId(VehicleEntity.class, EntityDataSerializers.FLOAT);

    public VehicleEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_ID_HURT, 0);
        builder.define(DATA_ID_HURTDIR, 1);
        builder.define(DATA_ID_DAMAGE, 0f);
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isRemoved()) return true;
        setHurtDir(-getHurtDir());
        setHurtTime(10);
        setDamage(getDamage() + amount * 10);
        boolean creative = source.getEntity() instanceof Player p && p.getAbilities().instabuild;
        if (creative) {
            discard();
        } else if (getDamage() > 40) {
            destroy(level);
        }
        return true;
    }

    /** Breaks the vehicle, leaving its item behind. */
    public void destroy(ServerLevel level) {
        kill(level);
        spawnAtLocation(level, new ItemStack(getDropItem()));
    }

    protected abstract Item getDropItem();

    public int getHurtTime() { return entityData.get(DATA_ID_HURT); }
    public void setHurtTime(int t) { entityData.set(DATA_ID_HURT, t); }
    public int getHurtDir() { return entityData.get(DATA_ID_HURTDIR); }
    public void setHurtDir(int d) { entityData.set(DATA_ID_HURTDIR, d); }
    public float getDamage() { return entityData.get(DATA_ID_DAMAGE); }
    public void setDamage(float d) { entityData.set(DATA_ID_DAMAGE, d); }
}
