/*
 * Tests station signs and benches through the World harness. Placing a sign makes
 * Stations.nameNear find it, and a click steps its name along StationSignBlockEntity.STOCK_NAMES.
 * The name survives save, load and client sync, and refused clicks leave it alone. Clicking a
 * bench seats the player on a SeatEntity, which is removed once the rider leaves or the bench
 * breaks. The static veto flag and cancelled counter are shared by every test through listeners
 * registered once, so tests reset veto and compare cancelled against a snapshot.
 */
package com.beldalio.cosyrail;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class StationTest {
    /**
     * While true, the BEFORE listener returns false and refuses the break;
     * aRefusedClickLeavesTheName expects this to refuse a sign click as well.
     */
    static boolean veto;
    static int cancelled;

    static {
        // Registered in a static initializer so each listener is added once per class load, not
        // once per test instance; JUnit builds a new StationTest for every test.
        PlayerBlockBreakEvents.BEFORE.register((level, player, pos, state, be) -> !veto);
        PlayerBlockBreakEvents.CANCELED.register((level, player, pos, state, be) -> cancelled++);
    }

    /**
     * World.use clicks the top of the block below pos, so the sign lands at pos; the cast expects
     * a StationSignBlockEntity to be there.
     */
    static StationSignBlockEntity sign(World w, BlockPos pos) {
        w.use(CosyRail.STATION_SIGN.asItem(), pos);
        return (StationSignBlockEntity) w.level.getBlockEntity(pos);
    }

    /**
     * Sets the name directly by loading a tag holding only Name, so a test can use names outside
     * the stock list.
     */
    static void load(StationSignBlockEntity sign, String name) {
        CompoundTag tag = new CompoundTag();
        tag.put("Name", name);
        sign.loadCustomOnly(new ValueInput(tag));
    }

    /**
     * Expected next stock name: the index plus one, wrapping modulo 16, so index 15 gives index 0.
     * A name not in the list has index -1 and so also maps to index 0.
     */
    static String next(String name) {
        int i = List.of(StationSignBlockEntity.STOCK_NAMES).indexOf(name);
        return StationSignBlockEntity.STOCK_NAMES[(i + 1) % 16];
    }

    static InteractionResult click(ServerPlayer p, BlockPos pos) {
        // An empty hand makes the click reach the block's own use action rather than an item's.
        p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        return p.useItemOn(InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    @Test
    void clickStepsTheSignToTheNextStockName() {
        World w = new World();
        BlockPos pos = new BlockPos(2, 64, 5);
        StationSignBlockEntity sign = sign(w, pos);
        String before = sign.name();
        assertEquals(before, Stations.nameNear(w.level, pos, 1), "placed sign is indexed");
        click(w.player, pos);
        assertEquals(next(before), sign.name());
        // The click must record pos in blockUpdates and put the new name into the update packet's
        // Name tag.
        assertTrue(w.level.blockUpdates.contains(pos), "clients are sent the new name");
        assertEquals(sign.name(), ((ClientboundBlockEntityDataPacket) sign.getUpdatePacket()).tag().getStringOr("Name", ""));

        // A name the test invents and "Elm Street" are both expected to step to "Maple Halt".
        load(sign, "Puddleby");
        click(w.player, pos);
        assertEquals("Maple Halt", sign.name());
        load(sign, "Elm Street");
        click(w.player, pos);
        assertEquals("Maple Halt", sign.name());
    }

    @Test
    void nameNearFindsTheNearestLoadedSignWithinTheRadius() {
        // Signs at z 5, 8 and 20 lie 5, 2 and 10 blocks from z 10. Within radius 12, "Near" wins;
        // within radius 1, nothing does. From z 19, "Far" is 1 block away. Breaking the z 8 sign
        // leaves "Mid" nearest, and unloading Mid's chunk leaves "Far".
        World w = new World();
        load(sign(w, new BlockPos(0, 64, 5)), "Mid");
        load(sign(w, new BlockPos(0, 64, 8)), "Near");
        load(sign(w, new BlockPos(0, 64, 20)), "Far");
        BlockPos from = new BlockPos(0, 64, 10);
        assertEquals("Near", Stations.nameNear(w.level, from, 12));
        assertEquals("Far", Stations.nameNear(w.level, new BlockPos(0, 64, 19), 12));
        assertNull(Stations.nameNear(w.level, from, 1));
        w.player.breakBlock(new BlockPos(0, 64, 8));
        assertEquals("Mid", Stations.nameNear(w.level, from, 12));
        // z 5 falls in chunk z 0 and z 20 in chunk z 1, so only the "Mid" sign is hidden.
        w.level.unloadedChunks.add(ChunkPos.containing(new BlockPos(0, 64, 5)).pack());
        assertEquals("Far", Stations.nameNear(w.level, from, 12));
    }

    @Test
    void signsAreForgottenWhenTheServerStops() {
        World w = new World();
        sign(w, new BlockPos(0, 64, 5));
        // After the server stops, even a search at the sign's own spot finds nothing.
        w.level.getServer().stop();
        assertNull(Stations.nameNear(w.level, new BlockPos(0, 64, 5), 4));
    }

    @Test
    void aRefusedClickLeavesTheName() {
        World w = new World();
        BlockPos pos = new BlockPos(2, 64, 5);
        StationSignBlockEntity sign = sign(w, pos);
        String name = sign.name();
        w.level.spawnProtected.add(pos);
        click(w.player, pos);
        assertEquals(name, sign.name(), "protected spot");
        w.level.spawnProtected.clear();

        int told = cancelled;
        veto = true;
        // try/finally resets veto even if the click throws; a stuck veto would refuse breaks in
        // every later test of the class.
        try {
            click(w.player, pos);
        } finally {
            veto = false;
        }
        assertEquals(name, sign.name(), "vetoed by a listener");
        assertEquals(told + 1, cancelled, "the listener hears of the cancel");

        w.player.setGameMode(GameType.ADVENTURE);
        click(w.player, pos);
        assertEquals(name, sign.name(), "adventure mode");
    }

    @Test
    void aSignKeepsItsNameThroughSaveAndLoad() {
        World w = new World();
        BlockPos pos = new BlockPos(2, 64, 5);
        StationSignBlockEntity sign = sign(w, pos);
        click(w.player, pos);
        // A fresh entity at the same spot and state loads only the saved tag, after a click has
        // moved the name off its placed value.
        StationSignBlockEntity fresh = new StationSignBlockEntity(pos, sign.getBlockState());
        fresh.loadCustomOnly(new ValueInput(sign.saveCustomOnly(w.level.registryAccess())));
        assertEquals(sign.name(), fresh.name());
        assertEquals(sign.saveCustomOnly(w.level.registryAccess()).get("Name"),
                sign.getUpdateTag(w.level.registryAccess()).get("Name"), "clients get the name too");
    }

    @Test
    void clickSeatsThePlayerAndTheSeatGoesWhenHeLeaves() {
        World w = new World();
        BlockPos bench = new BlockPos(0, 64, 2);
        w.use(CosyRail.BENCH.asItem(), bench);
        assertEquals(InteractionResult.SUCCESS_SERVER, click(w.player, bench));
        SeatEntity seat = (SeatEntity) w.player.getVehicle();
        // The seat sits at the block's x/z centre, BenchBlock.SEAT above the bench's floor level
        // of 64.
        assertEquals(new Vec3(0.5, 64 + BenchBlock.SEAT, 2.5), seat.position());
        w.tick(2);
        assertFalse(seat.isRemoved());
        assertEquals(seat.position(), w.player.position(), "the rider sits on the seat");

        w.player.stopRiding();
        // Dismounting puts the player one block toward -z from the bench centre, at floor height.
        assertEquals(new Vec3(0.5, 64, 1.5), w.player.position(), "stepped off in front");
        w.tick(1);
        assertTrue(seat.isRemoved());
    }

    @Test
    void anOccupiedBenchOrASneakingPlayerGetsNoSeat() {
        World w = new World();
        BlockPos bench = new BlockPos(0, 64, 2);
        w.use(CosyRail.BENCH.asItem(), bench);
        click(w.player, bench);
        ServerPlayer other = new ServerPlayer(w.level, "Other");
        // Other stands at the centre of (2, 64, 2), where the second bench is placed later.
        other.snapTo(2.5, 64, 2.5, 0, 0);
        w.level.addFreshEntity(other);
        assertEquals(InteractionResult.PASS, click(other, bench));
        assertFalse(other.isPassenger());
        assertEquals(InteractionResult.PASS, click(w.player, bench), "already seated");

        BlockPos second = new BlockPos(2, 64, 2);
        w.use(CosyRail.BENCH.asItem(), second);
        other.setShiftKeyDown(true);
        assertEquals(InteractionResult.PASS, click(other, second));
        assertFalse(other.isPassenger());
        // Exactly one SeatEntity exists in the level, so none of the refused clicks created one.
        assertEquals(1, w.level.allEntities().stream().filter(e -> e instanceof SeatEntity).count(), "no stray seats");
    }

    @Test
    void breakingTheBenchUnseatsTheRider() {
        World w = new World();
        BlockPos bench = new BlockPos(0, 64, 2);
        w.use(CosyRail.BENCH.asItem(), bench);
        click(w.player, bench);
        SeatEntity seat = (SeatEntity) w.player.getVehicle();
        ServerPlayer other = new ServerPlayer(w.level, "Other");
        // Breaking the bench while the first player is seated must dismount them and remove the
        // seat within one tick.
        other.breakBlock(bench);
        w.tick(1);
        assertFalse(w.player.isPassenger());
        assertTrue(seat.isRemoved());
    }
}
