// Stand-in of Minecraft's EnumProperty (stubs/): only what CosyRail calls.
package net.minecraft.world.level.block.state.properties;

import java.util.Arrays;
import java.util.List;

import net.minecraft.util.StringRepresentable;

public final class EnumProperty<T extends Enum<T> & StringRepresentable> extends Property<T> {
    private EnumProperty(String name, List<T> values) {
        super(name, values);
    }

    /** All constants of the enum, in declaration order. */
    public static <T extends Enum<T> & StringRepresentable> EnumProperty<T> create(String name, Class<T> type) {
        return new EnumProperty<>(name, Arrays.asList(type.getEnumConstants()));
    }

    /** Only the given constants. */
    public static <T extends Enum<T> & StringRepresentable> EnumProperty<T> create(String name, Class<T> type,
                                                                                 List<T> values) {
        return new EnumProperty<>(name, values);
    }

    @Override
    public String getName(T value) {
        return value.getSerializedName();
    }
}
