/*
 * Places one vine at a ground point, tilted along that point's normal at a random size, all
 * sharing one static model and texture. loadAssets must run before any render. Per batch,
 * beginRender binds the texture and sets the wave uniforms on the program bound last, each vine's
 * render draws it, and endRender turns the wave off again.
 */
package game.scenery;

import java.util.ArrayList;

import static org.lwjgl.opengl.GL11.*;

import game.collision.AxisAlignedBox;
import game.model.StaticModel;
import game.model.ModelLoader;
import game.shader.DebugValues;
import game.render.Vec3;

/**
 * A vine standing along the ground's normal, swaying like the algae.
 */
public final class VineSprite extends WorldObject {

    private static StaticModel model;
    private static int texture;

    private Vec3 angles;
    private float scale = 1.f;

    public VineSprite(Vec3 pos, Vec3 normal) {
        position = new Vec3();
        position.set(pos);
        angles = normal.toAngles();
        // Uniform in [2, 4).
        scale = 2.f + (float) (Math.random() * 2);
    }

    public static void loadAssets() {
        model = ModelLoader.loadModel("vine");
        texture = ModelLoader.loadTexture("vine");
    }

    public static void beginRender() {
        glBindTexture(GL_TEXTURE_2D, texture);
        // DebugValues writes to the program bound last, so the caller must bind the vine's program
        // before this call.
        DebugValues.set("wave", true);
        DebugValues.set("factor", 1.0);
        DebugValues.set("offset", 0.0);
        DebugValues.set("height", 10.0);
        DebugValues.set("amplitude", 2.0);
    }

    public static void endRender() {
        DebugValues.set("wave", false);
    }

    @Override
    public final void render() {
        glPushMatrix();
        // GL applies the last transform first, so the model is scaled, pitched, yawed about y,
        // then moved to the foot.
        glTranslatef(position.x, position.y, position.z);
        glRotatef(angles.y, 0, 1, 0);
        glRotatef(angles.x + 90, 1, 0, 0);
        glScalef(scale, scale, scale);
        model.draw();
        glPopMatrix();
    }

    @Override
    public final void update(float delta) {
    }

    @Override
    public final ArrayList getParts() {
        // No quads, so unlike the merged sprites the vine is drawn by its own render.
        return null;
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
