/*
 * Draws a decorative rock with a random yaw, size and grey shade fixed at construction. It has no
 * bounds or parts and does nothing on update or placement. Every instance shares one model, which
 * loadResources must load before any render. render binds no texture itself; bindTexture binds the
 * rock texture.
 */
package game.scenery;

import java.util.ArrayList;

import static org.lwjgl.opengl.GL11.*;

import game.collision.AxisAlignedBox;
import game.engine.Textures;
import game.model.StaticModel;
import game.model.ModelLoader;
import game.render.Vec3;

public final class ForeSprite extends WorldObject {

    // Model
    private static StaticModel model;

    // Props
    private float rotation = 0.f;
    private float scale = 1.f;
    private float shade = 1.f;

    /**
     * Constructor for setting a foreground sprite at a specific position
     * @param pos position of the sprite
     */
    public ForeSprite(Vec3 pos) {
        position = new Vec3();
        position.set(pos);

        // Yaw in degrees about Y, from 0 up to 180.
        rotation = (float) (Math.random() * 180);
        scale = 1.f + (float) (Math.random() * 1.5f);
        // Grey level from 0.25 up to 0.5, because Math.random() / 4 stays below 0.25.
        shade = (float) (Math.random() / 4 + 0.25f);
    }

    public static void loadResources() {
        model = ModelLoader.loadModel("rock1");
    }

    @Override
    public final void update(float delta) {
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
    public final ArrayList getParts() {
        return null;
    }

    public static void bindTexture() {
        glBindTexture(GL_TEXTURE_2D, Textures.rockTexture);
    }

    @Override
    public final void render() {
        glPushMatrix();

        // glPushMatrix does not save the colour, so this shade stays set after glPopMatrix.
        glColor4f(shade, shade, shade, 1);
        glTranslatef(position.x, position.y, position.z);
        glScalef(scale, scale, scale);
        glRotatef(rotation, 0, 1, 0);

        model.draw();

        glPopMatrix();
    }

    @Override
    public final void onPlace() {
    }
}
