/*
 * Places rolling stock of the item's StockType onto track. useOn finds the track at the clicked
 * block or the block above, leaves the client after that check, and on the server calls put, then
 * uses up one item when a car was placed. put centres a cursor on the track piece and points it
 * along the given direction. For unpowered stock it may move that cursor to sit just behind the
 * last car of a nearby powered train. It refuses if any stock within reach would overlap, spawns
 * the entity, and then tries to couple it. The tooltip shows the type's own line and a placement
 * hint.
 */
package com.beldalio.cosyrail;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/** Place on rail to put the stock onto it. An unpowered car placed behind an engine couples itself. */
public class StockItem extends Item {
    /**
     * Fixed for each item; it decides the entity type spawned, the car length and whether it may
     * couple.
     */
    public final StockType type;

    public StockItem(StockType type, Item.Properties properties) {
        super(properties);
        this.type = type;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos clicked = context.getClickedPos();
        Track.Piece piece = Track.at(level, clicked);
        // Clicking the block under a rail also works.
        if (piece == null) {
            piece = Track.at(level, clicked.above());
            // clicked moves up too, so put looks up the same rail position that was found here.
            clicked = clicked.above();
        }
        Player player = context.getPlayer();
        if (piece == null) {
            Out.tell(player, "needs_track");
            return InteractionResult.FAIL;
        }
        // The client stops after the track check; the server does the placing.
        if (!(level instanceof ServerLevel serverLevel)) {
            return InteractionResult.SUCCESS;
        }
        // Without a player the car faces +z.
        Vec3 look = player == null ? new Vec3(0, 0, 1) : player.getLookAngle();
        RollingStock stock = put(serverLevel, clicked, look, type, player);
        if (stock == null) {
            return InteractionResult.FAIL;
        }
        serverLevel.gameEvent(player, GameEvent.ENTITY_PLACE, stock.position());
        // One item is used only when a car was actually spawned.
        context.getItemInHand().consume(1, player);
        return InteractionResult.SUCCESS;
    }

    /**
     * Put a car on the rail at {@code clicked}, facing along {@code direction}. The player may be null.
     *
     * Unpowered stock placed close behind the last car of a powered train is coupled to that train.
     */
    public static @Nullable RollingStock put(ServerLevel level, BlockPos clicked, Vec3 direction,
                                             StockType type, @Nullable Player player) {
        Track.Piece piece = Track.at(level, clicked);
        if (piece == null) {
            Out.tell(player, "needs_track");
            return null;
        }
        if (!Guard.mayChange(level, clicked, player)) {
            return null;
        }
        Vec3 p0 = piece.at(0);
        Vec3 p1 = piece.at(piece.length());
        // outward is 0 when the direction points along the piece from its start to its end and 1
        // otherwise. With a piece running +z, a look of (0,0,-1) gives a dot of -1 and outward 1;
        // a look across the piece gives 0.
        int outward = p1.subtract(p0).dot(direction) >= 0 ? 0 : 1;
        // Centred on the piece.
        Track.Cursor cursor = new Track.Cursor(clicked, outward, piece.length() / 2, piece.branch());
        Vec3 centre = cursor.point(level);
        // Look for a powered train with room for one more car whose tail is right here.
        RollingStock cabAhead = null;
        if (!type.powered) {
            Set<RollingStock> near = new HashSet<>();
            // The box reaches 4 blocks beyond the clicked block each way, so only trains near the
            // click are considered.
            for (RollingStock found : level.getEntitiesOfClass(RollingStock.class, new AABB(clicked).inflate(4))) {
                RollingStock cab = found.lead();
                // The set drops the same cab found through several of its cars. Trains with six or
                // more followers are passed over, so a train takes another car only while it has
                // at most five.
                if (cab == null || !cab.type.powered || !near.add(cab) || cab.followers().size() >= RollingStock.MAX_CARS) {
                    continue;
                }
                // A lone cab is its own last car.
                RollingStock last = cab.followers().isEmpty() ? cab : cab.followers().getLast();
                if (last.cursor() == null) {
                    continue;
                }
                Track.Cursor snug = last.cursor().copy();
                // For example, a passenger carriage behind and a goods wagon added give 1.2 + 1.0
                // + 0.12 = 2.32.
                double spacing = StockType.spacing(last.type, type);
                // The full spacing must be travelled back along the track, not cut short.
                boolean free = Math.abs(Math.abs(snug.move(level, -spacing)) - spacing) < 1e-3;
                // The spot behind the tail must lie within 1.6 blocks of the clicked piece's
                // centre. The car then stands at that spot instead, and the first train that
                // qualifies wins.
                if (free && snug.point(level) != null && snug.point(level).distanceTo(centre) < 1.6) {
                    cursor = snug;
                    cabAhead = cab;
                    break;
                }
            }
        }
        // A car needs room: no other stock may overlap where it would stand.
        Vec3 dropAt = cursor.point(level);
        for (RollingStock other : level.getEntitiesOfClass(RollingStock.class, new AABB(clicked).inflate(4))) {
            // Cars are too close when their centres are nearer than half their summed lengths less
            // 0.05. Two goods wagons need 1.95, and their coupled spacing of 2.12 passes.
            if (other.railPoint().distanceTo(dropAt)
                    < (other.type.length + type.length) / 2 - 0.05) {
                Out.tell(player, "no_room");
                return null;
            }
        }
        // create can return null, in which case nothing is spawned and no item is used.
        RollingStock stock = CosyRail.ENTITY_TYPES.get(type).create(level, EntitySpawnReason.SPAWN_ITEM_USE);
        if (stock == null) {
            return null;
        }
        // The cursor is set before the entity joins the level.
        stock.setCursor(cursor);
        level.addFreshEntity(stock);
        // Coupling comes after spawning; if coupleBehind fails, the car stays where it was put,
        // uncoupled.
        if (cabAhead != null && stock.coupleBehind(level, cabAhead)) {
            level.playSound(null, stock.getX(), stock.getY(), stock.getZ(), CosyRail.COUPLE, SoundSource.NEUTRAL, 1, 1);
            // The count passed is the train's follower count after coupling.
            Out.tell(player, "coupled", cabAhead.followers().size());
        }
        return stock;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display,
                                Consumer<Component> tooltip, TooltipFlag flag) {
        // The key is built from the id, for example "tooltip.cosyrail.goods_wagon".
        tooltip.accept(Component.translatable("tooltip.cosyrail." + type.id()).withStyle(ChatFormatting.GRAY));
        tooltip.accept(Component.translatable("tooltip.cosyrail.put_on_track").withStyle(ChatFormatting.DARK_GRAY));
    }
}
