// Stand-in of Minecraft's EntityDataSerializers (stubs/): only what CosyRail calls.
package net.minecraft.network.syncher;

public final class EntityDataSerializers {
    /**
     * Each serializer here holds only a name, without the network codec that Minecraft's
     * serializers carry.
     */
    public static final EntityDataSerializer<Boolean> BOOLEAN = new EntityDataSerializer<>("boolean");
    public static final EntityDataSerializer<Integer> INT = new EntityDataSerializer<>("int");
    public static final EntityDataSerializer<Float> FLOAT = new EntityDataSerializer<>("float");
    public static final EntityDataSerializer<String> STRING = new EntityDataSerializer<>("string");

    private EntityDataSerializers() {}
}
