package game.combat.weapon;

import game.combat.damage.Damage;
import game.effects.EffectManager;
import game.model.StaticModel;
import game.model.ModelLoader;
import game.render.Vec3;
import game.scene.SoundManager;

import org.lwjgl.opengl.GL11;

public final class Harpoon extends Weapon {

    private static int harpoonTexture;

    private static StaticModel harpoonModel;

    public Harpoon() {
        this.type = WeaponType.HARPOON;
        // One shot per reload: attack() sets ammo to 0 and reload() restores 1.
        this.maxAmmo = 1;
        this.ammo = maxAmmo;
    }

    public static void loadResources() {
        harpoonModel = ModelLoader.loadModel("harpoon");
        harpoonTexture = ModelLoader.loadTexture("harpoon");
    }

    @Override
    public final void update(float dt) {
        // Nothing to update; ammo is restored by reload()
    }

    @Override
    public final void render() {
        // Draw the gun body first
        GL11.glPushMatrix();
        GL11.glTranslatef(-0.3f, 0.03f, -1.1f);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, harpoonTexture);
        GL11.glScalef(5.5f, 5.5f, 5.5f);
        harpoonModel.render();
        GL11.glPopMatrix();

        // Then the loaded arrow, shown while there is ammo or the trigger is held
        GL11.glPushMatrix();
        GL11.glTranslatef(-0.3f, 2.5f, -2.0f);
        // The loaded arrow shows while ammo remains, or while the trigger is held.
        if (ammo > 0 || triggerHeld) {
            // Built each frame only for drawing, at the origin of this frame and aimed along -Z;
            // it is never updated.
            Arrow dummy = new Arrow(new Vec3(), new Vec3(0, 0, -1), new Damage());
            dummy.render();
        }
        GL11.glPopMatrix();
    }

    @Override
    public final void attack(Vec3 eye, Vec3 aim, Vec3 right, Vec3 up) {
        // The launch point is slightly above the eye
        Arrow shot = new Arrow(eye.plusValues(0, 0.4f, 0), aim, rollDamage());
        EffectManager.addProjectile(shot);

        // Volume ranges from 0.9 to 1.1.
        SoundManager.playSoundAtVolume(SoundManager.sfxHarpoon, null, (float) Math.random() * 0.2f + 0.9f);

        // Mark as in flight until reloaded
        thrown = true;
        // Clearing the trigger hides the loaded arrow until reload() or the next press.
        triggerHeld = false;
        ammo = 0;
    }
}
