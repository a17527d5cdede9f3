package game.world;

/** Kinds of face a wall cell can hold. */
public enum WallType {
    FLOOR,
    WALL,
    ACUTE_ANGLE_WALL,
    OBTUSE_ANGLE_WALL,
    PILLAR,
    OUTSIDE_PILLAR,
    ROOF,
    TOP,
    BOTTOM,
    /**
     * A WATER face marks the cell that neighbouring hatches and ladders face.
     */
    WATER,
    HATCH,
    LADDER,
    WORKSHOP_TABLE,
    PLANT_POT
}
