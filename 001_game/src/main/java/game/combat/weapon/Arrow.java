/*
 * Moves a projectile along its velocity each update and puffs smoke particles at random intervals
 * while it is in flight. It is marked landed when it reaches terrain height or gets more than 1000
 * units from the player's feet. Model and texture are static and shared, so loadResources must run
 * before any arrow is drawn. The Damage passed in is only stored and returned by getHit.
 */
package game.combat.weapon;

import game.combat.damage.Damage;
import game.shader.DebugValues;
import game.effects.EffectManager;
import game.effects.particles.Particle;
import game.engine.SceneRenderer;
import game.model.StaticModel;
import game.model.ModelLoader;
import game.render.LineSegment;
import game.render.Vec3;
import game.scene.SoundManager;
import game.terrain.ObjectManager;

import org.lwjgl.opengl.GL11;

public final class Arrow {

    /**
     * Shared by every arrow and set only by loadResources.
     */
    private static int arrowTexture;

    private static StaticModel arrowModel;

    private Vec3 position;
    private Vec3 velocity;
    private Damage hit;
    /**
     * Set by update or land and never cleared. Once true, no smoke spawns, the flight checks stop
     * and render draws nothing.
     */
    private boolean landed;
    /**
     * Seconds counted toward the next smoke puff; the constructor starts it between -0.05 and 0.
     */
    private float smokeTimer;

    public static void loadResources() {
        arrowModel = ModelLoader.loadModel("arrow");
        arrowTexture = ModelLoader.loadTexture("arrow");
    }

    public Arrow(Vec3 position, Vec3 velocity, Damage hit) {
        this.position = position;
        this.velocity = velocity;
        this.hit = hit;
        this.landed = false;

        // Random start offset so smoke trails are not in sync
        this.smokeTimer = -(float) Math.random() * 0.05f;
    }

    public final void update(float dt) {
        smokeTimer += dt;

        if (!landed) {
            // Subtracting 0.05 to 0.1 instead of zeroing keeps any overshoot and varies the gap.
            // For example, a timer of 0.06 less 0.08 leaves -0.02, so the next puff comes 0.07
            // seconds later.
            if (smokeTimer >= 0.05f) {
                // Spawn a particle near the arrow with a random upward drift
                Vec3 sprayPosition = position.plus(new Vec3(
                        Math.random() - 0.5, Math.random() - 0.5, Math.random() - 0.5));
                Vec3 sprayVelocity = new Vec3(Math.random() - 0.5, 1, Math.random() - 0.5);
                EffectManager.addBillboard(new Particle(sprayPosition, sprayVelocity, 10, 1.5f));

                smokeTimer -= 0.05f + Math.random() * 0.05f;
            }
        }

        // The step is velocity times 300 per second: with a unit velocity and dt 0.02 the arrow
        // moves 6 units.
        position.add(velocity.scaled(300 * dt));

        if (!landed) {
            // Beyond 1000 units from the player's feet the flight ends with no sound.
            if (position.distance(SceneRenderer.player.getFootPosition()) > 1000) {
                landed = true;
            }

            // Reaching terrain height ends the flight with a sound; both checks run in the same
            // update.
            if (position.y <= ObjectManager.getHeight(position.x, position.z)) {
                landed = true;
                SoundManager.playSoundAtVolumeAndPitch(SoundManager.sfxHurtFloor, position, 1.0f, 0.5f);
            }
        }
    }

    public final void render() {
        if (!landed) {
            // Arrow body is drawn emissive
            DebugValues.set("emissive", true);

            GL11.glPushMatrix();
            GL11.glTranslatef(position.x, position.y, position.z);

            // Orient the model along the travel direction
            velocity.applyRotation();

            GL11.glRotatef(180, 0, 1, 0);
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, arrowTexture);
            GL11.glScalef(5.5f, 5.5f, 5.5f);
            arrowModel.render();
            GL11.glPopMatrix();

            // Reset so that later draws are not emissive.
            DebugValues.set("emissive", false);
        }
    }

    /** Line segment from current position to the projected tip. */
    public final LineSegment getSegment() {
        // The tip lies 3.7 velocity-lengths ahead, for example 3.7 units for a unit velocity.
        return new LineSegment(position, position.plus(velocity.scaled(3.7f)));
    }

    public final Damage getHit() { return hit; }
    public final boolean isLanded() { return landed; }

    /** Same as isLanded. */
    public final boolean isStuck() { return landed; }

    /**
     * Ends the flight from outside the class, without the terrain sound.
     */
    public final void land() { landed = true; }
}
