/*
 * A melee weapon: attack creates a short-lived line strike starting right of and above the eye,
 * reaching 15 aim-lengths forward, and starts a 0.6-second cooldown. update counts the cooldown
 * down and makes the weapon ready again. The Weapon base tick calls update before it tests the
 * strikes.
 */
package game.combat.weapon;

import game.model.StaticModel;
import game.model.ModelLoader;
import game.render.LineSegment;
import game.render.Vec3;
import game.scene.SoundManager;

import org.lwjgl.opengl.GL11;

public final class Knife extends Weapon {

    private static int knifeTexture;

    private static StaticModel knifeModel;

    /** Seconds until the weapon is ready to swing again. */
    private float cooldown = 0;

    public Knife() {
        this.type = WeaponType.KNIFE;
    }

    public static void loadResources() {
        knifeModel = ModelLoader.loadModel("knife");
        knifeTexture = ModelLoader.loadTexture("knife");
    }

    @Override
    public final void update(float dt) {
        // Ready is set on the first update that finds the cooldown at or below zero, and any
        // negative overshoot is clamped to 0. Trace at dt 0.25: 0.6, 0.35, 0.1, -0.15, so the
        // fourth update sets ready.
        if (cooldown <= 0) {
            cooldown = 0;
            ready = true;
        } else {
            cooldown -= dt;
        }
    }

    @Override
    public final void render() {
        GL11.glPushMatrix();
        GL11.glTranslatef(-0.3f, 1.9f, -0.5f);
        GL11.glRotatef(-15, 1, 0, 0);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, knifeTexture);
        GL11.glScalef(2.5f, 2.5f, 2.5f);
        knifeModel.render();
        GL11.glPopMatrix();
    }

    @Override
    public final void attack(Vec3 eye, Vec3 aim, Vec3 right, Vec3 up) {
        ready = false;

        // One swing per 0.6 seconds
        cooldown = 0.6f;

        // The strike starts offset from the eye to the right and upward
        Vec3 origin = eye.plus(right.scaled(3)).plus(up.scaled(2));

        // The segment is 15 times the aim vector long, and the strike is given 0.2 seconds of
        // life.
        strikes.add(new Strike(
                new LineSegment(origin, origin.plus(aim.scaled(15))),
                rollDamage(), 0.2f));

        // Volume varies slightly between swings
        SoundManager.playSoundAtVolumeAndPitch(SoundManager.sfxKnife, null, (float) Math.random() * 0.3f + 0.75f, 0.3f);
    }
}
