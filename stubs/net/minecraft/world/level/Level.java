// Stand-in of Minecraft's Level (stubs/): only what CosyRail calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/** A world held in memory: block states, block entities, entities, scheduled ticks, and what was heard and seen. */
public class Level implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD =
            ResourceKey.create(ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("dimension")),
                    Identifier.withDefaultNamespace("overworld"));
    public static final int MIN_Y = -64;
    public static final int MAX_Y = 320;

    public record PlayedSound(@Nullable Entity source, SoundEvent sound, SoundSource category,
                              double x, double y, double z, float volume, float pitch) {}

    public record Particle(ParticleOptions type, double x, double y, double z, double dx, double dy, double dz) {}

    public record EmittedGameEvent(@Nullable Entity source, GameEvent event, Vec3 pos) {}

    private record ScheduledTick(BlockPos pos, Block block, long due, long order) {}

    private final boolean clientSide;
    private final RandomSource random = RandomSource.create();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private final List<ScheduledTick> scheduled = new ArrayList<>();
    private long tickOrder;
    protected long gameTime;

    /** Time of day in ticks (0 sunrise, 6000 noon, 12000 sunset, 18000 midnight). */
    public long dayTime = 6000;
    public final List<PlayedSound> sounds = new ArrayList<>();
    public final List<Particle> particles = new ArrayList<>();
    public final List<EmittedGameEvent> gameEvents = new ArrayList<>();
    /** Positions sent to clients through sendBlockUpdated. */
    public final List<BlockPos> blockUpdates = new ArrayList<>();
    /** Packed chunk positions (ChunkPos.pack) treated as not loaded. */
    public final Set<Long> unloadedChunks = new HashSet<>();
    /** Positions where mayInteract refuses. */
    public final Set<BlockPos> spawnProtected = new HashSet<>();

    public Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public long getGameTime() {
        return gameTime;
    }

    public RandomSource getRandom() {
        return random;
    }

    public ResourceKey<Level> dimension() {
        return OVERWORLD;
    }

    public HolderLookup.Provider registryAccess() {
        return HolderLookup.Provider.EMPTY;
    }

    // ---------------------------------------------------------------- blocks

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState s = blocks.get(pos);
        return s != null ? s : Blocks.AIR.defaultBlockState();
    }

    @Override
    public @Nullable BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /**
     * Sets the state. When the block itself changes, the old block entity is removed (and, on the
     * server, the old block told), and an EntityBlock gets a new block entity. On the server the
     * new state's onPlace runs. With UPDATE_NEIGHBORS the six neighbours get neighborChanged.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        pos = pos.immutable();
        if (!isInWorldBounds(pos)) return false;
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        if (state.isAir()) blocks.remove(pos);
        else blocks.put(pos, state);

        boolean blockChanged = old.getBlock() != state.getBlock();
        if (blockChanged) {
            BlockEntity be = blockEntities.remove(pos);
            if (be != null) be.setRemoved();
            if (this instanceof ServerLevel server) old.affectNeighborsAfterRemoval(server, pos, false);
        }
        if (!clientSide) state.onPlace(this, pos, old, false);
        if (state.getBlock() instanceof EntityBlock eb) {
            BlockEntity be = blockEntities.get(pos);
            if (be == null) {
                be = eb.newBlockEntity(pos, state);
                if (be != null) {
                    be.setLevel(this);
                    be.clearRemoved();
                    blockEntities.put(pos, be);
                }
            } else {
                be.setBlockState(state);
            }
        }
        if ((flags & Block.UPDATE_NEIGHBORS) != 0) updateNeighborsAt(pos, state.getBlock());
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean movedByPiston) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    /** Tells the six neighbours of pos that the block at pos changed. */
    public void updateNeighborsAt(BlockPos pos, Block source) {
        for (Direction d : Direction.values()) {
            BlockPos n = pos.relative(d);
            getBlockState(n).handleNeighborChanged(this, n, source, null, false);
        }
    }

    /** Whether any neighbour sends redstone power into pos. */
    public boolean hasNeighborSignal(BlockPos pos) {
        for (Direction d : Direction.values()) {
            BlockPos n = pos.relative(d);
            if (getBlockState(n).getSignal(this, n, d) > 0) return true;
        }
        return false;
    }

    public void sendBlockUpdated(BlockPos pos, BlockState old, BlockState now, int flags) {
        blockUpdates.add(pos.immutable());
    }

    /** Queues a block tick delay ticks from now; ignored if one is already queued for this pos and block. */
    public void scheduleTick(BlockPos pos, Block block, int delay) {
        if (clientSide) return;
        BlockPos p = pos.immutable();
        for (ScheduledTick t : scheduled) {
            if (t.pos.equals(p) && t.block == block) return;
        }
        scheduled.add(new ScheduledTick(p, block, gameTime + delay, tickOrder++));
    }

    /** Runs the block ticks that are due, earliest first; each runs only if the block is still there. */
    protected void runBlockTicks() {
        List<ScheduledTick> due = new ArrayList<>();
        for (ScheduledTick t : scheduled) if (t.due <= gameTime) due.add(t);
        scheduled.removeAll(due);
        due.sort(Comparator.comparingLong(ScheduledTick::due).thenComparingLong(ScheduledTick::order));
        for (ScheduledTick t : due) {
            BlockState s = getBlockState(t.pos);
            if (s.is(t.block) && this instanceof ServerLevel server) s.tick(server, t.pos, random);
        }
    }

    public boolean hasScheduledTick(BlockPos pos, Block block) {
        for (ScheduledTick t : scheduled) if (t.pos.equals(pos) && t.block == block) return true;
        return false;
    }

    public boolean isInWorldBounds(BlockPos pos) {
        return pos.getY() >= MIN_Y && pos.getY() < MAX_Y
                && Math.abs(pos.getX()) < 30_000_000 && Math.abs(pos.getZ()) < 30_000_000;
    }

    public boolean isLoaded(BlockPos pos) {
        return isInWorldBounds(pos) && !unloadedChunks.contains(ChunkPos.containing(pos).pack());
    }

    public boolean areEntitiesLoaded(long chunkPos) {
        return !unloadedChunks.contains(chunkPos);
    }

    public boolean isPositionEntityTicking(BlockPos pos) {
        return !unloadedChunks.contains(ChunkPos.containing(pos).pack());
    }

    public boolean mayInteract(Entity entity, BlockPos pos) {
        return !spawnProtected.contains(pos);
    }

    // ---------------------------------------------------------------- sky

    /**
     * Sky darkness 0 (day) to 11 (night), from the sun's height: full day while the sun is more
     * than a quarter up, full night while it is more than a quarter down, linear in between.
     */
    public int getSkyDarken() {
        double sunHeight = Math.cos(2 * Math.PI * (Math.floorMod(dayTime, 24000L) / 24000.0 - 0.25));
        double dark = Math.max(0, Math.min(1, 0.5 - 2 * sunHeight));
        return (int) (dark * 11);
    }

    public boolean isDarkOutside() {
        return getSkyDarken() >= 4;
    }

    // ---------------------------------------------------------------- sounds, particles, events

    public void playSound(@Nullable Entity source, BlockPos pos, SoundEvent sound, SoundSource category,
                          float volume, float pitch) {
        playSound(source, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, category, volume, pitch);
    }

    public void playSound(@Nullable Entity source, double x, double y, double z, SoundEvent sound,
                          SoundSource category, float volume, float pitch) {
        sounds.add(new PlayedSound(source, sound, category, x, y, z, volume, pitch));
    }

    public void addParticle(ParticleOptions type, double x, double y, double z, double dx, double dy, double dz) {
        particles.add(new Particle(type, x, y, z, dx, dy, dz));
    }

    public void gameEvent(@Nullable Entity source, GameEvent event, Vec3 pos) {
        gameEvents.add(new EmittedGameEvent(source, event, pos));
    }

    // ---------------------------------------------------------------- entities

    /** Stores the entity (its level is already set by its constructor). */
    public boolean addFreshEntity(Entity entity) {
        if (entities.containsKey(entity.getUUID())) return false;
        entities.put(entity.getUUID(), entity);
        return true;
    }

    /** Called by Entity when it is removed. */
    public void entityRemoved(Entity entity) {
        entities.remove(entity.getUUID(), entity);
    }

    /** Entities in chunks listed in unloadedChunks are out of reach, as if not loaded. */
    private boolean reachable(Entity e) {
        return !e.isRemoved() && !unloadedChunks.contains(ChunkPos.containing(e.blockPosition()).pack());
    }

    public @Nullable Entity getEntity(UUID id) {
        Entity e = entities.get(id);
        return e != null && reachable(e) ? e : null;
    }

    /** Every stored entity, in the order added (stand-in helper). */
    public List<Entity> allEntities() {
        return new ArrayList<>(entities.values());
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (type.isInstance(e) && reachable(e) && e.getBoundingBox().intersects(box)) {
                T t = type.cast(e);
                if (filter.test(t)) out.add(t);
            }
        }
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, e -> true);
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (e != except && reachable(e) && e.getBoundingBox().intersects(box) && filter.test(e)) out.add(e);
        }
        return out;
    }

    // ---------------------------------------------------------------- ticking

    /** One tick: advance time, then tick every entity without a vehicle and ride-tick its passengers. */
    public void tick() {
        gameTime++;
        dayTime++;
        tickEntities();
    }

    protected void tickEntities() {
        for (Entity e : allEntities()) {
            if (e.isRemoved() || e.getVehicle() != null || !reachable(e)) continue;
            e.tick();
            tickPassengers(e);
        }
    }

    private void tickPassengers(Entity vehicle) {
        for (Entity p : List.copyOf(vehicle.getPassengers())) {
            if (p.isRemoved() || p.getVehicle() != vehicle) continue;
            p.rideTick();
            tickPassengers(p);
        }
    }
}
