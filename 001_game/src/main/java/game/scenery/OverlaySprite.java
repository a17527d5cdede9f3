/*
 * Draws a sea sponge model with its own texture, placed at a random yaw, tilt and size with a
 * randomly dimmed red tint. It has no bounds or parts, and update and onPlace do nothing.
 * loadResources must run before render or bindTexture. endHighlightRender clears the "highlight"
 * debug flag.
 */
package game.scenery;

import java.util.ArrayList;

import static org.lwjgl.opengl.GL11.*;

import game.collision.AxisAlignedBox;
import game.model.StaticModel;
import game.model.ModelLoader;
import game.shader.DebugValues;
import game.render.Vec3;

public final class OverlaySprite extends WorldObject {

    private static StaticModel model;
    private static int texture;

    // Props
    private float rotation = 0.f;
    private float tilt = 0.f;
    private float width = 1.f;
    private float height = 1.f;
    private Vec3 tint = new Vec3();

    /**
     * Constructor for setting a background sprite at a specific position
     * @param pos position of the sprite
     */
    public OverlaySprite(Vec3 pos) {
        position = new Vec3();
        // The sprite sits one unit below the given point.
        position.set(pos.plusValues(0, -1, 0));

        rotation = (float) (Math.random() * 360.f);
        tilt = (float) (Math.random() * 20.f);
        // Width runs from 3 up to 18 and applies to both x and z; height runs from 4 up to 10.
        width = 3.f + (float) (Math.random() * 15.f);
        height = 4.f + (float) (Math.random() * 6.f);
        tint = new Vec3(1, 0.1f, 0);
        // The scale factor lies in (0.6, 1]. For example, 0.8 gives a tint of (0.8, 0.08, 0).
        tint.scale(1 - (float) Math.random() * 0.4f);
    }

    public static void loadResources() {

        model = ModelLoader.loadModel("seaSponge");
        texture = ModelLoader.loadTexture("seaSponge");
    }

    @Override
    public final void update(float delta) {
    }

    @Override
    public final void render() {

        glPushMatrix();

        // Vertices are tilted about X first, then yawed, then stretched by width and height, then
        // moved.
        glColor4f(tint.x, tint.y, tint.z, 1);
        glTranslatef(position.x, position.y, position.z);
        glScalef(width, height, width);
        glRotatef(rotation, 0, 1, 0);
        glRotatef(tilt, 1, 0, 0);
        model.draw();

        glPopMatrix();
    }

    public static void bindTexture() {
        glBindTexture(GL_TEXTURE_2D, texture);
    }

    /**
     * Nothing in this class sets the flag; this only clears it.
     */
    public static void endHighlightRender() {
        DebugValues.setFlag("highlight", false);
    }

    @Override
    public final ArrayList getParts() {
        return null;
    }

    @Override
    public final AxisAlignedBox getLocalBounds() {
        return null;
    }

    @Override
    public final AxisAlignedBox getBounds() {
        return null;
    }

    @Override
    public final void onPlace() {
    }
}
