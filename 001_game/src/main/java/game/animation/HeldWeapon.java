/*
 * Animates one hand model and, for the hand built with false, a knife and a harpoon kept in a list
 * read by WeaponType slot. update ticks the current weapon and starts an automatic reload when it
 * has been thrown and the player still holds spears. It also advances a pose blend and steers a
 * Tween toward a target position and direction chosen by the current action. tryFire, the start
 * methods and returnToIdle pick the action. shotStage counts the remaining attack or reload steps,
 * and while it is non-zero the movement starters and returnToIdle do nothing. render draws the
 * hand offset by the tween, then the current weapon in the same tween frame.
 */
package game.animation;

import game.combat.weapon.Arrow;
import game.combat.weapon.Harpoon;
import game.combat.weapon.Knife;
import game.combat.weapon.Weapon;
import game.combat.weapon.WeaponType;
import game.engine.SceneRenderer;
import game.item.ItemStack;
import game.item.ItemType;
import game.model.Model;
import game.model.ModelLoader;
import game.render.Vec3;

import java.util.ArrayList;

import org.lwjgl.opengl.GL11;

public final class HeldWeapon {

    private boolean leftHanded = false;
    private Model model;
    /**
     * Shared by every hand; loadTextures must run before render binds it.
     */
    private static int textureId;
    /**
     * Progress from 0 to 1 of the blend into pose, advanced by poseSpeed times delta.
     */
    private float phase = 0;
    private HandPose pose = HandPose.RELAX_0;
    private ActorState action = ActorState.STOPPED;
    private float poseSpeed = 1;
    private Vec3 weaponRotation = new Vec3();
    private Vec3 weaponOffset = new Vec3();
    private Tween motion;
    private float time;
    // remaining steps of the current attack or reload animation
    private int shotStage = 0;
    /**
     * Null for the hand built with true, and every weapon path checks for that. Elsewhere it is
     * indexed by weaponType.getSlot(), so list order must match the slots.
     */
    private ArrayList weapons;
    private WeaponType weaponType;
    private boolean hidden = false;
    private float reloadTimer = 0;
    private boolean reloading = false;

    public HeldWeapon(boolean left) {
        model = ModelLoader.loadModel("hand", 7);

        leftHanded = left;

        if (!leftHanded) {
            weapons = new ArrayList();
            weapons.add(new Knife());
            weapons.add(new Harpoon());
            
            // The first list entry's type becomes the starting weapon.
            weaponType = ((Weapon)weapons.get(0)).getType();
        }
        motion = new Tween();
        time = 0;
    }

    public static void loadTextures() {
        textureId = ModelLoader.loadTexture("hand", false, false);

        Harpoon.loadResources();
        Knife.loadResources();
        Arrow.loadResources();
    }

    public final void dispose() {
        model.destroy();
    }

    public final void render() {
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, textureId);
        GL11.glPushMatrix();

        // A fixed hand base offset plus the tween position scaled by 0.3, then the tween direction
        // applied as rotations about y, x and z in that order.
        GL11.glTranslatef(-2.6f + motion.getCurrentPos().x * 0.3f, -4.2f + motion.getCurrentPos().y * 0.3f, 0.9f + motion.getCurrentPos().z * 0.3f);
        GL11.glRotatef(motion.getCurrentDir().y, 0, 1, 0);
        GL11.glRotatef(motion.getCurrentDir().x, 1, 0, 0);
        GL11.glRotatef(motion.getCurrentDir().z, 0, 0, 1);

        // The inner push keeps the hand model's grip rotation and 0.24 scale off the weapon drawn
        // after the pop.
        GL11.glPushMatrix();

        GL11.glTranslatef(weaponOffset.x * 0.3f, weaponOffset.y * 0.3f, weaponOffset.z * 0.3f);
        GL11.glRotatef(90 + weaponRotation.y, 0, 1, 0);
        GL11.glRotatef(-10 + weaponRotation.x, 1, 0, 0);
        GL11.glRotatef(weaponRotation.z, 0, 0, 1);
        GL11.glScalef(0.24f, 0.24f, 0.24f);
        model.render();
        GL11.glPopMatrix();


        if (weapons != null && !hidden) {
            ((Weapon) weapons.get(weaponType.getSlot())).render();
        }

        GL11.glPopMatrix();
    }

    public final void prepare() {
        if (weapons != null && !hidden) {
            weapons.get(weaponType.getSlot());
        }
    }

    public final void update(float delta) {

        if (weapons != null && !hidden) {

            ((Weapon) weapons.get(weaponType.getSlot())).tick( delta);

            // The spear count of the global player's inventory decides whether a thrown weapon may
            // reload; a null stack counts as zero.
            ItemStack harpoons = SceneRenderer.player.findItem(ItemType.SPEAR);

            int stackSize = 0;
            if (harpoons != null) {
                stackSize = harpoons.getCount();
            }

            // The FIRE check keeps a reload from cutting into the fire animation; reloading blocks a
            // restart until stage 1 finishes.
            if (((Weapon) weapons.get(weaponType.getSlot())).isThrown() && (action != ActorState.FIRE) && !reloading && stackSize > 0) {
                reloading = true;
                reloadTimer = 0.5f;
                // Reload runs stages 3, 2 and 1 in the RELOADING case, with a 0.5 delay before the
                // trigger press.
                shotStage = 3;

                setPose(HandPose.CLOSED, 15);
                action = ActorState.RELOADING;
                motion.start(3);
            }
        }

        // phase reaches 1 after 1/poseSpeed of accumulated delta, e.g. poseSpeed 0.3 needs about
        // 3.33.
        phase += delta * poseSpeed;
        time += delta;

        // The tween advances toward the targets set on the previous frame, since the action switch
        // below sets new targets afterwards.
        motion.advance(delta);

        if (phase >= 1) {
            // Subtracting instead of zeroing keeps the overshoot, e.g. 1.2 becomes 0.2.
            // captureFrame then snapshots the current shape as the start of the next blend.
            phase--;
            model.captureFrame();

            // Relax poses wander at random between the other two relax poses.
            // OPEN_RELAX_TRANSITION settles into OPEN. OPEN, CLOSED and CLOSED_RELAX_TRANSITION
            // keep their pose and speed, and the blend repeats from the captured frame.
            switch (pose) {
                case OPEN_RELAX_TRANSITION:
                    pose = HandPose.OPEN;
                    poseSpeed = 15;
                    break;
                case RELAX_0:
                    if (Math.random() < 0.5) {
                        pose = HandPose.RELAX_1;
                    } else {
                        pose = HandPose.RELAX_2;
                    }
                    poseSpeed = 0.3f;
                    break;
                case RELAX_1:
                    if (Math.random() < 0.5) {
                        pose = HandPose.RELAX_0;
                    } else {
                        pose = HandPose.RELAX_2;
                    }
                    poseSpeed = 0.4f;
                    break;
                case RELAX_2:
                    if (Math.random() < 0.5) {
                        pose = HandPose.RELAX_0;
                    } else {
                        pose = HandPose.RELAX_1;
                    }
                    poseSpeed = 0.5f;
                    break;

            }
        }

        switch (action) {
            case FOCUS:

                motion.setEndPos(new Vec3(
                        (float) Math.random() / 6,
                        3 + (float) Math.cos(time) / 3 + (float) Math.random() / 6,
                        -3 + (float) Math.sin(time * 0.9f) / 3 + (float) Math.random() / 6));

                motion.setEndDir(new Vec3());

                break;

            case SWIMMING:

                // The hands use sin and cos for y, putting them a quarter cycle apart; y ranges
                // from 0 to 1.2 and z from 0 to 1.
                if (leftHanded) {
                    motion.setEndPos(new Vec3(0, ((float) Math.sin(time * 5) * 0.5f + 0.5f) * 1.2f, ((float) Math.sin(time * 5) * 0.5f + 0.5f)));
                } else {
                    motion.setEndPos(new Vec3(0, ((float) Math.cos(time * 5) * 0.5f + 0.5f) * 1.2f, ((float) Math.sin(time * 5) * 0.5f + 0.5f)));
                }
                motion.setEndDir(new Vec3());

                break;
            case RUNNING:

                motion.setEndPos(new Vec3(0, 0, ((float) Math.sin(time * 5) * 0.5f + 0.5f) * 2f));

                motion.setEndDir(new Vec3());

                break;

            case STOPPED:

                // Slow circles of radius 1/3, with sin and cos swapped between hands so they do
                // not move in unison.
                if (leftHanded) {
                    motion.setEndPos(new Vec3(0,
                            (float) Math.cos(time) / 3,
                            (float) Math.sin(time * 0.9f) / 3));
                } else {
                    motion.setEndPos(new Vec3(0,
                            (float) Math.sin(time) / 3,
                            (float) Math.cos(time * 0.9f) / 3));
                }
                motion.setEndDir(new Vec3());

                break;

            case LAUNCHING:

                motion.setEndPos(new Vec3(0, 5, -7));

                motion.setEndDir(new Vec3(10, 10, 0));

                if (motion.isFinished()) {
                    returnToIdle();
                }

                break;

            // Harpoon shot: once the tween reaches its target, stage 1 drops to 0 so stopAction
            // can pass its own guard, and speed 300 snaps the hand back quickly.
            case FIRE:

                motion.setEndPos(new Vec3());

                motion.setEndDir(new Vec3(10, 0, 0));

                if (motion.isFinished()) {

                    shotStage--;

                    stopAction(300);
                }

                break;

            case HORIZONTAL:

                // Knife swing: stage 2 winds up, then the tween restarts at speed 20 for the
                // stage-1 slash. These ifs are not chained, so the slash target is set on the same
                // frame. At stage 0 the action stays HORIZONTAL until a returnToIdle or start call
                // replaces it.
                if (shotStage == 2) {

                    motion.setEndPos(new Vec3(0, 3, 0));

                    motion.setEndDir(new Vec3(-20, 0, 50));

                    if (motion.isFinished()) {
                        motion.start(20);
                        shotStage--;
                    }
                }

                if (shotStage == 1) {

                    motion.setEndPos(new Vec3(25, 1, -5));

                    motion.setEndDir(new Vec3(-10, -50, 50));

                    if (motion.isFinished()) {
                        shotStage--;
                    }
                }

                break;

            // Stages: 3 drops the hand, 2 waits reloadTimer then presses the trigger, 1 returns to
            // rest, then reloads and clears reloading. The ifs are not chained, so a stage that ends
            // can run the next stage in the same frame.
            case RELOADING:

                if (shotStage == 3) {

                    motion.setEndPos(new Vec3(0, -7, 0));

                    motion.setEndDir(new Vec3(-50, -50, 0));

                    if (motion.isFinished()) {
                        shotStage--;
                    }
                }

                if (shotStage == 2) {
                    // Counts down by delta, e.g. 0.5 with a delta of 0.1 waits five frames before
                    // the trigger press.
                    if (reloadTimer <= 0) {

                        motion.start(3);
                        shotStage--;

                        ((Weapon) weapons.get(weaponType.getSlot())).pressTrigger();
                    } else {
                        reloadTimer -= delta;
                    }
                }


                if (shotStage == 1) {

                    motion.setEndPos(new Vec3(0, 0, 0));

                    motion.setEndDir(new Vec3());

                    if (motion.isFinished()) {

                        shotStage--;

                        ((Weapon) weapons.get(weaponType.getSlot())).reload();

                        // Clearing this lets the thrown-weapon check in update start another
                        // reload.
                        reloading = false;
                    }
                }

                break;
        }

        // The weight sin(phase·π − π/2)/2 + 0.5 eases from 0 to 1: phase 0 gives 0, 0.5 gives 0.5
        // and 1 gives 1.
        model.blend(pose.getIndex(), (float) Math.sin(phase * Math.PI - Math.PI / 2) / 2 + 0.5f);
    }

    private void resetPose(float poseChangeSpeed) {

        // An armed, visible hand closes around the weapon with its grip offsets. An empty hand
        // falls back to RELAX_0 only when it is not already relaxing, so the idle cycle is not
        // restarted every frame.
        if (weapons != null && !hidden) {
            setPose(HandPose.CLOSED_RELAX_TRANSITION, 20);

            weaponRotation = new Vec3(-80, -40, 0);
            weaponOffset = new Vec3(1.3f, 4.5f, 2);
        } else if (pose != HandPose.RELAX_0 && pose != HandPose.RELAX_1 && pose != HandPose.RELAX_2) {
            setPose(HandPose.RELAX_0, 3);

            weaponRotation = new Vec3();
            weaponOffset = new Vec3();
        }
    }

    private void setPose(HandPose newPose, float speed) {
        pose = newPose;
        poseSpeed = speed;
        // phase restarts at 0 and captureFrame snapshots the current shape, so the new pose blends
        // in from wherever the hand was.
        phase = 0;

        model.captureFrame();
    }

    public final void startSwimming() {

        if (shotStage == 0) {

            resetPose(3);
            action = ActorState.SWIMMING;
            motion.start(3);
        }
    }

    public final void startRunning() {

        if (shotStage == 0) {

            resetPose(3);
            action = ActorState.RUNNING;
            motion.start(3);
        }
    }

    /**
     * Fires only when the weapon is ready and not already thrown. The attack happens before the
     * pose and action change, and other weapon types return false.
     */
    public final boolean tryFire(Vec3 pos, Vec3 aim, Vec3 right, Vec3 up) {

        if (weapons != null && !hidden && ((Weapon) weapons.get(weaponType.getSlot())).isReady() && !((Weapon) weapons.get(weaponType.getSlot())).isThrown()) {

            switch (weaponType) {
                case HARPOON:
                case KNIFE:

                    shotStage = 1;

                    ((Weapon) weapons.get(weaponType.getSlot())).attack(pos, aim, right, up);

                    setPose(HandPose.CLOSED, 15);

                    switch (weaponType) {

                        case HARPOON:
                            action = ActorState.FIRE;
                            motion.start(50);
                            break;
                        case KNIFE:
                            // This overrides the stage 1 set above, because the knife swing has
                            // two stages.
                            shotStage = 2;
                            action = ActorState.HORIZONTAL;
                            motion.start(25);
                            break;
                    }

                    return true;
            }
        }

        return false;
    }

    public final void returnToIdle() {

        if (shotStage == 0) {
            stopAction(3);
        }
    }

    private void stopAction(float speed) {

        if (shotStage == 0) {
            resetPose(3);
            // The tween restarts only when the action actually changes, so calling this every idle
            // frame does not keep resetting the motion.
            if (action != ActorState.STOPPED) {
                action = ActorState.STOPPED;
                motion.start(speed);
            }
        }
    }

    public final void switchWeapon(WeaponType newType) {

        int lastStateSlot = weaponType.getSlot();

        WeaponType[] allTypes = WeaponType.values();

        for (WeaponType t : allTypes) {
            if (t == newType) {
                // A pending attack or reload is dropped so that returnToIdle can take effect. A
                // null or unmatched type leaves everything as it was.
                shotStage = 0;
                reloading = false;

                returnToIdle();

                weaponType = t;

                break;
            }
        }

        // When the slot changes and the newly selected weapon is already thrown, its trigger is
        // released.
        if (lastStateSlot != weaponType.getSlot()
                && ((Weapon) weapons.get(weaponType.getSlot())).isThrown()) {

            ((Weapon) weapons.get(weaponType.getSlot())).releaseTrigger();
        }
    }

    public final void setHidden(boolean newStatus) {
        this.hidden = newStatus;
    }
}
