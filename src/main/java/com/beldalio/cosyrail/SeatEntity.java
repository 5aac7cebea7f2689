/*
 * Gives a bench rider something to mount: a collision-free entity that the rider sits on at its
 * own origin. Each server tick checks that the block at the entity's position is still a
 * BenchBlock and that someone still rides it. When either check fails, it ejects the rider and
 * removes itself. On dismount it searches the sides of the bench for a spot where the rider fits.
 * It refuses all damage and reads and writes no data.
 */
package com.beldalio.cosyrail;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.vehicle.DismountHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * An invisible entity that carries the rider of a bench. The player mounts it, and it discards itself
 * once it has no passenger or the bench is gone. Nothing is saved or synced.
 */
public class SeatEntity extends Entity {
    public SeatEntity(EntityType<? extends SeatEntity> type, Level level) {
        super(type, level);
        // Without this the entity would be pushed by collisions and could drift off the bench
        // block it checks each tick.
        noPhysics = true;
    }

    @Override
    public void tick() {
        super.tick();
        // Only the server decides to remove the seat; the client follows the server's removal.
        if (level().isClientSide()) {
            return;
        }
        // The test uses the seat's own block position, so the seat must stand inside its bench
        // block, or it removes itself on the first tick.
        boolean blockGone = !(level().getBlockState(blockPosition()).getBlock() instanceof BenchBlock);
        if (getPassengers().isEmpty() || blockGone) {
            // The rider is ejected before discard, so they are dismounted through
            // getDismountLocationForPassenger rather than dropped with the entity.
            ejectPassengers();
            discard();
        }
    }

    @Override
    protected Vec3 getPassengerAttachmentPoint(Entity passenger, EntityDimensions dimensions, float partialTick) {
        // Zero offset: the rider sits exactly at the seat entity's position.
        return Vec3.ZERO;
    }

    /** Where the player lands when they leave the bench: beside it, on solid unoccupied footing. */
    @Override
    public Vec3 getDismountLocationForPassenger(LivingEntity passenger) {
        // The search tries each dismount pose in turn, then front, right, left and back, and on
        // each side the block level before the one above. The first spot with a valid floor and
        // room for the rider's box wins, and the rider takes that pose.
        Direction facing = Direction.fromYRot(getYRot());
        BlockPos at = blockPosition();
        Direction[] sides = {facing, facing.getClockWise(), facing.getCounterClockWise(), facing.getOpposite()};
        for (Pose pose : passenger.getDismountPoses()) {
            AABB box = passenger.getDimensions(pose).makeBoundingBox(Vec3.ZERO);
            for (Direction side : sides) {
                for (int dy = 0; dy <= 1; dy++) {
                    BlockPos spot = at.relative(side).above(dy);
                    double floor = level().getBlockFloorHeight(spot);
                    if (DismountHelper.isBlockFloorValid(floor)) {
                        Vec3 candidate = Vec3.upFromBottomCenterOf(spot, floor);
                        if (DismountHelper.canDismountTo(level(), passenger, box.move(candidate))) {
                            passenger.setPose(pose);
                            return candidate;
                        }
                    }
                }
            }
        }
        // With no free spot, the rider is set one block up from the bottom of the seat's block, on
        // top of the bench.
        return Vec3.upFromBottomCenterOf(at, 1.0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Returning false means no damage source can harm or remove the seat.
        return false;
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
    }
}
