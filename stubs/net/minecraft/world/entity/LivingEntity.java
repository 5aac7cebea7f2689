// Stand-in of Minecraft's LivingEntity (stubs/): only what CosyRail calls.
package net.minecraft.world.entity;

import java.util.List;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public class LivingEntity extends Entity {
    public float yBodyRot;
    public float yHeadRot;

    public LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
    }

    public float getYBodyRot() { return yBodyRot; }
    public void setYBodyRot(float rot) { yBodyRot = rot; }

    @Override public float getYHeadRot() { return yHeadRot; }
    @Override public void setYHeadRot(float rot) { yHeadRot = rot; }

    /** Poses tried in turn when looking for a place to get off a vehicle. */
    public List<Pose> getDismountPoses() {
        return List.of(Pose.STANDING);
    }

    public boolean hasInfiniteMaterials() {
        return false;
    }

    @Override
    public boolean isPushable() {
        return isAlive() && !isSpectator();
    }

    /** Leaving a vehicle on the server puts the entity where the vehicle says, unless either is gone. */
    @Override
    public void stopRiding() {
        Entity old = getVehicle();
        super.stopRiding();
        if (old != null && getVehicle() == null && !level().isClientSide() && !isRemoved() && !old.isRemoved()) {
            Vec3 at = old.getDismountLocationForPassenger(this);
            setPos(at);
        }
    }
}
