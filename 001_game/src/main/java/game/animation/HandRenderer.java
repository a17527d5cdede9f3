/*
 * Keeps two HeldWeapon hands in step with the player and draws them in first person. The hand
 * built with true carries no weapons; the one built with false holds the weapons and does all
 * firing, reloading and switching. update ticks both hands, moves them into a swimming, running or
 * idle action from the player's state, and stores the world points used for drawing and for attack
 * origins. render then draws both hands from that stored point, mirroring the second one.
 */
package game.animation;

import game.combat.weapon.WeaponType;
import game.shader.DebugValues;
import game.engine.Camera;
import game.engine.SceneRenderer;
import game.render.Vec3;

import org.lwjgl.opengl.GL11;

public final class HandRenderer {

    private Player player;
    private float cooldown = 0;
    private HeldWeapon primaryHand;
    private HeldWeapon secondaryHand;
    private Vec3 leftHandPos = new Vec3();
    private Vec3 handPos = new Vec3();

    public HandRenderer(Player player) {
        this.player = player;

        primaryHand = new HeldWeapon(true);
        secondaryHand = new HeldWeapon(false);
    }

    public final void update(float delta) {

        primaryHand.update(delta);
        secondaryHand.update(delta);

        Vec3 up = player.getNormal();
        Vec3 right = player.getRightDirection();

        // Two units ahead, 2.2 down and two against getRightDirection, which points to the
        // screen's left, so at the secondary hand; used as the attack origin in tryFireSecondary.
        leftHandPos = player.getEyePosition().plus(player.getLookDirection().scaled(2).plus(up.scaled(-2.2f).plus(right.scaled(-2))));

        // While cooldown is positive it only counts down and the hands keep their action; at zero
        // it is clamped and the action is chosen again every frame. HeldWeapon ignores these calls
        // while an attack or reload is in progress.
        if (cooldown > 0) {
            cooldown -= delta;
        } else {
            cooldown = 0;

            if (player.isJumping()) {
                primaryHand.startSwimming();
                secondaryHand.startSwimming();

            } else {
                if (player.isRunning()) {
                    primaryHand.startRunning();
                    secondaryHand.startRunning();
                } else {
                    primaryHand.returnToIdle();
                    secondaryHand.returnToIdle();
                }
            }
        }

        // Four units along the look direction, then half a unit down in world y; render translates
        // to this point before drawing either hand.
        handPos = player.getEyePosition().plus(SceneRenderer.player.getLookDirection().scaled(4)).plusValues(0, -0.5f, 0);
    }

    public final void render() {

        DebugValues.setFlag("directColor", true);

        // glScalef(-1, 1, 1) below mirrors the second hand, which reverses its triangle winding,
        // so culling would drop its front faces.
        GL11.glDisable(GL11.GL_CULL_FACE);

        // Each channel works out to 0.3 plus the speed multiplier, e.g. 1.0 gives 1.3 and 0.7
        // gives 1.0, so the hands dim as the player slows.
        GL11.glColor4f(1.3f - (1.0f - SceneRenderer.player.getSpeedMultiplier()),
                1.3f - (1.0f - SceneRenderer.player.getSpeedMultiplier()),
                1.3f - (1.0f - SceneRenderer.player.getSpeedMultiplier()), 1.0f);

        GL11.glPushMatrix();
        GL11.glTranslatef(handPos.x, handPos.y, handPos.z);
        Camera.applyRotation();
        primaryHand.render();
        // The mirror is applied after the primary hand is drawn, so the same hand model appears as
        // the opposite hand. The pop below discards it.
        GL11.glScalef(-1, 1, 1);
        secondaryHand.render();
        GL11.glPopMatrix();

        GL11.glEnable(GL11.GL_CULL_FACE);

        DebugValues.setFlag("directColor", false);
    }

    public final void renderOverlay() {

        GL11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);

        primaryHand.prepare();
        secondaryHand.prepare();

    }

    public final void cleanUp() {
        primaryHand.dispose();
        secondaryHand.dispose();
    }

    public final boolean tryFireSecondary() {

    // Attacks start from leftHandPos, which update computes, so update must run before this call
    // for the origin to be current.
    if (secondaryHand.tryFire(leftHandPos, player.getLookDirection(), player.getRightDirection(), player.getNormal())) {
        return true;
    }

        return false;
    }

    public final void setWeapon(WeaponType type) {
        // Only the weapon-holding hand switches; the other hand has no weapon list.
        secondaryHand.switchWeapon(type);
    }

    public final void setHidden(boolean newStatus) {
        secondaryHand.setHidden(newStatus);
        primaryHand.setHidden(newStatus);
    }
}
