/*
 * Runs one car or locomotive on a rail network: each car sits at a `Track.Cursor`, and only the
 * lead car of a train moves anything. Each server tick the lead turns its follower UUIDs back into
 * live entities and stops unless every car and the track just ahead are ticking. It then sets a
 * target speed from the driver's keys or from the timetable auto-run, steps the speed toward it,
 * and moves every car's cursor by the same distance so the spacing holds. Speed, mode, next
 * station and coupler links are copied into synched data on every car, so clients can render the
 * train. Coupling, uncoupling and removal rewrite `leadId` and the follower lists on both sides,
 * and saving stores the cursor, the links and the lead's physics.
 */
package com.beldalio.cosyrail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntitySelector;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.InterpolationHandler;
import net.minecraft.world.entity.Leashable;
import net.minecraft.world.entity.LinearInterpolationHandler;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.npc.villager.AbstractVillager;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.DismountHelper;
import net.minecraft.world.entity.vehicle.VehicleEntity;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * A train car or locomotive.
 *
 * <p>The lead car of a train moves every car in it. {@link #ticking} holds the
 * train while any car, or the track just ahead of it, is outside the ticking
 * radius; {@link #pausedTicks} counts how long it has been held.
 */
public class RollingStock extends VehicleEntity {
    // ---- handling (blocks / tick^2) ----
    public static final int MAX_CARS = 6;
    /**
     * Per-tick speed change used when the target has the same sign as the speed and is at least as
     * large; for example target 0.4 from speed 0.2 gives 0.206 after one tick.
     */
    public static final double ACCEL = 0.006;
    /**
     * Per-tick change used when slowing down or reversing, and doubled to 0.04 while the driver
     * presses against the direction of travel.
     */
    public static final double BRAKE = 0.02;
    /**
     * Deceleration the auto-run plans with: `autoTarget` caps speed at sqrt(2 * `AUTO_DECEL` *
     * distance), so a stop 4 blocks ahead allows about 0.253.
     */
    public static final double AUTO_DECEL = 0.008;   // the gentle auto-brake
    /**
     * Multiplied by `type.maxSpeed` to give the auto-run's cruising cap.
     */
    public static final double AUTO_CRUISE = 0.8;    // fraction of top speed
    /**
     * `stopDistance` stops scanning once it has covered this many blocks of track and then reports
     * infinity.
     */
    public static final double LOOK = 24.0;

    /**
     * Values written to `DATA_MODE`; `MODE_WAITING` is paired with `DATA_WAIT` holding the dwell
     * time left, rounded up to whole seconds.
     */
    public static final int MODE_MANUAL = 0;
    public static final int MODE_AUTO = 1;
    public static final int MODE_WAITING = 2;

    // ---- synched ----
    private static final EntityDataAccessor<Float> DATA_SPEED =
            SynchedEntityData.defineId(RollingStock.class, EntityDataSerializers.FLOAT);
    /**
     * The lead's throttle, mirrored to every car for display.
     */
    private static final EntityDataAccessor<Float> DATA_THROTTLE =
            SynchedEntityData.defineId(RollingStock.class, EntityDataSerializers.FLOAT);
    /**
     * Name of the next platform ahead, or empty when the scan finds none; the lead refreshes it at
     * most once every 20 ticks.
     */
    private static final EntityDataAccessor<String> DATA_NEXT =
            SynchedEntityData.defineId(RollingStock.class, EntityDataSerializers.STRING);
    /**
     * The timetable mode: `MODE_MANUAL`, `MODE_AUTO` or `MODE_WAITING`.
     */
    private static final EntityDataAccessor<Integer> DATA_MODE =
            SynchedEntityData.defineId(RollingStock.class, EntityDataSerializers.INT);
    /**
     * Seconds of dwell left while in `MODE_WAITING`, otherwise 0.
     */
    private static final EntityDataAccessor<Integer> DATA_WAIT =
            SynchedEntityData.defineId(RollingStock.class, EntityDataSerializers.INT);
    // bit0 = coupled to a car on the lead side, bit1 = coupled to a car on the tail side - for the couplers.
    private static final EntityDataAccessor<Integer> DATA_LINKS =
            SynchedEntityData.defineId(RollingStock.class, EntityDataSerializers.INT);

    /**
     * The kind of stock; its length, width, seats, powered flag and `maxSpeed` drive placement,
     * physics and boarding throughout.
     */
    public final StockType type;

    // rail state: a point on the network, never a bare point in space
    private Track.@Nullable Cursor cursor;   // our own position on the network
    /**
     * `isLead` reads only this field; a follower's field holds the UUID of the lead it answers to.
     */
    private @Nullable UUID leadId;           // null = leading a train of one
    /**
     * Written by the lead on every tick it sees the whole train; an orphaned follower checks
     * whether this chunk is loaded before deciding its lead is gone.
     */
    private @Nullable BlockPos leadPos;      // where our lead was last seen
    /**
     * Counts ticks the lead could not be found while its chunk was loaded; past 100 the car makes
     * itself a lead.
     */
    private int orphanTicks;
    /**
     * Paces `pushIn` to once every 10 ticks.
     */
    private int boardTimer;

    /**
     * Set by `place()` whenever the cursor resolves to a point; `contactAhead` on other trains
     * probes against this, not against the entity position.
     */
    private Vec3 railPoint = Vec3.ZERO;  // our own point on the rails - contact ahead is measured against these

    // snapshots, resolved live from UUIDs
    private final List<UUID> followerIds = new ArrayList<>();
    /**
     * Live entities rebuilt from `followerIds` by `resolveFollowers`; this list is shorter than
     * the ID list while some followers are unloaded.
     */
    private final List<RollingStock> followers = new ArrayList<>();
    /**
     * Follower UUID mapped to the block it was last seen at, so `leadTick` can tell whether a
     * missing follower's chunk is loaded.
     */
    private final Map<UUID, BlockPos> lastSeen = new HashMap<>();

    // ---- lead-only physics ----
    private double speed;                    // signed
    /**
     * Kept in [-0.5, 1] by every writer shown; manual target speed is `throttle` * `maxSpeed`.
     */
    private double throttle;                 // manual: signed fraction of top speed
    /**
     * Distance travelled since the last chuff, reset to 0 when one plays.
     */
    private double chuffDist;
    /**
     * `move` never travels further than this in one tick; it is 0 during a dwell and infinity
     * outside auto-run.
     */
    private double autoLimit = Double.POSITIVE_INFINITY;  // distance cap the stop scan wants
    private boolean auto;                    // timetable auto-run
    private boolean leaving;                 // just left a stop - skip its own platform
    private boolean stopIsPlatform;          // the scan found a stop at the end of the run
    /**
     * Holds last tick's jump key, so the whistle sounds once per press.
     */
    private boolean prevJump;                // to detect the press, not the hold
    private boolean braking;                 // the driver is pulling back from moving forwards
    /**
     * +1 runs lead-first, -1 runs tail-first; this picks the front car in auto-run.
     */
    private int autoDir = 1;
    /**
     * Stored as at least 1 by `startAutoRun`; a dwell at a platform lasts this many times 20
     * ticks.
     */
    private int dwellSeconds = 10;
    /**
     * Countdown of dwell ticks; while positive, `autoTarget` holds the train at rest.
     */
    private int dwellTicks;
    /**
     * Counts ticks during which every unresolved follower's last chunk was loaded; past 100 those
     * IDs are dropped.
     */
    private int missingTicks;

    /**
     * `soundTimer` spaces chuffs and gates the whistle; `bumpTimer` keeps `halt` from repeating
     * its message for 40 ticks.
     */
    private int soundTimer, idleTimer, nextTimer, bumpTimer;

    /**
     * Ticks the train has been held because part of it, or the track ahead, is outside ticking
     * range; reset to 0 once it may move.
     */
    public int pausedTicks;

    // goods wagons carry real items
    public final SimpleContainer chest = new SimpleContainer(27) {
        // A player can keep the chest open only while the wagon exists and they are within 8
        // blocks (64 squared).
        @Override public boolean stillValid(Player player) {
            return !RollingStock.this.isRemoved() && player.distanceToSqr(RollingStock.this) < 64;
        }
    };

    // render
    public float wheelRot, wheelRotO;
    /**
     * Client-side accumulator; a puff is released each time it reaches 0.6.
     */
    private double smoke;

    /**
     * `type` is the vanilla entity type, and `stock` is the rolling-stock kind kept in
     * `this.type`.
     */
    public RollingStock(EntityType<? extends RollingStock> type, Level level, StockType stock) {
        super(type, level);
        this.type = stock;
        this.noPhysics = true;       // cars on rails move themselves; colliding with blocks
        this.setNoGravity(true);     //   would fight the rail placement every tick
    }

    // =====================================================================
    // data
    // =====================================================================

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder data) {
        // Defaults describe a stationary manual car with no couplings and no next station.
        super.defineSynchedData(data);
        data.define(DATA_SPEED, 0f);
        data.define(DATA_THROTTLE, 0f);
        data.define(DATA_NEXT, "");
        data.define(DATA_MODE, MODE_MANUAL);
        data.define(DATA_WAIT, 0);
        data.define(DATA_LINKS, 0);
    }

    /**
     * These read synched values, so they work on clients as well; `speed()` and `throttle()` below
     * return server-side fields that only the lead keeps current.
     */
    public double trainSpeed() { return entityData.get(DATA_SPEED); }
    public float shownThrottle() { return entityData.get(DATA_THROTTLE); }
    public String nextStation() { return entityData.get(DATA_NEXT); }
    public int mode() { return entityData.get(DATA_MODE); }
    public int waitSeconds() { return entityData.get(DATA_WAIT); }
    public int links() { return entityData.get(DATA_LINKS); }

    /** The player in the first seat of a powered car, if any. */
    public @Nullable Player driver() {
        // Unpowered cars never have a driver, so their throttle is never driven by input.
        return type.powered && getFirstPassenger() instanceof Player p ? p : null;
    }
    /**
     * A car is its own lead exactly when it has no lead UUID.
     */
    public boolean isLead() { return leadId == null; }
    public Track.@Nullable Cursor cursor() { return cursor; }

    /** Park the car on a network position. */
    public void setCursor(Track.Cursor c) { this.cursor = c.copy(); place(); }

    // =====================================================================
    // train queries (valid on the lead)
    // =====================================================================

    public double speed() { return speed; }
    public double throttle() { return throttle; }
    public boolean autoRun() { return auto; }
    public int autoDir() { return autoDir; }
    public int dwellTicks() { return dwellTicks; }

    /** Direct followers, live. */
    public List<RollingStock> followers() {
        // The list is re-resolved first, so it never holds a removed car; the caller gets the
        // internal list, not a copy.
        resolveFollowers();
        return followers;
    }

    /**
     * On a client level, or when the lead is not found or is removed, a follower gets null; a lead
     * always gets itself.
     */
    public @Nullable RollingStock lead() {
        if (leadId == null) return this;
        if (level() instanceof ServerLevel l && l.getEntity(leadId) instanceof RollingStock s && !s.isRemoved())
            return s;
        return null;   // lead unloaded or gone
    }

    /** Whole train, lead first, ANY car may ask. */
    public List<RollingStock> train() {
        // With no reachable lead this falls back to a train of just this car.
        RollingStock l = lead();
        return l == null ? List.of(this) : l.cars();
    }

    /**
     * Returns a new list, lead first and then followers in coupling order; called on a follower,
     * it gives that car plus its own follower list.
     */
    List<RollingStock> cars() {
        resolveFollowers();
        List<RollingStock> all = new ArrayList<>(followers.size() + 1);
        all.add(this);
        all.addAll(followers);
        return all;
    }

    /**
     * Takes a fast path while the live list matches the ID count and no entry is removed;
     * otherwise it rebuilds the list from scratch.
     */
    private void resolveFollowers() {
        if (followers.size() == followerIds.size() && followers.stream().noneMatch(Entity::isRemoved)) return;
        followers.clear();
        // On a client the list stays empty, because entities are looked up only through
        // `ServerLevel`.
        if (!(level() instanceof ServerLevel l)) return;
        for (UUID id : followerIds) {
            // A car is kept only if it still names us as its lead, so a car that was coupled
            // elsewhere drops out.
            if (l.getEntity(id) instanceof RollingStock s && !s.isRemoved() && getUUID().equals(s.leadId))
                followers.add(s);
        }
    }

    // =====================================================================
    // commands (server, lead)
    // =====================================================================

    /** Signed throttle, clamped to [-0.5, 1]. */
    public void setThrottle(double t) {
        // For example, 1.3 becomes 1.0 and -0.8 becomes -0.5.
        throttle = Math.clamp(t, -0.5, 1.0);
    }

    public void setSpeed(double s) {
        // Clamps to plus or minus `type.maxSpeed`, so a signed speed never exceeds the stock's top
        // speed.
        speed = Math.clamp(s, -type.maxSpeed, type.maxSpeed);
    }

    /** Start the timetable run. */
    public void startAutoRun(int dwellSeconds) {
        // Any car can start the run; the call is passed on to the lead, and does nothing if no
        // lead is reachable.
        RollingStock l = lead();
        if (l != this) { if (l != null) l.startAutoRun(dwellSeconds); return; }
        // Unpowered stock has no engine, so the run is never started.
        if (!type.powered) return;
        auto = true;
        this.dwellSeconds = Math.max(1, dwellSeconds);
        this.dwellTicks = 0;
        // Makes `stopDistance` ignore the platform the train is standing at, so it runs to the
        // next one.
        this.leaving = true;   // skip the platform we stand at
        // Auto-run sets its target from `autoTarget`, so the manual throttle is cleared.
        this.throttle = 0;
        // dispatch down whichever way has the longer clear view
        this.autoDir = clearAhead(1) >= clearAhead(-1) ? 1 : -1;
        // Every car shows `MODE_AUTO` with no wait.
        setTrainData(MODE_AUTO, 0);
    }

    public void stopAutoRun() {
        // Like `startAutoRun`, the call is passed to the lead.
        RollingStock l = lead();
        if (l != this) { if (l != null) l.stopAutoRun(); return; }
        auto = false;
        dwellTicks = 0;
        throttle = 0;
        // Clears the distance cap, so manual driving is not held back by the last stop scan.
        autoLimit = Double.POSITIVE_INFINITY;
        setTrainData(MODE_MANUAL, 0);
        // Timetable boards near the front are told that the train is no longer in.
        if (level() instanceof ServerLevel s) notifyBoards(s, false, 0);
    }

    /** Clear track beyond the front buffer in one direction, looking a few blocks past it. */
    private double clearAhead(int dir) {
        // The front is the first car when running forward and the last car when running backward.
        List<RollingStock> cars = cars();
        RollingStock front = dir > 0 ? cars.getFirst() : cars.getLast();
        if (front.cursor == null) return 0;
        Track.Cursor c = front.cursor.copy();
        double half = front.type.length / 2.0;
        // The cursor's `move` result is used as the distance actually covered; it is probed 4
        // blocks past the buffer and the half-length is subtracted. For example, with half = 2 and
        // a full 6 blocks of track the result is 4; track ending inside the car gives a negative
        // value.
        return Math.abs(c.move(level(), dir * (half + 4.0))) - half;
    }

    // =====================================================================
    // render convenience
    // =====================================================================

    /** Yaw in degrees for a direction, with +Z as the front axis. */
    public static float yawOf(Vec3 direction) {
        // Direction (0,0,1) gives 0 degrees and (1,0,0) gives -90 degrees, the inverse of
        // `forward()`.
        return (float) Math.toDegrees(Math.atan2(-direction.x, direction.z));
    }

    /** Place us on the rails facing AND PITCHED along the track - from two
     *  probes on the network either side of our cursor. */
    public void place() {
        // The car goes only where its cursor resolves to a point; otherwise the entity stays where
        // it was.
        Level level = level();
        if (cursor == null) return;
        Vec3 p = cursor.point(level);
        if (p == null) return;
        // Recorded before any centring, so other trains measure contact against the exact cursor
        // point.
        railPoint = p;
        // Probes sit 0.32 of the car length either side, so on a curve the body lies along the
        // chord between them.
        double b = type.length * 0.32;
        Track.Cursor fa = cursor.copy(), fb = cursor.copy();
        fa.move(level, -b);
        fb.move(level, b);
        Vec3 pa = fa.point(level), pb = fb.point(level);
        // When the probes coincide, for example both stopped at a track end, yaw and pitch are
        // left alone to avoid an angle from a zero vector.
        if (pa != null && pb != null && pa.distanceToSqr(pb) > 1e-4) {
            Vec3 d = pb.subtract(pa);
            setYRot(yawOf(d));
            // Pitch is the negative climb angle; for d = (0, 1, 1) that is atan2(1, 1) = 45
            // degrees, so XRot becomes -45.
            setXRot((float) -Math.toDegrees(Math.atan2(d.y, d.horizontalDistance())));
            // On a curve the body is centred between the probes rather than on the cursor, keeping
            // both ends over the rails.
            p = pa.add(pb).scale(0.5);   // centre on the middle of the two probes
        }
        setPos(p.x, p.y, p.z);
    }

    /** Horizontal unit vector we face. */
    public Vec3 forward() {
        double yaw = getYRot() * Mth.DEG_TO_RAD;
        // Uses the same convention as `yawOf`: yaw 0 faces +Z and yaw -90 faces +X.
        return new Vec3(-Math.sin(yaw), 0, Math.cos(yaw));
    }

    /** Our cursor's point on the rails - other cars look for it when
     *  measuring the gap ahead. */
    public Vec3 railPoint() { return railPoint; }

    /** A point in car space, following the car's yaw and pitch - for anything
     *  glued to the body (chimney, cylinders, seats). */
    public Vec3 local(double right, double up, double fwd) {
        // Converts the car's yaw and pitch from degrees to radians.
        double yaw = getYRot() * Mth.DEG_TO_RAD;
        // Pitch is negated to match the sign used in `place`, so a climbing car tilts its local
        // points upward.
        double pitch = -getXRot() * Mth.DEG_TO_RAD;
        // `fx`/`fz` is the horizontal forward axis; `rx`/`rz` is the `right` axis, which at yaw 0
        // points toward -X.
        double fx = -Math.sin(yaw), fz = Math.cos(yaw);
        double rx = -Math.cos(yaw), rz = -Math.sin(yaw);
        double cp = Math.cos(pitch), sp = Math.sin(pitch);
        // `fwd` and `up` are rotated together in the vertical plane by pitch, then laid along the
        // forward axis; `right` stays horizontal. At zero pitch and yaw, `local(0, 1, 2)` is 1 up
        // and 2 toward +Z.
        double x = rx * right + fx * (fwd * cp - up * sp);
        double y = fwd * sp + up * cp;
        double z = rz * right + fz * (fwd * cp - up * sp);
        return position().add(x, y, z);
    }

    protected InterpolationHandler createInterpolationHandler() {
        return LinearInterpolationHandler.create(this, 2);
    }

    // =====================================================================
    // tick
    // =====================================================================

    @Override
    public void tick() {
        // Hurt time and damage fall by one per tick, on both sides, before the vanilla tick runs.
        if (getHurtTime() > 0) setHurtTime(getHurtTime() - 1);   // let the hurt wobble
        if (getDamage() > 0) setDamage(getDamage() - 1);         //   and damage wear off
        super.tick();

        // Movement and train logic run only on the server; clients only animate.
        if (level() instanceof ServerLevel level) {
            // A car without a cursor does nothing further, including boarding.
            if (cursor == null) return;
            if (!isLead()) {
                RollingStock l = lead();
                if (l == null) {
                    // Only call a lead dead when we CAN see it - in an unloaded
                    // chunk entities are absent, and absence is not death.
                    boolean leadChunkLoaded = leadPos == null
                            || level.areEntitiesLoaded(ChunkPos.containing(leadPos).pack());
                    // Needs more than 100 consecutive loaded-chunk ticks without the lead; a
                    // single sighting resets the count.
                    if (leadChunkLoaded && ++orphanTicks > 100) {   // lead truly vanished - inherit
                        leadId = null;
                        orphanTicks = 0;
                        // Mode and wait are written through `cars()`, so they apply to this car
                        // and its own followers.
                        setTrainData(MODE_MANUAL, 0);   // do not keep broadcasting the dead train as AUTO
                        entityData.set(DATA_SPEED, 0f);
                    }
                } else {
                    // Seeing the lead again clears the orphan count.
                    orphanTicks = 0;
                }
            } else {
                // Followers never move themselves; their cursors are advanced by the lead's
                // `move`.
                leadTick(level);   // the lead moves the whole train
            }
            // Any car that carries animals picks up nearby rideable creatures, whether it is a
            // lead or a follower.
            if (type.carriesAnimals() && ++boardTimer >= 10) {
                boardTimer = 0;
                pushIn(level);
            }
        } else {
            // Clients only animate wheels and smoke from the interpolated position.
            clientTick();
        }
    }

    /**
     * Order matters: resolve followers, refuse to move a partial train, record positions, check
     * ticking, read input, pick a target, step speed, move, then publish.
     */
    private void leadTick(ServerLevel level) {
        resolveFollowers();
        // Did the chain survive the chunk churn? A follower that is merely
        // unloaded must not be taken for a vanished one.
        if (followers.size() < followerIds.size()) {
            // `gone` stays true only if every unresolved follower's last-seen chunk is loaded; a
            // follower never seen defaults to the lead's own block.
            boolean gone = true;
            for (UUID id : followerIds)
                if (followers.stream().noneMatch(f -> f.getUUID().equals(id)))
                    gone &= level.areEntitiesLoaded(
                            ChunkPos.containing(
                                    lastSeen.getOrDefault(id, blockPosition())).pack());
            // Missing IDs are dropped only after more than 100 consecutive ticks in which all
            // their chunks were loaded.
            if (gone && ++missingTicks > 100) {
                followerIds.removeIf(id -> followers.stream().noneMatch(f -> f.getUUID().equals(id)));
                missingTicks = 0;
            }
            // Returns before `publish`, so speed is kept but nothing moves or is re-synched this
            // tick.
            return;   // never move a consist we cannot see whole
        }
        // Reset once the full train resolves, so missing-follower ticks must be consecutive.
        missingTicks = 0;
        // From here on, `cars` is the whole train, lead first.
        List<RollingStock> cars = cars();
        // Remember where the lead and every car are, so a missing one can be
        // told apart from an unloaded one.
        for (RollingStock c : cars) if (c != this) {
            // These two records are what the orphan check in `tick` and the missing check above
            // consult.
            c.leadPos = blockPosition();
            lastSeen.put(c.getUUID(), c.blockPosition());
        }

        // The train only moves while every car and the track just ahead of it
        // are in ticking range.
        if (!ticking(level, cars)) { pausedTicks++; speed = 0; publish(cars); return; }
        // While held, the train is also stopped with speed 0 and re-published.
        pausedTicks = 0;

        // Fetched once here, then shared by `drive` and the throttle fallback below.
        Player driver = driver();
        // Unpowered leads never gain speed; they only move when coupled behind a powered lead.
        if (!type.powered) { speed = 0; throttle = 0; }
        else drive(level, driver, cars);

        double target;
        if (!type.powered) {
            target = 0;
        } else if (auto) {
            // Auto-run also sets `autoLimit` so that `move` stops at the planned point.
            target = autoTarget(level, cars);
        } else {
            // Manual running is never capped.
            autoLimit = Double.POSITIVE_INFINITY;
            // With nobody in the driver seat, the throttle drops to zero and the train slows at
            // `BRAKE` per tick.
            if (driver == null) throttle = 0;
            // For example, a throttle of 0.5 with `maxSpeed` 0.6 targets 0.3.
            target = throttle * type.maxSpeed;
        }

        // Braking against travel wins; otherwise `BRAKE` applies when the target has the opposite
        // sign or is smaller, and `ACCEL` when speeding up. Target 0 from 0.3 gives 0.28; a target
        // of 0.4 from 0.2 gives 0.206.
        double step = braking ? BRAKE * 2
                : target * speed < 0 || Math.abs(target) < Math.abs(speed) ? BRAKE : ACCEL;
        // The change is limited to the chosen step in either direction.
        speed += Math.clamp(target - speed, -step, step);
        // Snaps tiny residual speeds to exact 0 when at rest is wanted, so `move` sees `speed ==
        // 0`.
        if (Math.abs(speed) < 1e-4 && target == 0) speed = 0;

        // `moved` is the distance the lead covered, which feeds the chuff spacing.
        double moved = move(level, cars);
        sounds(level, moved);

        // The scan runs only when someone is aboard or auto-run is on; otherwise `DATA_NEXT` keeps
        // its last value.
        if (++nextTimer >= 20) {
            nextTimer = 0;
            if (driver != null || auto || cars.stream().anyMatch(Entity::isVehicle))
                entityData.set(DATA_NEXT, findNextStation(level, cars));
        }
        // Copies this tick's state to every car in the train.
        publish(cars);
    }

    /**
     * True when every car in the train is in ticking range, and the track a
     * couple of blocks ahead of the front car too. Running one car of a train
     * would pull it off the world's rails.
     */
    private boolean ticking(ServerLevel level, List<RollingStock> cars) {
        // A single car outside ticking range holds the whole train.
        for (RollingStock c : cars)
            if (!level.isPositionEntityTicking(c.blockPosition())) return false;
        // The direction comes from the sign of the speed; at rest it is `autoDir` in auto-run,
        // otherwise the sign of the throttle, with 0 counting as forward.
        int dir = speed > 0 ? 1 : speed < 0 ? -1 : auto ? autoDir : throttle >= 0 ? 1 : -1;
        RollingStock front = dir > 0 ? cars.getFirst() : cars.getLast();
        // Probes from the front car's cursor in that direction, 2 blocks past its nose.
        Track.Cursor probe = front.cursor.copy();
        probe.move(level, dir * (front.type.length / 2.0 + 2));   // a couple of blocks ahead of the nose
        Vec3 ahead = probe.point(level);
        // If the probe point is off the network, only the cars' own positions decide.
        return ahead == null || level.isPositionEntityTicking(BlockPos.containing(ahead));
    }

    private void drive(ServerLevel level, @Nullable Player driver, List<RollingStock> cars) {
        // Input is read from the last client input state the server holds for that player.
        if (driver instanceof ServerPlayer sp) {
            Input in = sp.getLastClientInput();
            // Pressing either direction key hands control back to the driver.
            if (in.forward() || in.backward()) {
                if (auto) { stopAutoRun(); Out.tell(sp, "auto_off_driver"); }
            }
            // Forward must be pressed to leave rest; pressing against the
            // direction of travel brakes.
            braking = false;
            // Forward first unwinds any reverse throttle at 0.04 per tick, brakes while still
            // rolling backward, and otherwise raises the throttle by 0.02 per tick, reaching full
            // from rest in 50 ticks.
            if (in.forward()) {
                if (throttle < -1e-3) throttle = Math.min(0, throttle + 0.04);
                else if (speed < -1e-3) { throttle = 0; braking = true; }
                else throttle = Math.min(1, throttle + 0.02);
            } else if (in.backward()) {
                // Mirror of the forward case; the reverse throttle stops at -0.5, reached in 25
                // ticks from zero.
                if (throttle > 1e-3) throttle = Math.max(0, throttle - 0.04);
                else if (speed > 1e-3) { throttle = 0; braking = true; }
                else throttle = Math.max(-0.5, throttle - 0.02);
            }
            // jump sounds the whistle, once per press
            if (in.jump() && !prevJump) whistle(level);
            // Recorded after the check, so holding jump does not repeat the whistle.
            prevJump = in.jump();
        } else {
            // With no player driving, the edge detector and the braking flag are cleared.
            prevJump = false;
            braking = false;
        }
    }

    /** The whistle, or the bell on a tram. */
    public void whistle(Level level) {
        // Plays from 1.5 blocks above the car with a null player, so every nearby player hears it.
        if (soundTimer < 100)
            level.playSound(null, getX(), getY() + 1.5, getZ(),
                    type == StockType.VILLAGE_TRAM ? CosyRail.TRAM_BELL : CosyRail.WHISTLE,
                    SoundSource.NEUTRAL, 1.2f, 1f);
    }

    /** Move every car along, honouring the consist spacing; returns lead distance. */
    private double move(ServerLevel level, List<RollingStock> cars) {
        // A stationary train skips every probe and contact check.
        if (speed == 0) return 0;
        for (RollingStock c : cars) {
            // If any car's cursor has no track piece, the train halts with "derailed" and stays
            // put.
            if (c.cursor == null || c.cursor.piece(level) == null) { halt("derailed"); return 0; }
        }
        // `dir` carries the sign of travel; `want` is the distance asked for this tick.
        int dir = speed > 0 ? 1 : -1;
        double want = Math.abs(speed);

        // Step a probe from the front buffer to see how far we can go before
        // an open track end.
        RollingStock front = dir > 0 ? cars.getFirst() : cars.getLast();
        // Probes start at the front car's buffer, half its length from the cursor.
        double half = front.type.length / 2.0;
        Track.Cursor probe = front.cursor.copy();
        // `pre` is how far the probe got toward the buffer.
        double pre = Math.abs(probe.move(level, dir * half));      // out to the front buffer
        // If the track ends before the buffer, nothing may move; otherwise it is how far the probe
        // gets past the buffer. For example, want 0.3 with track ending 0.1 past the buffer gives
        // allowed 0.1.
        double allowed = pre + 1e-6 < half ? 0 : Math.abs(probe.move(level, dir * want));
        // Compared before the `autoLimit` cap, so an auto-run stop short of the end is not
        // reported as end of track.
        boolean endOfTrack = allowed + 1e-6 < want;
        allowed = Math.min(allowed, autoLimit);

        // What is on the rails directly ahead of us, and how far away is it?
        // Measured along the rails, point-to-point.
        Contact contact = contactAhead(level, front, dir, want + 0.2, cars);
        boolean touching = false;
        // Keeps a 0.12 gap. For example, a gap of 0.3 against allowed 0.25: 0.3 - 0.12 = 0.18 is
        // within reach, so the train moves 0.18 and counts as touching.
        if (contact != null && contact.gap - StockType.GAP <= allowed + 1e-6) {
            allowed = Math.max(0, contact.gap - StockType.GAP);   // stop a hair short of the buffers
            touching = true;
        }

        // Every car moves the same distance along the rails, so the spacing holds.
        for (RollingStock c : cars) {
            // Each cursor moves the same signed distance and `place()` then re-seats the body.
            c.cursor.move(level, dir * allowed);
            c.place();
        }
        // Nudges entities from the front car's position after it has moved.
        pushAside(level, front, dir);

        // Backing a powered train into unpowered stock couples it; anything
        // else is a bump.
        if (touching) {
            // Contact is judged against the other car's whole train through its lead.
            RollingStock other = contact.car.lead();
            // Coupling needs this train backing up, this lead powered, and the other train's lead
            // unpowered.
            if (dir < 0 && type.powered && other != null && !other.type.powered && other.isLead())
                couple(level, other);
            else halt("bump");
        } else if (endOfTrack && !auto) {
            // Only manual driving gets the end-of-line halt; auto-run stops silently.
            halt("end_of_line");
        } else if (endOfTrack) {
            speed = 0;   // an automatic train just stops
        }
        // Returns the distance actually travelled, which may be 0.
        return allowed;
    }

    /** Stop and tell the driver once; outside auto-run the throttle drops too. */
    private void halt(String message) {
        // Speed always drops to zero, even during auto-run.
        speed = 0;
        if (!auto) {
            // A message goes out only when the driver still had throttle and 40 ticks have passed
            // since the last one.
            if (throttle != 0 && bumpTimer <= 0) {   // one message per touch
                Out.tell(driver(), message);
                bumpTimer = 40;
            }
            // Outside auto-run, the driver must throttle up again to move.
            throttle = 0;
        }
    }

    /**
     * The other car, and the rail distance from our front buffer to its near end.
     */
    private record Contact(RollingStock car, double gap) {}

    /**
     * The nearest piece of rolling stock ahead of the front buffer within
     * reach, and the gap left to its end. The gap is measured along the
     * network, over as many pieces as that takes.
     */
    private @Nullable Contact contactAhead(ServerLevel level, RollingStock front, int dir,
                                           double reach, List<RollingStock> mine) {
        // Looks for candidates in a box grown by reach + 3, ignoring our own cars and any car not
        // on the rails.
        List<RollingStock> near = level.getEntitiesOfClass(RollingStock.class,
                front.getBoundingBox().inflate(reach + 3),
                e -> !mine.contains(e) && e.cursor != null);
        // With nothing nearby, the rail walk is skipped.
        if (near.isEmpty()) return null;

        Track.Cursor c = front.cursor.copy();
        double half = front.type.length / 2.0;
        // Starts at our buffer, so `t` measures the gap from the buffer along the rails.
        c.move(level, dir * half);                 // our buffers, along the rails
        // Walks in 0.25-block steps up to reach + 1.5; a car counts as found when its rail point
        // lies within about 0.35 (sqrt 0.12) of the probe.
        for (double t = 0; t <= reach + 1.5; t += 0.25) {
            Vec3 pt = c.point(level);
            if (pt == null) break;                 // open track end - not ours to hit
            for (RollingStock e : near)
                if (e.railPoint.distanceToSqr(pt) < 0.12)
                    return new Contact(e, Math.max(0, t - e.type.length / 2.0));
            // A step shorter than 0.2 means the probe hit a track end, so the search stops.
            if (Math.abs(c.move(level, dir * 0.25)) < 0.2) break;
        }
        return null;
    }

    /** A moving nose nudges living entities off the rails instead of through them. */
    private void pushAside(ServerLevel level, RollingStock front, int dir) {
        // Below 0.02 blocks per tick nobody is pushed.
        if (Math.abs(speed) < 0.02) return;
        // The nose box is the front car's box shifted 0.3 of its length in the travel direction,
        // for example 1.2 blocks for a 4-block car.
        AABB box = front.getBoundingBox().move(front.forward().scale(dir * front.type.length / 2.0 * 0.6));
        for (Entity e : level.getEntities(front, box,
                c -> c instanceof LivingEntity && !(c.getVehicle() instanceof RollingStock))) {
            Vec3 side = e.position().subtract(front.position());
            Vec3 right = new Vec3(-front.forward().z, 0, front.forward().x);
            // Each entity goes to whichever side of the track it already stands on.
            double s = side.dot(right) >= 0 ? 1 : -1;
            // Pushes sideways by 0.35 with a small lift of 0.12.
            e.push(right.x * s * 0.35, 0.12, right.z * s * 0.35);
        }
    }

    /** Couple an unpowered group behind our last car. */
    private void couple(ServerLevel level, RollingStock group) {
        // `theirs` is the whole group being coupled, taken from its lead.
        List<RollingStock> theirs = group.cars();
        resolveFollowers();
        // The limit counts followers only: current followers plus the incoming group may total
        // six.
        if (followers.size() + theirs.size() > MAX_CARS) { halt("train_full"); return; }

        // New cars go behind whichever car is currently last in this train.
        RollingStock last = followers.isEmpty() ? this : followers.getLast();
        // Order the group so its car nearest to us couples first.
        if (theirs.getLast().position().distanceToSqr(last.position())
                < theirs.getFirst().position().distanceToSqr(last.position()))
            theirs = new ArrayList<>(theirs.reversed());

        // Cars are placed one after another, each placed relative to the car before it.
        for (RollingStock g : theirs) {
            // Each car goes one coupling spacing behind the car before it.
            Track.Cursor c = last.cursor.copy();
            // The gap depends on the pair of stock types coupled.
            double sp = StockType.spacing(last.type, g.type);
            // A spacing move falling more than 0.001 short means there is no room; the loop stops
            // and the remaining cars, not coupled, become a train of their own.
            if (Math.abs(Math.abs(c.move(level, -sp)) - sp) > 1e-3) {   // no room on the track
                split(this, theirs.subList(theirs.indexOf(g), theirs.size()));
                break;
            }
            // The car takes a new cursor, joins as our follower, and gives up any followers or
            // auto-run of its own.
            g.cursor = c;
            g.leadId = getUUID();
            g.followerIds.clear();
            g.followers.clear();
            g.auto = false;
            g.place();
            followers.add(g);
            followerIds.add(g.getUUID());
            last = g;
        }
        // Coupling brings the train to rest with the throttle at zero.
        speed = 0;
        throttle = 0;
        // The sound plays at the last car coupled.
        level.playSound(null, last.getX(), last.getY(), last.getZ(), CosyRail.COUPLE, SoundSource.NEUTRAL, 1f, 1f);
        // Tells the driver, if any, the new follower count.
        Out.tell(driver(), "coupled", followers.size());
    }

    /** Couple us behind the last car of a powered train. */
    public boolean coupleBehind(ServerLevel level, RollingStock trainLead) {
        // Refuses if the target is not a lead, is unpowered, or already has six followers; the
        // `followers()` call also resolves its list.
        if (!trainLead.isLead() || !trainLead.type.powered || trainLead.followers().size() >= MAX_CARS)
            return false;
        // The new car goes behind the current last car of that train.
        RollingStock last = trainLead.followers.isEmpty() ? trainLead : trainLead.followers.getLast();
        Track.Cursor c = last.cursor.copy();
        double sp = StockType.spacing(last.type, type);
        // Fails without changes if the track behind that car is shorter than one spacing.
        if (Math.abs(Math.abs(c.move(level, -sp)) - sp) > 1e-3) return false;   // no room on the track
        // Only this car's links and the lead's lists change; this car's own former followers are
        // cleared from its lists.
        cursor = c;
        leadId = trainLead.getUUID();
        followerIds.clear();
        followers.clear();
        place();
        trainLead.followers.add(this);
        trainLead.followerIds.add(getUUID());
        return true;
    }

    /** Swing the coupling open: we and everything behind us become a train of
     *  our own. */
    public boolean uncouple(ServerLevel level) {
        // Needs a reachable lead, so it fails on clients and for orphaned cars.
        RollingStock l = lead();
        if (l == null) return false;
        List<RollingStock> cars = l.cars();
        // `i` is this car's place in the train.
        int i = cars.indexOf(this);
        // Used on the lead itself, it splits after the lead.
        if (i == 0) i = 1;   // on the lead, split off everything behind it
        // Fails for a lone car, where `i` = 1 equals the size, or for a car not found in its
        // lead's train.
        if (i < 1 || i >= cars.size()) return false;
        // For example, with cars [L, A, B, C] and this car B, the tail [B, C] becomes a train led
        // by B while L keeps A.
        List<RollingStock> tail = new ArrayList<>(cars.subList(i, cars.size()));
        split(l, tail);
        level.playSound(null, getX(), getY(), getZ(), CosyRail.COUPLE, SoundSource.NEUTRAL, 0.8f, 1.3f);
        return true;
    }

    /** Mark a set of cars a new, stationary train with its own lead. */
    private static void split(RollingStock l, List<RollingStock> tail) {
        // Drops the tail from the old lead's lists before relinking, so no car appears in two
        // trains.
        l.followers.removeAll(tail);
        for (RollingStock t : tail) l.followerIds.remove(t.getUUID());
        // An empty tail only removes entries.
        if (tail.isEmpty()) return;
        // The first car of the tail becomes the new lead, at rest and in manual mode.
        RollingStock head = tail.getFirst();
        head.leadId = null;
        head.speed = 0;
        head.throttle = 0;
        head.auto = false;
        head.followers.clear();
        head.followerIds.clear();
        // The remaining tail cars follow the new lead in their existing order.
        for (RollingStock t : tail.subList(1, tail.size())) {
            t.leadId = head.getUUID();
            head.followers.add(t);
            head.followerIds.add(t.getUUID());
        }
        // Both trains re-publish, so coupler link bits and speed update on every car.
        head.publish(head.cars());
        l.publish(l.cars());
    }

    /**
     * Automatic pacing: dwell at a stop, then run at cruise speed and brake
     * so the train comes to rest at the end of the next platform or track.
     */
    private double autoTarget(ServerLevel level, List<RollingStock> cars) {
        // In auto-run the front car is chosen by `autoDir`.
        int dir = autoDir;
        RollingStock front = dir > 0 ? cars.getFirst() : cars.getLast();
        // While dwelling, the train is pinned with zero cap and zero speed.
        if (dwellTicks > 0) {
            autoLimit = 0;
            speed = 0;
            dwellTicks--;
            // Rounds up: 199 ticks left shows as (199 + 19) / 20 = 10 seconds.
            setTrainData(MODE_WAITING, (dwellTicks + 19) / 20);
            // Boards are updated on whole seconds; the final call, at 0, reports the train as no
            // longer in.
            if (dwellTicks % 20 == 0) notifyBoards(level, dwellTicks > 0, dwellTicks / 20);
            if (dwellTicks == 0) {
                // no room ahead - turn back
                if (clearAhead(autoDir) < 0.5) autoDir = -autoDir;
                // Set so the next scan skips the platform just served.
                leaving = true;
                whistle(level);
                setTrainData(MODE_AUTO, 0);
            }
            return 0;
        }
        // `stop` is the rail distance to the planned stopping point, or infinity.
        double stop = stopDistance(level, front, dir);
        // The cap makes `move` stop exactly at the planned point, even if speed would carry
        // further.
        autoLimit = Math.max(0, stop);
        // Arrival needs the train within 0.03 blocks of the stop and at 0.04 or slower.
        if (stop <= 0.03 && Math.abs(speed) <= 0.04) {
            speed = 0;
            arrive(level, front);
            return 0;
        }
        // Speed follows sqrt(2 * `AUTO_DECEL` * `stop`), so decelerating at that rate lands at
        // rest on the stop. A stop 1 block away allows about 0.126; with nothing found the square
        // root is infinite and the cruise cap applies.
        double v = Math.min(type.maxSpeed * AUTO_CRUISE, Math.sqrt(2 * AUTO_DECEL * Math.max(0, stop)));
        // The 0.02 floor keeps the train creeping forward, so the arrival test can be met.
        return dir * Math.max(v, 0.02);   // always crawl toward a stop that will come
    }

    private void arrive(ServerLevel level, RollingStock front) {
        // A platform stop waits `dwellSeconds`; any other stop waits 30 ticks before turning or
        // leaving.
        dwellTicks = stopIsPlatform ? dwellSeconds * 20 : 30;   // a blocked run turns back, it does not idle for minutes
        setTrainData(MODE_WAITING, (dwellTicks + 19) / 20);
        if (stopIsPlatform) {
            notifyBoards(level, true, dwellSeconds);
            // The station name is looked up within 20 blocks of the front car.
            String name = Stations.nameNear(level, front.blockPosition(), 20);
            // Riding players get the arrival message only when a name was found.
            for (RollingStock c : cars())
                for (Entity p : c.getPassengers())
                    if (p instanceof Player pl && name != null)
                        pl.sendOverlayMessage(Component.translatable("message.cosyrail.arrived", name));
            level.playSound(null, front.getX(), front.getY(), front.getZ(), CosyRail.STEAM_HISS,
                    SoundSource.NEUTRAL, 0.8f, 1f);
        }
    }

    /**
     * Distance along the rails from our front buffer to where the train should
     * stop: the far end of the next platform run, or an open track end. Walks
     * the network piece by piece, so it follows curves. Returns 0 when the
     * track ends inside our own car; infinity when nothing is found within
     * {@link #LOOK}.
     */
    private double stopDistance(ServerLevel level, RollingStock front, int dir) {
        // Works on a copy, so the front car's own cursor is not disturbed.
        Track.Cursor c = front.cursor.copy();
        double half = front.type.length / 2.0;
        // `pre` is how far the cursor got toward the front buffer.
        double pre = Math.abs(c.move(level, dir * half));
        if (pre + 1e-3 < half) {   // the track ahead ends inside our own car
            // Even a stop inside the car counts as a platform stop if a platform is beside it.
            stopIsPlatform = PlatformBlock.beside(level, c.pos);
            return 0;
        }
        // `skipping` starts as `leaving`, so the platform being left is not mistaken for the next
        // one.
        boolean skipping = leaving;
        boolean inRun = false;
        double steps = 0;
        // Scans at most 64 track pieces and no further than `LOOK` blocks.
        for (int i = 0; i < 64 && steps <= LOOK; i++) {
            boolean plat = PlatformBlock.beside(level, c.pos);
            // If the buffer is already clear of any platform, the platform has been left behind,
            // and `leaving` is cleared for good.
            if (i == 0 && !plat) { leaving = false; skipping = false; }   // gone past it
            // Skipping ends at the first non-platform piece.
            if (skipping && !plat) skipping = false;   // left our own platform
            if (!skipping) {
                // A platform piece starts or extends a run; the first non-platform piece after a
                // run is where the train stops.
                if (plat) inRun = true;
                else if (inRun) {
                    // just past the end of the platform run - stop there
                    stopIsPlatform = true;
                    // Stops 0.1 short of the end of the run, never below 0.
                    return Math.max(0, steps - 0.1);
                }
            }
            // Without a track piece here, nothing further can be seen, and the scan reports
            // infinity.
            Track.Piece p = c.piece(level);
            if (p == null) break;   // track ends - cannot see further
            // `rest` is the distance to the end of the current piece in the travel direction:
            // length minus s going forward, s going backward.
            double rest = dir > 0 ? p.length() - c.s : c.s;
            // An extra 0.01 pushes the cursor onto the next piece.
            double m = Math.abs(c.move(level, dir * (rest + 0.01)));
            // A short move means the track ends here; the train stops at the end and counts as a
            // platform stop only if a run was being followed.
            if (m < rest + 0.01 - 1e-4) {        // genuine open end
                stopIsPlatform = inRun && !skipping;
                return steps + m + (i == 0 ? 0 : 0.01);
            }
            // The first piece counts only its remaining length; later pieces also count the 0.01
            // crossing.
            steps += i == 0 ? rest : rest + 0.01;
        }
        return Double.POSITIVE_INFINITY;
    }

    private void notifyBoards(ServerLevel level, boolean in, int seconds) {
        // Boards are looked up within 20 blocks of the car at the `autoDir` end of the train.
        RollingStock front = autoDir > 0 ? this : followers.isEmpty() ? this : followers.getLast();
        for (TimetableBoardBlockEntity b : Stations.boardsNear(level, front.blockPosition(), 20))
            b.trainUpdate(in, seconds);
    }

    private String findNextStation(ServerLevel level, List<RollingStock> cars) {
        // Travel direction, with 0.001 as the moving threshold; at rest it falls back to
        // `autoDir`, then to the sign of the throttle.
        int dir = speed > 1e-3 ? 1 : speed < -1e-3 ? -1 : auto ? autoDir : throttle < 0 ? -1 : 1;
        RollingStock front = dir > 0 ? cars.getFirst() : cars.getLast();
        Track.Cursor c = front.cursor.copy();
        // The scan starts at the front car's centre, not its buffer.
        boolean skipping = true;   // skip whatever platform we are standing at
        // Scans up to 96 one-block steps.
        for (int i = 0; i < 96; i++) {
            boolean plat = PlatformBlock.beside(level, c.pos);
            if (skipping && !plat) { skipping = false; }
            else if (!skipping && plat) {
                // The first platform found decides the result; a platform with no name within 16
                // blocks gives an empty string.
                String name = Stations.nameNear(level, c.pos, 16);
                return name == null ? "" : name;
            }
            // A step under 0.999 blocks means the track has ended.
            if (Math.abs(c.move(level, dir)) < 0.999) break;
        }
        return "";
    }

    private void setTrainData(int mode, int wait) {
        // Writes to this car and its own followers, so it reaches the whole train when called on
        // the lead.
        for (RollingStock c : cars()) {
            c.entityData.set(DATA_MODE, mode);
            c.entityData.set(DATA_WAIT, wait);
        }
    }

    private void publish(List<RollingStock> cars) {
        // Every car gets the lead's speed and throttle.
        for (int i = 0; i < cars.size(); i++) {
            RollingStock c = cars.get(i);
            c.entityData.set(DATA_SPEED, (float) speed);
            c.entityData.set(DATA_THROTTLE, (float) throttle);
            // Bit 0 is set on every car except the first, and bit 1 on every car except the last;
            // three cars get 2, 3 and 1, and a lone car gets 0.
            c.entityData.set(DATA_LINKS, (i > 0 ? 1 : 0) | (i < cars.size() - 1 ? 2 : 0));
            // Followers also copy the lead's next station, mode and wait.
            if (c != this) {
                c.entityData.set(DATA_NEXT, entityData.get(DATA_NEXT));
                c.entityData.set(DATA_MODE, entityData.get(DATA_MODE));
                c.entityData.set(DATA_WAIT, entityData.get(DATA_WAIT));
            }
        }
        // a lingering dwell must not keep broadcasting AUTO
        if (!auto && entityData.get(DATA_MODE) != MODE_MANUAL) setTrainData(MODE_MANUAL, 0);
    }

    private void sounds(ServerLevel level, double moved) {
        // The timers count down each tick the lead runs, before the unpowered check.
        if (soundTimer > 0) soundTimer--;
        if (bumpTimer > 0) bumpTimer--;
        // Unpowered stock makes no running sounds.
        if (!type.powered) return;
        double v = Math.abs(speed);
        if (type == StockType.STEAM_LOCO) {
            chuffDist += moved;
            // A chuff needs 0.85 blocks travelled and the 2-tick timer expired; at speed 0.3 it
            // plays at volume 0.75 and pitch 1.0.
            if (moved > 1e-3 && chuffDist >= 0.85 && soundTimer <= 0) {
                chuffDist = 0;
                soundTimer = 2;
                play(level, CosyRail.CHUFF, (float) (0.45 + v), (float) (0.85 + v * 0.5));
            }
            // At rest, the steam loco hisses every 70 ticks.
            if (v < 1e-3 && ++idleTimer >= 70) {   // idle hiss at rest
                idleTimer = 0;
                play(level, CosyRail.STEAM_HISS, 0.25f, 1.1f);
            }
        } else if (v > 0.01 && ++idleTimer >= 14) {
            // Other powered stock hums every 14 ticks while moving faster than 0.01, getting
            // louder with speed.
            idleTimer = 0;
            play(level, CosyRail.TRAM_HUM, (float) (0.3 + v), (float) (0.8 + v));
        }
    }

    private void play(ServerLevel level, SoundEvent s, float v, float p) {
        // All running sounds come from 1 block above the car's position.
        level.playSound(null, getX(), getY() + 1.0, getZ(), s, SoundSource.NEUTRAL, v, p);
    }

    // =====================================================================
    // client
    // =====================================================================

    private void clientTick() {
        // Keeps the previous rotation for render interpolation.
        wheelRotO = wheelRot;
        // Movement is taken from the change in position since the last tick.
        Vec3 d = position().subtract(xo, yo, zo);
        double moved = d.horizontalDistance();
        Vec3 f = forward();
        // The sign of the dot product with the facing decides spin direction, so backing 0.2
        // blocks subtracts 0.2.
        wheelRot += moved * Math.signum(d.x * f.x + d.z * f.z);   // backing wheels spin backwards

        // Smoke comes from points read through local(), so it follows the
        // body's yaw and pitch.
        if (type == StockType.STEAM_LOCO && level().getGameTime() % 2 == 0) {
            // Smoke is updated on even ticks only; at rest it grows 0.035 per update, a puff about
            // every 36 ticks, while at 0.2 blocks per tick it gains 0.215, a puff every 6 ticks.
            smoke += moved * 0.9 + 0.035;
            if (smoke >= 0.6) {
                smoke = 0;
                // The speed read here is the synched value, since the client has no live physics.
                double v = Math.abs(trainSpeed());
                // at the chimney mouth
                Vec3 top = local(0, 1.8, 0.99);
                // The smoke rises faster the quicker the train runs.
                level().addParticle(ParticleTypes.CAMPFIRE_COSY_SMOKE, top.x, top.y, top.z,
                        0, 0.07 + v * 0.08, 0);
                level().addParticle(ParticleTypes.CLOUD, top.x, top.y + 0.1, top.z,
                        0, 0.14 + v * 0.15, 0);
                if (v > 0.02)   // cylinder cocks
                    for (double side : new double[]{-0.56, 0.56}) {
                        // These are two low puffs beside the front of the body, at 0.56 to either
                        // side.
                        Vec3 cyl = local(side, 0.25, 0.9);
                        level().addParticle(ParticleTypes.CLOUD, cyl.x, cyl.y, cyl.z, 0, 0.01, 0);
                    }
            }
        }
    }

    public boolean lampsLit() {
        // Lamps light at night or when the sky darkening reaches 4 or more.
        return level().isDarkOutside() || level().getSkyDarken() >= 4;
    }

    // =====================================================================
    // riding
    // =====================================================================

    @Override public @Nullable LivingEntity getControllingPassenger() { return null; }

    /** Players, and the animals this stock is built to carry. */
    protected boolean canAddPassenger(Entity passenger) {
        // Only as many passengers as the stock has seats; players can always board, and other
        // entities only on stock that carries animals.
        return getPassengers().size() < type.seats.length
                && (passenger instanceof Player || type.carriesAnimals() && rideable(passenger));
    }

    /** Villagers and animals that are not hostile and fit through the door. */
    public static boolean rideable(Entity e) {
        // Only villagers and animals qualify, never anything hostile, and only if narrower than
        // 1.1 blocks.
        return (e instanceof AbstractVillager
                || e instanceof TamableAnimal
                || e instanceof Animal)
                && !(e instanceof Enemy)
                && e.getBbWidth() < 1.1;
    }

    /**
     * Goes to zero or below once every seat is taken.
     */
    public int freeSeats() { return type.seats.length - getPassengers().size(); }

    /** Open boarding: rideable creatures pushing against a stopped car climb
     *  aboard while seats are free. */
    private void pushIn(ServerLevel level) {
        // Boarding happens only while the train is nearly stopped (0.02 or slower) and has a free
        // seat.
        if (Math.abs(trainSpeed()) > 0.02 || freeSeats() <= 0) return;
        // The box is grown 0.2 sideways and shrunk 0.01 vertically, so only creatures pressing
        // against the car are caught.
        for (Entity e : level.getEntities(this, getBoundingBox().inflate(0.20, -0.01, 0.20),
                EntitySelector.pushableBy(this))) {
            // Seats are re-checked after each boarding.
            if (freeSeats() <= 0) break;
            // never one that is on a lead
            if (rideable(e) && !e.isPassenger() && (!(e instanceof Leashable lv) || !lv.isLeashed()))
                e.startRiding(this);
        }
    }

    protected void positionRider(Entity passenger, Entity.MoveFunction move) {
        // A passenger not in the list is treated as seat 0, and passengers beyond the seat list
        // share the last seat.
        int i = Math.max(0, getPassengers().indexOf(passenger));
        Vec3 seat = type.seats[Math.min(i, type.seats.length - 1)];
        // The seat point in car space is offset by the passenger's own attachment point.
        Vec3 at = local(seat.x, seat.y, seat.z).subtract(passenger.getVehicleAttachmentPoint(this));
        move.accept(passenger, at.x, at.y, at.z);
        // The car's yaw change this tick turns the rider with it; jumps of 90 degrees or more are
        // ignored.
        float delta = getYRot() - yRotO;
        // Only the instance that controls the passenger adjusts its view.
        if (passenger.isLocalInstanceAuthoritative() && Math.abs(delta) < 90) {
            passenger.setYRot(passenger.getYRot() + delta);
            passenger.setYHeadRot(passenger.getYHeadRot() + delta);
        }
        // Non-player riders always face along the car.
        if (passenger instanceof LivingEntity living && !(passenger instanceof Player))
            living.setYBodyRot(getYRot());
    }

    protected Vec3 getPassengerAttachmentPoint(Entity p, EntityDimensions d, float a) {
        // A zero offset, because `positionRider` places riders from the seat table instead.
        return Vec3.ZERO;
    }

    @Override protected void addPassenger(Entity passenger) {
        // A new rider faces along the car, on the side that controls it.
        super.addPassenger(passenger);
        if (passenger.isLocalInstanceAuthoritative()) {
            passenger.setYRot(getYRot());
            passenger.setYHeadRot(getYRot());
        }
    }

    @Override protected void removePassenger(Entity passenger) {
        super.removePassenger(passenger);
        // Fall distance is reset on leaving, so dismounting from a raised car does no fall damage.
        passenger.resetFallDistance();
    }

    @Override
    public Vec3 getDismountLocationForPassenger(LivingEntity passenger) {
        // Tries the right side, left side, nose and tail in turn; the sides are half the width
        // plus 0.55 out, for example 1.55 for a 2-wide car.
        Vec3 f = forward();
        Vec3 right = new Vec3(-f.z, 0, f.x);
        double side = type.width / 2f + 0.55;
        List<Vec3> spots = new ArrayList<>();
        spots.add(position().add(right.scale(side)));
        spots.add(position().add(right.scale(-side)));
        spots.add(position().add(f.scale(type.length / 2.0 + 0.6)));    // off the nose
        spots.add(position().add(f.scale(-type.length / 2.0 - 0.6)));
        for (Vec3 at : spots) {
            BlockPos p = BlockPos.containing(at.x, getY() + 0.2, at.z);
            // Each spot is tried at heights of 1, 0, 2 and -1 blocks; the first one safe to stand
            // on whose standing box clears the car wins.
            for (int dy : new int[]{1, 0, 2, -1}) {
                Vec3 v = DismountHelper.findSafeDismountLocation(passenger.getType(), level(), p.above(dy), true);
                if (v != null && !passenger.getDimensions(Pose.STANDING).makeBoundingBox(v).intersects(getBoundingBox()))
                    return v;
            }
        }
        // If all 16 tries fail, the vanilla dismount logic decides.
        return super.getDismountLocationForPassenger(passenger);
    }

    // =====================================================================
    // interaction
    // =====================================================================

    public InteractionResult interact(Player player, InteractionHand hand, Vec3 location) {
        // Only the main hand acts, and a rider clicking their own car is ignored.
        if (hand != InteractionHand.MAIN_HAND || hasPassenger(player)) return InteractionResult.PASS;
        // The client reports success and leaves the rest to the server.
        if (!(level() instanceof ServerLevel level)) return InteractionResult.SUCCESS;
        ItemStack held = player.getItemInHand(hand);

        // The driver's card toggles auto-run on the train's lead, if that lead is powered.
        if (held.is(CosyRail.DRIVERS_CARD)) {
            RollingStock l = lead();
            if (l != null && l.type.powered) {
                if (l.auto) { l.stopAutoRun(); Out.tell(player, "auto_off"); }
                else { l.startAutoRun(l.dwellSeconds); Out.tell(player, "auto_on", l.dwellSeconds); }
            }
            return InteractionResult.SUCCESS_SERVER;
        }

        // Crouch + right-click unloads the animals, or else uncouples.
        if (player.isSecondaryUseActive()) {
            // every passenger that is not a player gets off
            List<Entity> animals = getPassengers().stream()
                    .filter(e -> !(e instanceof Player)).toList();
            // Non-player passengers are unloaded first; only with none aboard does the click
            // uncouple.
            if (!animals.isEmpty()) {
                animals.forEach(Entity::stopRiding);
                Out.tell(player, "everybody_off");
            } else if (uncouple(level))
                Out.tell(player, "uncoupled");
            else Out.tell(player, "nothing_to_uncouple");
            return InteractionResult.SUCCESS_SERVER;
        }

        // Goods wagons open their 27-slot chest instead of taking riders.
        if (type == StockType.GOODS_WAGON) {
            player.openMenu(new SimpleMenuProvider((id, inv, p) -> ChestMenu.threeRows(id, inv, chest), getDisplayName()));
            return InteractionResult.SUCCESS_SERVER;
        }

        // Animals the player has on a lead nearby are taken aboard; the lead
        // comes back to the player unless in creative.
        if (type.carriesAnimals()) {
            // Counts animals led by this player that board now.
            int n = 0;
            for (var m : Leashable.leashableLeashedTo(player)) {
                // Each animal must be rideable and within 12 blocks, and a seat must be free.
                if (m instanceof Entity e && rideable(e) && freeSeats() > 0
                        && e.distanceToSqr(this) < 12 * 12) {
                    m.removeLeash();
                    // Outside creative mode the player gets a lead item back.
                    if (!player.getAbilities().instabuild)
                        Out.give(player, new ItemStack(Items.LEAD), level, blockPosition());
                    e.startRiding(this);
                    n++;
                }
            }
            // Boarding animals uses up the click; with none, the player is seated as usual.
            if (n > 0) { Out.tell(player, "animals_aboard", n); return InteractionResult.SUCCESS_SERVER; }
        }

        // Stock with no seats takes no riders.
        if (type.seats.length == 0) return InteractionResult.PASS;  // no seats on this stock
        if (freeSeats() <= 0) { Out.tell(player, "no_seats"); return InteractionResult.SUCCESS_SERVER; }
        // On a powered car the first rider takes the driver seat, since `driver()` reads the first
        // passenger.
        boolean first = getPassengers().isEmpty();
        // If boarding is refused, the click passes on.
        if (!player.startRiding(this)) return InteractionResult.PASS;
        // The message also gives the seats left after boarding.
        Out.tell(player, type.powered && first ? "driver_seat" : "passenger_seat", freeSeats());
        return InteractionResult.SUCCESS_SERVER;
    }

    /**
     * Cars can be hit and picked until removed, but are never pushed or collided with.
     */
    public boolean isPickable() { return !isRemoved(); }
    public boolean isPushable() { return false; }
    public boolean canBeCollidedWith(@Nullable Entity entity) { return false; }
    /**
     * Rendered out to 160 blocks.
     */
    public boolean shouldRenderAtSqrDistance(double d) { return d < 160 * 160; }

    /**
     * The item comes from a lookup keyed by the stock kind.
     */
    protected Item getDropItem() { return CosyRail.STOCK_ITEMS.get(type); }
    public ItemStack getPickResult() { return new ItemStack(getDropItem()); }

    @Override
    public void remove(Entity.RemovalReason reason) {
        // Only destroying removals on the server, and only once, spill the chest and split the
        // train; unloading does neither.
        if (level() instanceof ServerLevel level && reason.shouldDestroy() && !isRemoved()) {
            dropChest(level);
            leaveTrain();
        }
        super.remove(reason);
    }

    /** Pop the goods-wagon chest contents onto the rails. */
    public void dropChest(ServerLevel level) {
        // Empties every slot first, then drops the collected stacks 0.6 above the car.
        if (chest.isEmpty()) return;
        List<ItemStack> out = new ArrayList<>();
        for (int i = 0; i < chest.getContainerSize(); i++) {
            ItemStack s = chest.removeItemNoUpdate(i);
            if (!s.isEmpty()) out.add(s);
        }
        for (ItemStack s : out)
            Containers.dropItemStack(level, getX(), getY() + 0.6, getZ(), s);
    }

    // A car leaving the chain splits the train: its tail becomes a new train.
    private void leaveTrain() {
        // Without a reachable lead, links are left as they are.
        RollingStock l = lead();
        if (l == null) return;
        List<RollingStock> cars = l.cars();
        int i = cars.indexOf(this);
        if (i < 0) return;
        // If this car is the lead, everything behind it becomes a new train.
        if (i == 0) {
            // The lead left - what follows becomes a train of its own.
            if (cars.size() > 1) split(this, new ArrayList<>(cars.subList(1, cars.size())));
        } else {
            // For a follower, the cars behind it become a new train and it leaves the old lead's
            // lists; for example, with [L, A, B] and this car A, B becomes a lead of its own.
            List<RollingStock> tail = new ArrayList<>(cars.subList(i + 1, cars.size()));
            l.followers.remove(this);
            l.followerIds.remove(getUUID());
            split(l, tail);
        }
    }

    // =====================================================================
    // save
    // =====================================================================

    protected void addAdditionalSaveData(ValueOutput output) {
        // The cursor is saved as position, entry side, distance along the piece and branch.
        if (cursor != null) {
            ValueOutput o = output.child("Track");
            o.store("Pos", BlockPos.CODEC, cursor.pos);
            o.putInt("From", cursor.from);
            o.putDouble("S", cursor.s);
            o.putInt("Branch", cursor.branch);
        }
        // Leads have no lead UUID, so the key is absent for them.
        if (leadId != null) output.store("Lead", UUIDUtil.CODEC, leadId);
        if (leadPos != null) output.store("LeadPos", BlockPos.CODEC, leadPos);
        if (!followerIds.isEmpty()) output.store("Followers", UUIDUtil.CODEC.listOf(), List.copyOf(followerIds));
        output.putDouble("Speed", speed);
        output.putDouble("Throttle", throttle);
        output.putBoolean("Auto", auto);
        output.putInt("AutoDir", autoDir);
        output.putInt("DwellSeconds", dwellSeconds);
        output.putInt("DwellTicks", dwellTicks);
        output.putBoolean("Leaving", leaving);
        // Only goods wagons save chest items.
        if (type == StockType.GOODS_WAGON) ContainerHelper.saveAllItems(output, chest.getItems());
    }

    protected void readAdditionalSaveData(ValueInput input) {
        // Without a saved track position there is no cursor, and the car stays idle on load.
        cursor = input.child("Track").flatMap(o -> o.read("Pos", BlockPos.CODEC)
                .map(p -> new Track.Cursor(p, o.getIntOr("From", 0), o.getDoubleOr("S", 0), o.getIntOr("Branch", 0))))
                .orElse(null);
        leadId = input.read("Lead", UUIDUtil.CODEC).orElse(null);
        leadPos = input.read("LeadPos", BlockPos.CODEC).orElse(null);
        followerIds.clear();
        // The live list is cleared, so `resolveFollowers` rebuilds it from the loaded IDs.
        followers.clear();
        input.read("Followers", UUIDUtil.CODEC.listOf()).ifPresent(followerIds::addAll);
        speed = input.getDoubleOr("Speed", 0);
        throttle = input.getDoubleOr("Throttle", 0);
        auto = input.getBooleanOr("Auto", false);
        if (auto) entityData.set(DATA_MODE, MODE_AUTO);
        autoDir = input.getIntOr("AutoDir", 1);
        // Missing keys fall back to the same values as a new car, including a 10-second dwell and
        // forward `autoDir`.
        dwellSeconds = input.getIntOr("DwellSeconds", 10);
        dwellTicks = input.getIntOr("DwellTicks", 0);
        leaving = input.getBooleanOr("Leaving", false);
        // The chest is cleared before loading, so no old items are kept.
        if (type == StockType.GOODS_WAGON) {
            chest.clearContent();
            ContainerHelper.loadAllItems(input, chest.getItems());
        }
        // Until `place()` runs again, the loaded entity position stands in as the rail point that
        // other trains probe against.
        if (cursor != null) railPoint = position();
    }
}
