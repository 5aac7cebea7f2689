// Stand-in of Minecraft's VoxelShape (stubs/): only what CosyRail calls.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

/** A block shape as a list of boxes in block-local coordinates (0..1). */
public final class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    public List<AABB> toAabbs() {
        return boxes;
    }

    public boolean isEmpty() {
        return boxes.isEmpty();
    }

    /** The highest coordinate along the axis; an empty shape gives negative infinity. */
    public double max(Direction.Axis axis) {
        double m = Double.NEGATIVE_INFINITY;
        for (AABB b : boxes) {
            m = Math.max(m, switch (axis) {
                case X -> b.maxX;
                case Y -> b.maxY;
                case Z -> b.maxZ;
            });
        }
        return m;
    }

    /** The lowest coordinate along the axis; an empty shape gives positive infinity. */
    public double min(Direction.Axis axis) {
        double m = Double.POSITIVE_INFINITY;
        for (AABB b : boxes) {
            m = Math.min(m, switch (axis) {
                case X -> b.minX;
                case Y -> b.minY;
                case Z -> b.minZ;
            });
        }
        return m;
    }

    @Override
    public String toString() {
        return "VoxelShape" + boxes;
    }
}
