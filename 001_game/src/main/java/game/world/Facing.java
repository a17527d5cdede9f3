package game.world;

/**
 * The four horizontal directions a face can turn to, named as the sides they point at.
 */
public enum Facing {
    FRONT,
    RIGHT,
    BACK,
    LEFT;

    /** The neighbour slot of the side with the same name. */
    public final int index() {
        return Side.valueOf(name()).index();
    }
}
