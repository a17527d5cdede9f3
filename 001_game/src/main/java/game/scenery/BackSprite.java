package game.scenery;

import java.util.ArrayList;

import static org.lwjgl.opengl.GL11.*;

import game.collision.AxisAlignedBox;
import game.model.ModelLoader;
import game.model.Vertex;
import game.render.Vec3;
import game.render.Vector2;

/**
 * A large plant of two crossed quads. Its quads are merged with the others of the chunk into one
 * mesh, so it draws nothing itself.
 */
public final class BackSprite extends WorldObject {

    private static int texture = 0;

    private ArrayList parts;

    public BackSprite(Vec3 pos) {
        position = new Vec3();
        position.set(pos);
        parts = crossedQuads(position, 6.f + (float) (Math.random() * 6), 10.f + (float) (Math.random() * 10));
    }

    /**
     * Two upright quads through the foot, at a random yaw and at right angles to each other;
     * coordinates stay those of the foot (chunk-local).
     */
    static ArrayList crossedQuads(Vec3 foot, float width, float height) {
        ArrayList quads = new ArrayList();
        double yaw = Math.random() * Math.PI;
        for (int i = 0; i < 2; i++) {
            float dx = (float) Math.cos(yaw + i * Math.PI / 2) * width / 2;
            float dz = (float) Math.sin(yaw + i * Math.PI / 2) * width / 2;
            quads.add(new Vertex(foot.plusValues(-dx, height, -dz), new Vector2(0, 0)));
            quads.add(new Vertex(foot.plusValues(-dx, 0, -dz), new Vector2(0, 1)));
            quads.add(new Vertex(foot.plusValues(dx, 0, dz), new Vector2(1, 1)));
            quads.add(new Vertex(foot.plusValues(dx, height, dz), new Vector2(1, 0)));
        }
        return quads;
    }

    /** Loads the texture on first use; both faces of the quads are drawn. */
    public static void beginRender() {
        if (texture == 0) texture = ModelLoader.loadTexture("backSprite");
        glBindTexture(GL_TEXTURE_2D, texture);
        glDisable(GL_CULL_FACE);
    }

    public static void endRender() {
        glEnable(GL_CULL_FACE);
    }

    @Override
    public final ArrayList getParts() {
        return parts;
    }

    @Override
    public final void update(float delta) {
    }

    @Override
    public final void render() {
    }

    @Override
    public final AxisAlignedBox getBounds() {
        return null;
    }

    @Override
    public final AxisAlignedBox getLocalBounds() {
        return null;
    }

    @Override
    public final void onPlace() {
    }
}
