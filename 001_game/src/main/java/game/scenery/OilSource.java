/*
 * Draws an oil source as a ring of rocks and emits bursts of ribbon effects from a separate source
 * point. It also lets a nearby player who carries an oil can refill it. update drives both,
 * reading the shared static SceneRenderer.player. The model is static and must be loaded through
 * loadResources before render.
 */
package game.scenery;

import java.util.ArrayList;

import static org.lwjgl.opengl.GL11.*;

import game.collision.AxisAlignedBox;
import game.effects.EffectManager;
import game.effects.particles.Ribbon;
import game.engine.SceneRenderer;
import game.engine.Textures;
import game.gui.Messages;
import game.item.ItemType;
import game.input.KeyBindings;
import game.model.StaticModel;
import game.model.ModelLoader;
import game.render.Vec3;

public final class OilSource extends WorldObject {

    private Vec3 source;

    // Animation
    private float timer = 0.f;

    // Models
    private static StaticModel model;

    /**
     * Constructor for oil sources.
     * @param position base position of source
     * @param source position to draw ribbons from
     */
    public OilSource(Vec3 position, Vec3 source) {
        this.position = position.copy();
        // Unlike position, source is stored as passed, so later changes to that Vec3 move the
        // ribbon origin and the interaction range.
        this.source = source;
    }

    /**
     * Loads the shared model for oil sources.
     */
    public static void loadResources() {
        model = ModelLoader.loadModel("rock1");
    }

    @Override
    public final void update(float delta) {

        // Subtracting the period instead of zeroing keeps the remainder. For example, a delta of
        // 0.2 emits one burst and leaves 0.05. A single update emits at most one burst, so a large
        // delta drains over the following frames.
        timer += delta;

        if (timer >= 0.15f) {
            timer -= 0.15f;

            for (int c = 0; c < 3; c++) {

                // Each ribbon starts at source, pointing up with x and z offsets between -0.15 and
                // 0.15.
                Ribbon ribbon = new Ribbon(source,
                        new Vec3((Math.random() - 0.5) * 0.3f, 1, (Math.random() - 0.5) * 0.3f),
                        40.f, 3.5f);
                EffectManager.addRibbon(ribbon);
            }
        }

        // Distance is measured from the ribbon source, not the base position. Only a player with
        // an oil can is prompted.
        if (SceneRenderer.player != null && SceneRenderer.player.getFootPosition().distance(source) < 60.f && SceneRenderer.player.findItem(ItemType.OIL_CAN) != null) {

            // An amount below 1.0 prompts a refill with the bound key's name; 1.0 or more reports
            // the can as full.
            if (SceneRenderer.player.findItem(ItemType.OIL_CAN).getAmount() < 1.f) {
                // Player can refill their oil can.
                Messages.show(KeyBindings.getKeyName("Interaction") + " - Fill up oil can");

            } else {
                Messages.show("Oil can is full");
            }

            // Each update in which interact reads as pressed while in range adds 1.0 to the can's
            // amount.
            if (SceneRenderer.player.isInteractPressed()) {
                SceneRenderer.player.findItem(ItemType.OIL_CAN).addAmount(1.f);
            }
        }
    }

    @Override
    public final void render() {
        glPushMatrix();
        glTranslatef(position.x, position.y, position.z);
        glScalef(2.5f, 2.5f, 2.5f);
        // Five 72-degree turns cover 360 degrees. Each rock sits 2 model units, or 5 after
        // scaling, from the centre. Translating back after each draw keeps the next turn pivoting
        // on the centre.
        for (int c = 0; c < 5; c++) {
            glRotatef(72.f, 0, 1, 0);
            glTranslatef(2, 0, 0);
            model.draw();
            glTranslatef(-2, 0, 0);
        }
        glPopMatrix();
    }

    @Override
    public final void onPlace() {
    }

    @Override
    public final ArrayList getParts() {
        return null;
    }

    public static void bindTexture() {
        glBindTexture(GL_TEXTURE_2D, Textures.oilTexture);
    }

    @Override
    public final AxisAlignedBox getLocalBounds() {
        return null;
    }

    @Override
    public final AxisAlignedBox getBounds() {
        return null;
    }
}
