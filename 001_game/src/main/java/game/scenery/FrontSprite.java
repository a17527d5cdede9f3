package game.scenery;

import java.util.ArrayList;

import static org.lwjgl.opengl.GL11.*;

import game.collision.AxisAlignedBox;
import game.model.ModelLoader;
import game.render.Vec3;

/**
 * A small plant of two crossed quads. Its quads are merged with the others of the chunk into one
 * mesh, so it draws nothing itself.
 */
public final class FrontSprite extends WorldObject {

    private static int texture = 0;

    private ArrayList parts;

    public FrontSprite(Vec3 pos) {
        position = new Vec3();
        position.set(pos);
        parts = BackSprite.crossedQuads(position, 3.f + (float) (Math.random() * 3), 4.f + (float) (Math.random() * 4));
    }

    /** Loads the texture on first use; both faces of the quads are drawn. */
    public static void beginRender() {
        if (texture == 0) texture = ModelLoader.loadTexture("frontSprite");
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
