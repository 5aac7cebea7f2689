// Stand-in of Minecraft's PoseStack (stubs/): only what CosyRail calls.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** A stack of transforms: each Pose holds a position matrix and a matching normal matrix. */
public class PoseStack {
    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new Pose());
    }

    public void pushPose() {
        stack.push(new Pose(last()));
    }

    public void popPose() {
        if (stack.size() == 1) throw new IllegalStateException("PoseStack underflow: popPose without pushPose");
        stack.pop();
    }

    /** Stand-in: true when every push has been matched by a pop. */
    public boolean isEmpty() {
        return stack.size() == 1;
    }

    public Pose last() {
        return stack.peek();
    }

    public void translate(double x, double y, double z) {
        translate((float) x, (float) y, (float) z);
    }

    public void translate(float x, float y, float z) {
        last().pose.translate(x, y, z);
    }

    public void scale(float x, float y, float z) {
        Pose p = last();
        p.pose.scale(x, y, z);
        // Normals scale by the inverse; a uniform scale only keeps its sign, since normals are re-normalised.
        if (x == y && y == z) {
            if (x < 0) p.normal.scale(-1f);
        } else if (x != 0 && y != 0 && z != 0) {
            p.normal.scale(1f / x, 1f / y, 1f / z);
        }
    }

    public void rotate(Quaternionf q) {
        Pose p = last();
        p.pose.rotate(q);
        p.normal.rotate(q);
    }

    public static final class Pose {
        final Matrix4f pose;
        final Matrix3f normal;

        public Pose() {
            this.pose = new Matrix4f();
            this.normal = new Matrix3f();
        }

        Pose(Pose other) {
            this.pose = new Matrix4f(other.pose);
            this.normal = new Matrix3f(other.normal);
        }

        public Matrix4f pose() { return pose; }
        public Matrix3f normal() { return normal; }

        /** Copies another pose into this one. */
        public void set(Pose other) {
            pose.set(other.pose);
            normal.set(other.normal);
        }

        public Pose copy() {
            return new Pose(this);
        }
    }
}
