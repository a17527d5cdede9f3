package game.world;

import game.render.Vec3;

/**
 * The ten neighbours of a cell in the grid: BACK is x-1, FRONT x+1, LEFT z-1 and RIGHT z+1, and
 * the four diagonals combine two of them.
 */
public enum Side {
    TOP(0, 1, 0),
    BOTTOM(0, -1, 0),
    LEFT(0, 0, -1),
    RIGHT(0, 0, 1),
    FRONT(1, 0, 0),
    BACK(-1, 0, 0),
    FRONT_RIGHT(1, 0, 1),
    FRONT_LEFT(1, 0, -1),
    BACK_RIGHT(-1, 0, 1),
    BACK_LEFT(-1, 0, -1);

    private final int x, y, z;

    private Side(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Slot of this side in a neighbour array of ten cells. */
    public final int index() {
        return ordinal();
    }

    /** The grid step to the neighbour; a new vector on each call. */
    public final Vec3 offset() {
        return new Vec3(x, y, z);
    }
}
