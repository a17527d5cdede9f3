package game.world;

import game.render.Vec3;

// Position holder for a placed structure.
public final class Placement {

    public Vec3 position;
    public float height = 0.0F;

    public Placement(Vec3 position) {
        // Keeps the given vector itself, not a copy.
        this.position = position;
    }

}
