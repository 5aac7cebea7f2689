// Stand-in of Minecraft's VertexConsumer (stubs/): only what CosyRail calls.
package com.mojang.blaze3d.vertex;

import org.joml.Vector3f;

/** Receives vertices one element at a time: addVertex starts a vertex, the setters fill it in. */
public interface VertexConsumer {
    VertexConsumer addVertex(float x, float y, float z);
    VertexConsumer setColor(int argb);
    VertexConsumer setUv(float u, float v);
    VertexConsumer setOverlay(int packedOverlay);
    VertexConsumer setLight(int packedLight);
    VertexConsumer setNormal(float nx, float ny, float nz);

    /** Position transformed by the pose matrix. */
    default VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
        Vector3f v = pose.pose().transformPosition(x, y, z, new Vector3f());
        return addVertex(v.x, v.y, v.z);
    }

    /** Normal transformed by the pose's normal matrix, then normalised. */
    default VertexConsumer setNormal(PoseStack.Pose pose, float nx, float ny, float nz) {
        Vector3f n = pose.normal().transform(nx, ny, nz, new Vector3f());
        if (n.lengthSquared() > 0) n.normalize();
        return setNormal(n.x, n.y, n.z);
    }
}
