// Stand-in of Minecraft's Leashable (stubs/): only what CosyRail calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;

import org.jspecify.annotations.Nullable;

/** Something that can be held on a lead by another entity. */
public interface Leashable {
    /** How far around a holder to look for the entities it leads. */
    double LEASH_SEARCH_RANGE = 32;

    @Nullable Entity getLeashHolder();

    void setLeashedTo(Entity holder, boolean broadcast);

    /** Drops the lead without leaving a lead item behind. */
    void removeLeash();

    default boolean isLeashed() {
        return getLeashHolder() != null;
    }

    /** Every leashable entity near the holder that the holder leads. */
    static List<Leashable> leashableLeashedTo(Entity holder) {
        List<Leashable> out = new ArrayList<>();
        for (Entity e : holder.level().getEntities(holder,
                holder.getBoundingBox().inflate(LEASH_SEARCH_RANGE), e -> e instanceof Leashable)) {
            Leashable l = (Leashable) e;
            if (l.getLeashHolder() == holder) out.add(l);
        }
        return out;
    }
}
