package game.world;

/** What a wall face is made of; walls start as METAL and can be glazed to GLASS. */
public enum Material {
    METAL,
    GLASS
}
