// Stand-in of Minecraft's SynchedEntityData (stubs/): only what CosyRail calls.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.world.entity.Entity;

/**
 * The values of an entity's synched fields. Ids are numbered per class, continuing after the ids of
 * its superclasses, so a subclass never reuses a slot of its parent.
 */
public class SynchedEntityData {
    private static final Map<Class<?>, Integer> NEXT_ID = new HashMap<>();

    private final Entity owner;
    private final Object[] values;
    private boolean dirty;

    private SynchedEntityData(Entity owner, Object[] values) {
        this.owner = owner;
        this.values = values;
    }

    public static synchronized <T> EntityDataAccessor<T> defineId(Class<? extends Entity> clazz,
                                                                 EntityDataSerializer<T> serializer) {
        int id;
        if (NEXT_ID.containsKey(clazz)) {
            id = NEXT_ID.get(clazz);
        } else {
            id = 0;
            for (Class<?> c = clazz.getSuperclass(); c != null; c = c.getSuperclass()) {
                if (NEXT_ID.containsKey(c)) {
                    id = NEXT_ID.get(c);
                    break;
                }
            }
        }
        NEXT_ID.put(clazz, id + 1);
        return new EntityDataAccessor<>(id, serializer);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> key) {
        if (key.id() >= values.length || values[key.id()] == null) {
            throw new IllegalArgumentException("Data id " + key.id() + " not defined for " + owner.getClass());
        }
        return (T) values[key.id()];
    }

    /** Stores the value; an actual change marks the data dirty (to be sent to clients). */
    public <T> void set(EntityDataAccessor<T> key, T value) {
        if (!Objects.equals(get(key), value)) {
            values[key.id()] = value;
            dirty = true;
        }
    }

    public boolean isDirty() {
        return dirty;
    }

    /** Stand-in helper: clears the dirty flag, as sending the changes would. */
    public void clearDirty() {
        dirty = false;
    }

    public static class Builder {
        private final Entity owner;
        private final Map<Integer, Object> defined = new HashMap<>();

        public Builder(Entity owner) {
            this.owner = owner;
        }

        public <T> Builder define(EntityDataAccessor<T> key, T value) {
            if (defined.containsKey(key.id())) {
                throw new IllegalArgumentException("Duplicate id value for " + key.id() + " in " + owner.getClass());
            }
            defined.put(key.id(), Objects.requireNonNull(value));
            return this;
        }

        public SynchedEntityData build() {
            int size = defined.keySet().stream().mapToInt(i -> i + 1).max().orElse(0);
            Object[] values = new Object[size];
            defined.forEach((id, v) -> values[id] = v);
            return new SynchedEntityData(owner, values);
        }
    }
}
