/*
 * Plain rail block whose one SHAPE state picks a flat, curved or sloped TrackShape and the stepped
 * box that goes with it. When a rail is placed by hand or through lay, bestShape looks at the
 * track on the four horizontal sides, each at level, one up or one down, scores it, and picks the
 * shape that joins the best of it. settleAround then reshapes free rails beside any unlinked end
 * so they meet the new piece, and follows on through each rail it changes. near and freeEnds tell
 * both methods what each neighbour is and whether its ends are already linked.
 */
package com.beldalio.cosyrail;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

/**
 * Plain rail. Places itself flat or sloped based on the track around it.
 */
public class TrackBlock extends Block implements Track.Shaped {

    /**
     * Stored by each constant's lowercase serialized name from TrackShape.
     */
    public static final EnumProperty<TrackShape> SHAPE =
            EnumProperty.create("shape", TrackShape.class);

    private static final VoxelShape FLAT = Block.box(0, 0, 0, 16, 2, 16);

    /**
     * Four 4 px deep steps climb from 2 to 8 px toward low z (north), so the low half of a slope
     * rises half a block. rotateHorizontal gives one copy per facing, looked up by the slope's
     * uphill side.
     */
    private static final Map<Direction, VoxelShape> LOW = Shapes.rotateHorizontal(Shapes.or(
            Block.box(0, 0, 12, 16, 2, 16),
            Block.box(0, 0, 8, 16, 4, 12),
            Block.box(0, 0, 4, 16, 6, 8),
            Block.box(0, 0, 0, 16, 8, 4)));

    /**
     * The upper half uses the same steps lifted by 8 px, from 10 to 16, so its top edge meets the
     * floor of the next block up.
     */
    private static final Map<Direction, VoxelShape> HIGH = Shapes.rotateHorizontal(Shapes.or(
            Block.box(0, 0, 12, 16, 10, 16),
            Block.box(0, 0, 8, 16, 12, 12),
            Block.box(0, 0, 4, 16, 14, 8),
            Block.box(0, 0, 0, 16, 16, 4)));

    private static final Map<TrackShape, VoxelShape> SHAPES = new EnumMap<>(TrackShape.class);
    static {
        for (TrackShape s : TrackShape.values()) {
            // Flat and curved shapes share FLAT. A slope takes the LOW or HIGH copy turned to its
            // uphill side; for example, HIGH_EAST maps to HIGH.get(EAST).
            SHAPES.put(s, !s.sloped() ? FLAT : (s.isHigh() ? HIGH : LOW).get(s.uphill()));
        }
    }

    public TrackBlock(BlockBehaviour.Properties props) {
        super(props);
        // A rail given no other choice lies north-south; placement and lay override this through
        // bestShape.
        registerDefaultState(stateDefinition.any().setValue(SHAPE, TrackShape.NORTH_SOUTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(SHAPE);
    }

    @Override
    public Track.Piece piece(BlockState state, BlockPos pos, int branch) {
        TrackShape s = state.getValue(SHAPE);
        // The branch is ignored because a plain rail has a single path, always between the shape's
        // a and b ports.
        return new Track.Piece(pos, s.a, s.b, 0, false);
    }

    @Override
    public int entering(BlockState state, Direction side) {
        // near treats a non-negative result as the piece opening toward that side. That gives 0
        // for either of the shape's two sides and -1 for the other two.
        return state.getValue(SHAPE).has(side) ? 0 : -1;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return SHAPES.get(state.getValue(SHAPE));
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // The placer's facing axis only breaks ties between otherwise equal joins. It is also the
        // straight used when no track is near.
        return defaultBlockState().setValue(SHAPE, bestShape(ctx.getLevel(), ctx.getClickedPos(),
                ctx.getHorizontalDirection().getAxis()));
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state,
            @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // Neighbours are reshaped only on the server. A placer that is not a player settles with a
        // null player.
        if (level instanceof ServerLevel server) {
            settleAround(server, pos, placer instanceof Player p ? p : null, 0);
        }
    }

    /** Lays a rail shaped to its surroundings and settles the track around it. */
    public static void lay(ServerLevel level, BlockPos pos, @Nullable Player player) {
        // There is no placer facing here, so the Z axis breaks ties and is the fallback straight.
        TrackShape shape = bestShape(level, pos, Direction.Axis.Z);
        level.setBlock(pos, CosyRail.TRACK.defaultBlockState().setValue(SHAPE, shape), Block.UPDATE_ALL);
        settleAround(level, pos, player, 0);
    }

    // ---------------------------------------------------------------- shape math

    /** A neighbouring piece of track, one step out from a free end. */
    record Near(Direction d, BlockPos pos, int dy, boolean faces, boolean free) {}

    /** The piece of track a free end at {@code pos} (facing {@code d}) will meet. */
    static @Nullable Near near(BlockGetter level, BlockPos pos, Direction d) {
        // The first Shaped block found wins even if it does not face this way, so track at level
        // hides track one up or one down.
        for (int dy : new int[] {0, 1, -1}) { // level first, then one up, then one down
            BlockPos q = pos.relative(d).above(dy);
            BlockState s = level.getBlockState(q);
            if (s.getBlock() instanceof Track.Shaped sh) {
                // faces asks whether the neighbour opens toward the side looking back at pos. free
                // is set only for plain rails that still have an unlinked end, so other shaped
                // pieces are never free.
                boolean faces = sh.entering(s, d.getOpposite()) >= 0;
                boolean free = s.getBlock() instanceof TrackBlock && freeEnds(level, q, s) > 0;
                return new Near(d, q.immutable(), dy, faces, free);
            }
        }
        return null;
    }

    /** How many of a piece's two ends are not linked to other track. */
    static int freeEnds(BlockGetter level, BlockPos pos, BlockState s) {
        // This is reached only for TrackBlock states, whose piece ignores the branch, so the count
        // is 0, 1 or 2.
        Track.Piece p = ((Track.Shaped) s.getBlock()).piece(s, pos, 0);
        int n = 0;
        for (int i = 0; i < 2; i++) if (!Track.linked(level, p, i)) n++;
        return n;
    }

    /** Whether a neighbour can be met by a flat rail. */
    private static boolean flatFor(Near n) {
        // level with this block, or one below and facing this way
        return n.dy == 0 || (n.dy == -1 && n.faces);
    }

    /**
     * The shape a rail at {@code pos} should take given the track around it.
     *
     * <p>Scores every pair of neighbours that can join, preferring neighbours that
     * face this block, then opposite pairs, then the preferred axis. Falls back to
     * the best single neighbour, or to a straight along {@code prefer} when there
     * is none.
     */
    public static TrackShape bestShape(BlockGetter level, BlockPos pos, Direction.Axis prefer) {
        List<Near> cands = new ArrayList<>(4);
        for (Direction d : Direction.Plane.HORIZONTAL) {
            Near n = near(level, pos, d);
            // A neighbour that neither faces this block nor has a free end is ignored entirely.
            if (n != null && (n.faces || n.free)) cands.add(n);
        }
        if (cands.isEmpty()) return TrackShape.straight(prefer);

        Near p = null;
        Near q = null;
        int best = -1;
        for (int i = 0; i < cands.size(); i++) for (int j = i + 1; j < cands.size(); j++) {
            Near a = cands.get(i);
            Near b = cands.get(j);
            boolean opposite = a.d == b.d.getOpposite();
            // An opposite pair can always be joined by a straight or a slope. A corner pair needs
            // both neighbours reachable flat, since curves have no sloped form.
            if (!opposite && !(flatFor(a) && flatFor(b))) continue;

            // facing neighbours weigh most, then a through line, then the preferred axis
            int score = 4 * ((a.faces ? 1 : 0) + (b.faces ? 1 : 0))
                    + (opposite ? 2 : 0)
                    + (a.d.getAxis() == prefer ? 1 : 0);
            // Strict greater-than keeps the first of equal pairs in Direction.Plane.HORIZONTAL
            // order. For example, with prefer Z, a facing north neighbour plus a free south one
            // scores 4+2+1=7, while facing neighbours north and east score 8+0+1=9, so the curve
            // wins. Only a's axis counts toward prefer.
            if (score > best) {
                best = score; p = a; q = b;
            }
        }
        // This is reached only when no pair qualified, so best is still -1 and any candidate beats
        // it. p is set after this because cands is not empty.
        if (p == null) {
            for (Near a : cands) {
                int score = 4 * (a.faces ? 1 : 0) + (a.d.getAxis() == prefer ? 1 : 0);
                if (score > best) {
                    best = score; p = a;
                }
            }
        }

        // A pair that is not opposite is a corner, joined by the curve between the two sides.
        if (q != null && q.d != p.d.getOpposite()) {
            TrackShape c = TrackShape.curve(p.d, q.d);
            if (c != null) return c;
        }
        for (Near n : q == null ? new Near[] {p} : new Near[] {p, q}) {
            // A neighbour one up needs the high half, whose upper end at height 2 meets the next
            // block's floor. For example, rail one up to the north gives HIGH_NORTH.
            if (n.dy == 1) return TrackShape.slope(n.d, true);
        }
        // Beside a high slope rising away from here: lead up to it with a low slope.
        for (Direction d : new Direction[] {p.d, p.d.getOpposite()}) {
            // This checks only at the same level, on p's side and the far side. A HIGH slope next
            // door whose uphill points away starts at height 1, which is where a LOW slope toward
            // it ends.
            BlockState s = level.getBlockState(pos.relative(d));
            if (s.getBlock() instanceof TrackBlock && s.getValue(SHAPE).isHigh()
                    && s.getValue(SHAPE).uphill() == d) {
                return TrackShape.slope(d, false);
            }
        }
        // Otherwise the rail is a flat straight along p's axis. This covers an opposite pair, a
        // lone neighbour, and a facing neighbour one below.
        return TrackShape.straight(p.d.getAxis());
    }

    /**
     * Reshapes free rails beside the unlinked ends of the piece at {@code pos} so
     * they meet it, walking on through each rail it reshapes up to a few steps deep.
     * Points also settle the rail beyond the end of their other branch.
     */
    static void settleAround(ServerLevel level, BlockPos pos,
            @Nullable Player player, int depth) {
        BlockState me = level.getBlockState(pos);
        if (!(me.getBlock() instanceof Track.Shaped sh)) return;
        // This uses the currently selected branch, so points settle only the path they are set to
        // here; the other branch is handled below.
        Track.Piece mine = sh.piece(me, pos, sh.current(me));
        for (int i = 0; i < 2; i++) {
            Track.Port end = mine.port(i);
            // linked ends, and a second end marked as a dead end, are left alone
            if (Track.linked(level, mine, i) || (i == 1 && mine.deadEnd())) continue;

            Near n = near(level, pos, end.side());
            // Only free plain rails are reshaped, and Guard.mayChange may refuse the change for
            // this player.
            if (n == null || !n.free) continue;
            BlockState ns = level.getBlockState(n.pos);
            if (!(ns.getBlock() instanceof TrackBlock) || !Guard.mayChange(level, n.pos, player)) continue;

            TrackShape now = ns.getValue(SHAPE);
            // The neighbour's own a-side axis is passed as the preference, so a rail with nothing
            // better to join keeps its orientation.
            TrackShape want = bestShape(level, n.pos, now.a.side().getAxis());
            if (want != now) {
                level.setBlock(n.pos, ns.setValue(SHAPE, want), Block.UPDATE_ALL);
                // The walk follows only rails that actually changed. Calls at depth 0, 1, 2 and 3
                // may each reshape a rail, but only the first three recurse, so each unlinked end
                // reshapes at most four rails in a row.
                if (depth < 3) settleAround(level, n.pos, player, depth + 1); // settle on from the reshaped rail
            }
        }

        // Points also settle the rail beyond the end of their other branch, from the top call only.
        if (sh instanceof PointsBlock && depth == 0) {
            // 1 - current picks the branch not in use, and its b end is the one followed.
            Track.Piece other = sh.piece(me, pos, 1 - sh.current(me));
            Near n = near(level, pos, other.b().side());
            if (n != null && n.free && level.getBlockState(n.pos).getBlock() instanceof TrackBlock
                    && Guard.mayChange(level, n.pos, player)) {
                BlockState ns = level.getBlockState(n.pos);
                TrackShape want = bestShape(level, n.pos, ns.getValue(SHAPE).a.side().getAxis());
                if (want != ns.getValue(SHAPE)) {
                    level.setBlock(n.pos, ns.setValue(SHAPE, want), Block.UPDATE_ALL);
                    // The walk continues at depth 1, giving this branch the same limited walk as a
                    // rail reshaped in the loop above.
                    settleAround(level, n.pos, player, 1);
                }
            }
        }
    }
}
