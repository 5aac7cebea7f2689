/*
 * Models rails as pieces. Each block implementing Shaped reports a Piece with two ports for each
 * branch, and a Piece turns a run distance into a world position along a straight slope or a
 * quarter circle. next finds the piece joined across a port: it tries the neighbouring block at
 * the same level, then one up, then one down, and accepts the first piece whose port faces back at
 * the same absolute half-step height. Cursor uses next to slide a position across seams in either
 * direction. Lookups return null instead of touching unloaded chunks, which ends a chain at that
 * point.
 */
package com.beldalio.cosyrail;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/** The track model: every track block reports a piece with two ports, and pieces link to their
 *  neighbours across matching ports. A port's height is given in half-steps above the block's
 *  floor, so sloped and level pieces join by comparing absolute half-step heights. */
public final class Track {
    private Track() {}

    /** Height of the running surface above a piece's floor, in blocks. */
    public static final double H = 0.125;

    /** One end of a piece: the face it opens to and how many half-steps above the block's floor. */
    public record Port(Direction side, int half) {}

    /** Anything that can report "I'm a track piece". */
    public interface Shaped {
        Piece piece(BlockState state, BlockPos pos, int branch);
        /** The branch entered from the given face, or a negative value if that face can't be
         *  entered. */
        int entering(BlockState state, Direction from);
        /** The branch the block is currently set to. */
        default int current(BlockState state) { return 0; }
    }

    /** A piece drawn at a block position. */
    public record Piece(BlockPos pos, Port a, Port b, int branch, boolean deadEnd) {
        /**
         * Index 0 gives a, and any other index gives b.
         */
        public Port port(int i) { return i == 0 ? a : b; }
        /** A piece that turns 90° rather than running straight. */
        public boolean curve() { return a.side().getAxis() != b.side().getAxis(); }

        /** Length along the running surface: straight pieces along their slope, turning pieces
         *  the quarter arc connecting their ends. */
        public double length() {
            // This is a quarter circle of radius 0.5, a quarter of 2π·0.5, about 0.785 blocks.
            if (curve()) return Math.PI / 4.0;
            // Each piece spans one block horizontally, and rise is the half-step difference
            // converted to blocks. Ports at half 0 and half 2 give a rise of 1 and a length of √2,
            // about 1.414.
            double rise = (b.half() - a.half()) / 2.0;
            return Math.sqrt(1.0 + rise * rise);
        }

        /** Absolute position at run u (0..length) measured from the first port. */
        public Vec3 at(double u) {
            // u is clamped to the piece, so a distance before or beyond it lands on a port.
            double k = Math.max(0, Math.min(1, u / length()));
            Direction da = a.side(), db = b.side();
            double x, z;
            if (curve()) {
                // quarter circle centred on the block corner between the two ports
                double cx = 0.5 + 0.5 * da.getStepX() + 0.5 * db.getStepX();
                double cz = 0.5 + 0.5 * da.getStepZ() + 0.5 * db.getStepZ();
                double ang = k * Math.PI / 2.0;
                double c = Math.cos(ang), s = Math.sin(ang);
                x = cx - 0.5 * db.getStepX() * c - 0.5 * da.getStepX() * s;
                z = cz - 0.5 * db.getStepZ() * c - 0.5 * da.getStepZ() * s;
            } else {
                // A straight run goes linearly from the middle of a's edge to the middle of b's
                // edge.
                x = 0.5 + 0.5 * (da.getStepX() + (db.getStepX() - da.getStepX()) * k);
                z = 0.5 + 0.5 * (da.getStepZ() + (db.getStepZ() - da.getStepZ()) * k);
            }
            // Height rises linearly in half-steps, each worth half a block, on top of H.
            double y = H + (a.half() + (b.half() - a.half()) * k) / 2.0;
            return new Vec3(pos.getX() + x, pos.getY() + y, pos.getZ() + z);
        }
    }

    /** Chunk-loaded check, so lookups never force a chunk load. Getters that are not a Level
     *  always count as loaded. */
    private static boolean loaded(BlockGetter level, BlockPos pos) {
        return !(level instanceof Level l) || l.isLoaded(pos);
    }

    /** The piece at a position for one branch. */
    public static @Nullable Piece at(BlockGetter level, BlockPos pos, int branch) {
        if (!loaded(level, pos)) return null;
        BlockState state = level.getBlockState(pos);
        return state.getBlock() instanceof Shaped sh ? sh.piece(state, pos.immutable(), branch) : null;
    }

    /** The piece for the branch the block is currently set to. */
    public static @Nullable Piece at(BlockGetter level, BlockPos pos) {
        if (!loaded(level, pos)) return null;
        BlockState state = level.getBlockState(pos);
        return state.getBlock() instanceof Shaped sh ? sh.piece(state, pos.immutable(), sh.current(state)) : null;
    }

    /** Whether a block participates in the chain at all. */
    public static boolean isTrack(BlockState state) {
        return state.getBlock() instanceof Shaped;
    }

    /** The piece across one port and the piece's own port facing back across the seam. */
    public record Link(Piece piece, int port) {}

    /** The piece joined to this one across one of its ports, or null at a dead end, at an
     *  unloaded position or where no matching track follows. */
    public static @Nullable Link next(BlockGetter level, Piece piece, int portIndex) {
        // Port 1 of a dead-end piece has nothing beyond it.
        if (portIndex == 1 && piece.deadEnd()) return null;
        Port out = piece.port(portIndex);
        // Height is absolute and counted in half-steps. A port at half 2 on y=64 gives 130, which
        // matches a neighbour at y=65 with its port at half 0.
        int h = 2 * piece.pos().getY() + out.half();
        BlockPos base = piece.pos().relative(out.side());
        Direction back = out.side().getOpposite();
        for (int dy : new int[]{0, 1, -1}) {                 // same level first, then up/down a step
            BlockPos q = base.above(dy);
            // The first unloaded candidate ends the search, even if a later height would be
            // loaded.
            if (!loaded(level, q)) return null;              // never reach into unloaded chunks
            BlockState state = level.getBlockState(q);
            if (!(state.getBlock() instanceof Shaped sh)) continue;
            int entry = sh.entering(state, back);            // the branch entered from this side
            if (entry < 0) continue;
            Piece p = sh.piece(state, q, entry);
            // A port joins only if it faces back across the seam at the same height, and a
            // neighbour's dead-end port 1 is never accepted. The returned index is the neighbour's
            // entry port.
            for (int i = 0; i < 2; i++) {
                Port port = p.port(i);
                if (port.side() == back
                        && 2 * q.getY() + port.half() == h
                        && !(i == 1 && p.deadEnd())) return new Link(p, i);
            }
        }
        return null;
    }

    /** Whether anything is joined across a port. */
    public static boolean linked(BlockGetter level, Piece piece, int portIndex) {
        return next(level, piece, portIndex) != null;
    }

    /** A position riding the chain of pieces. */
    public static final class Cursor {
        public BlockPos pos;
        /** The port the cursor's distance is measured from. */
        public int from;
        /** Distance travelled in the piece's own from→to direction, 0..length. */
        public double s;
        /**
         * This is the branch of the piece the cursor is on. piece() looks up this branch rather
         * than the block's current setting.
         */
        public int branch;

        public Cursor(BlockPos pos, int from, double s, int branch) {
            this.pos = pos.immutable();
            this.from = from;
            this.s = s;
            this.branch = branch;
        }

        public Cursor copy() { return new Cursor(pos, from, s, branch); }
        public void set(Cursor o) { pos = o.pos; from = o.from; s = o.s; branch = o.branch; }

        public @Nullable Piece piece(BlockGetter level) { return Track.at(level, pos, branch); }

        public @Nullable Vec3 point(BlockGetter level) {
            Piece p = piece(level);
            if (p == null) return null;
            // Pieces measure from port 0, so a cursor counting from port 1 is flipped: s = 0.2 on
            // a piece of length 1 gives the point at 0.8.
            return p.at(from == 0 ? s : p.length() - s);
        }

        /** Move along the chain until the distance is used up, stopping at dead ends and broken
         *  track. Returns the distance actually travelled. */
        public double move(BlockGetter level, double d) {
            // Returns 0 without moving when the cursor's own piece is missing or unloaded.
            Piece p = piece(level);
            if (p == null) return 0;
            // start is where s began on the current piece. Each seam crossing adds the distance
            // covered on the piece being left to travelled.
            double start = s;
            double travelled = 0;
            s += d;
            int guard = 0;
            // guard caps the seam crossings at 64 per call, and the count is shared by both loops.
            while (s > p.length() && guard++ < 64) {
                Link l = Track.next(level, p, 1 - from); // leave through the far port
                // At a dead end the cursor stops on the far port and reports only the distance it
                // covered.
                if (l == null) { travelled += p.length() - start; s = p.length(); return travelled; }
                travelled += p.length() - start;
                s -= p.length();
                p = l.piece();
                pos = p.pos();
                branch = p.branch();
                // The neighbour is entered through l.port, which becomes the port that s is
                // measured from.
                from = l.port();
                start = 0;
            }
            // Backward example on unit-length pieces: s=0.2 with d=-0.5 gives s=-0.3. The crossing
            // adds -0.2, s becomes 0.7 on the neighbour with start 1, and the result is -0.2 +
            // (0.7 - 1) = -0.5.
            while (s < 0 && guard++ < 64) {
                Link l = Track.next(level, p, from);     // leave back through the near port
                if (l == null) { travelled -= start; s = 0; return travelled; }
                travelled -= start;
                p = l.piece();
                pos = p.pos();
                branch = p.branch();
                from = 1 - l.port();                     // measured from the neighbour's far port
                // Adding the length places the overshoot measured back from the neighbour's far
                // end.
                s += p.length();
                start = p.length();
            }
            // Forward example: s=0.8 on a unit piece with d=0.5. The crossing adds 0.2 and leaves
            // s=0.3 with start 0, so the result is 0.5.
            return travelled + (s - start);
        }

        @Override
        public String toString() {
            return pos.toShortString() + " from " + from + " s " + String.format("%.2f", s)
                    + (branch != 0 ? " branch " + branch : "");
        }
    }
}
