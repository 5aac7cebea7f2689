// Stand-in of Minecraft's DismountHelper (stubs/): only what CosyRail calls.
package net.minecraft.world.entity.vehicle;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

/** Checks for places where a rider can get off a vehicle. */
public final class DismountHelper {
    private DismountHelper() {}

    /** A floor height from getBlockFloorHeight one can stand on: found, and inside the block. */
    public static boolean isBlockFloorValid(double floor) {
        return !Double.isInfinite(floor) && floor < 1.0;
    }

    /** Whether the entity's box at this place is free of blocks. */
    public static boolean canDismountTo(Level level, LivingEntity entity, AABB box) {
        return noBlockCollision(level, box);
    }

    /** A free spot standing on the floor of the block at pos for an entity of that type, or null. */
    public static @Nullable Vec3 findSafeDismountLocation(EntityType<?> type, Level level, BlockPos pos,
                                                          boolean checkDangerous) {
        double floor = level.getBlockFloorHeight(pos);
        if (!isBlockFloorValid(floor)) return null;
        Vec3 at = Vec3.upFromBottomCenterOf(pos, floor);
        return noBlockCollision(level, type.getDimensions().makeBoundingBox(at)) ? at : null;
    }

    private static boolean noBlockCollision(Level level, AABB box) {
        double eps = 1e-7;
        int x0 = (int) Math.floor(box.minX), x1 = (int) Math.floor(box.maxX - eps);
        int y0 = (int) Math.floor(box.minY), y1 = (int) Math.floor(box.maxY - eps);
        int z0 = (int) Math.floor(box.minZ), z1 = (int) Math.floor(box.maxZ - eps);
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    BlockPos p = new BlockPos(x, y, z);
                    VoxelShape shape = level.getBlockState(p).getCollisionShape(level, p);
                    for (AABB part : shape.toAabbs()) {
                        if (part.move(x, y, z).intersects(box)) return false;
                    }
                }
            }
        }
        return true;
    }
}
