/*
 * Keeps one global camera as static state. Position, yaw, pitch and roll come from setView,
 * setFromPlayer, setRoll or the per-frame input in updateInput, and updateMatrix turns them into
 * the inverted modelView matrix. applyView only reads that matrix, so updateMatrix has to run
 * after the latest change for the change to show. The x and z position are split into a part below
 * 1000 that goes into the matrix and a whole-thousands remainder returned by getOffset.
 * toLocalSpace maps world points into camera-relative space.
 */
package game.engine;

import game.animation.InputState;
import game.animation.Player;
import game.render.Vec3;
import game.render.Vector2;

import java.nio.FloatBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.util.vector.Matrix4f;
import org.lwjgl.util.vector.Vector3f;

import static org.lwjgl.opengl.GL11.*;

public final class Camera {

    /**
     * Replaced by a new instance in every updateMatrix; getMatrix returns whichever instance the
     * last update built.
     */
    private static Matrix4f modelView = new Matrix4f();

    /**
     * Null until the first updateMatrix; holds the whole-thousands part of x and z that the matrix
     * leaves out.
     */
    private static Vec3 localOffset;
    private static Vec3 pendingOffset = new Vec3();
    private static Vec3 position = new Vec3();
    private static Vec3 origin = new Vec3();
    private static float yaw;
    private static float pitch;
    /**
     * Copied from yaw every free-camera frame while yawLocked is off, so movement keeps the
     * heading from the moment the lock began.
     */
    private static float lockedYaw;

    private static float roll;

    /**
     * The previous frame's raw look input, averaged with the new input to smooth turning.
     */
    private static float lastDx = 0f;
    private static float lastDy = 0f;

    /**
     * Seconds of shake left; while above zero, roll oscillates and any value from setRoll is
     * overwritten.
     */
    private static float shakeTime = 0f;

    public static InputState input = new InputState();

    /**
     * Lets one updateInput with no shake running keep the roll from setRoll instead of zeroing it.
     * That call clears the flag, so setRoll must be repeated every frame to hold a roll.
     */
    private static boolean rollOverride = false;

    public static void setFromPlayer(Player p) {
        position.set(p.getEyePosition());
        yaw = p.getYaw();
        pitch = p.getPitch();
    }

    public static void setView(Vec3 pos, float yaw, float pitch) {
        position.set(pos);
        Camera.yaw = yaw;
        Camera.pitch = pitch;
    }

    public static void updateMatrix() {
        modelView = new Matrix4f();

        // An offset set through setPendingOffset is applied once, then cleared, so it affects only
        // the next updateMatrix.
        position.add(pendingOffset);
        pendingOffset = new Vec3();

        // Example: x = 2345 and z = -1500 give origin x 345 and z -500, and localOffset 2000 and
        // -1000. Java's % keeps the sign, so negative coordinates give negative parts; y is never
        // split.
        origin = new Vec3(position.x % 1000, position.y, position.z % 1000);
        localOffset = new Vec3(position.x - origin.x, 0, position.z - origin.z);

        // Translation comes first, then yaw, pitch and roll about Y, X and Z in that order, with
        // degrees converted to radians; inverting this camera transform gives the view matrix.
        modelView.translate(new Vector3f(origin.x, origin.y, origin.z));
        modelView.rotate((float) (yaw * Math.PI / 180), new Vector3f(0, 1, 0));
        modelView.rotate((float) (pitch * Math.PI / 180), new Vector3f(1, 0, 0));
        modelView.rotate((float) (roll * Math.PI / 180), new Vector3f(0, 0, 1));

        modelView.invert();
    }

    public static void applyView() {
        // The sixteen elements are written in m00 to m33 order, then rewind resets the position so
        // glMultMatrix reads from the start.
        FloatBuffer matrix = BufferUtils.createFloatBuffer(16);
        matrix.put(modelView.m00);
        matrix.put(modelView.m01);
        matrix.put(modelView.m02);
        matrix.put(modelView.m03);
        matrix.put(modelView.m10);
        matrix.put(modelView.m11);
        matrix.put(modelView.m12);
        matrix.put(modelView.m13);
        matrix.put(modelView.m20);
        matrix.put(modelView.m21);
        matrix.put(modelView.m22);
        matrix.put(modelView.m23);
        matrix.put(modelView.m30);
        matrix.put(modelView.m31);
        matrix.put(modelView.m32);
        matrix.put(modelView.m33);
        matrix.rewind();
        glMultMatrix(matrix);

        // Frustum.update is called only after the view has been multiplied in.
        Frustum.update();
    }

    public static void updateInput(float dt) {
        if (shakeTime <= 0) {
            shakeTime = 0;
            if (!rollOverride) {
                roll = 0;
            }
            rollOverride = false;
        } else {
            // Roll swings between -1 and 1 degree as shakeTime counts down.
            roll = (float) Math.cos(shakeTime * 50);
            shakeTime -= dt;
        }

        if (WorldRenderer.freeCamera) {
            // Averages this frame's and last frame's look input and divides by 3. For example,
            // last 6 and now 3 turn yaw by 3 degrees. Yaw is wrapped only past plus or minus 360;
            // pitch is clamped to plus or minus 80.
            float dx = (lastDx + input.yaw) / 3;
            yaw += dx;
            if (yaw > 360) {
                yaw -= 360;
            }
            if (yaw < -360) {
                yaw += 360;
            }

            float dyPitch = (lastDy + input.pitch) / 3;
            pitch += dyPitch;
            if (pitch > 80) {
                pitch = 80;
            }
            if (pitch < -80) {
                pitch = -80;
            }

            lastDx = input.yaw;
            lastDy = input.pitch;

            // Key directions are summed in camera space, where -z is forward. The sum is
            // normalized so combined keys move no faster than one key, then turned by the yaw and
            // scaled to 100 units per second.
            Vec3 move = new Vec3();

            if (input.forward) {
                move.addValues(0, 0, -1);
            }
            if (input.backward) {
                move.addValues(0, 0, 1);
            }
            if (input.left) {
                move.addValues(-1, 0, 0);
            }
            if (input.right) {
                move.addValues(1, 0, 0);
            }

            if (input.jump) {
                move.addValues(0, 1, 0);
            }
            if (input.speed) {
                move.addValues(0, -1, 0);
            }

            move.normalize();
            if (!input.yawLocked) {
                lockedYaw = yaw;
                move.rotateY(yaw);
            } else {
                move.rotateY(lockedYaw);
            }
            move.scale(dt * 100);

            position.add(move);
        }
    }

    public static void shake(float time) {
        // Keeps the longer of the remaining and the requested shake, so a short shake never cuts a
        // longer one short.
        shakeTime = Math.max(time, shakeTime);
    }

    public static void applyRotation() {
        glRotatef(yaw, 0, 1, 0);
        glRotatef(pitch, 1, 0, 0);
    }

    public static void lookAt(Vec3 pos) {
        Vec3 dir = pos.minus(position);
        // Turns about Y by -90 degrees minus the heading of pos in the x/z plane as seen from
        // position; angle() is converted with toDegrees.
        glRotatef(-90 - (float) Math.toDegrees((new Vector2(dir.x, dir.z)).angle()), 0, 1, 0);
    }

    public static Vec3 getOffset() {
        // Null before the first updateMatrix.
        return localOffset;
    }

    public static Matrix4f getMatrix() {
        return modelView;
    }

    public static Vec3 getPosition() {
        // Returns the field itself, so mutating it moves the camera.
        return position;
    }

    public static float getYaw() {
        return yaw;
    }

    public static Vec3 toLocalSpace(Vec3 p) {
        Vec3 copy = p.copy();

        copy.subtract(position);
        // Undoes yaw then pitch, the reverse of the rotation order in updateMatrix; roll is not
        // undone.
        copy.rotateY(-yaw);
        copy.rotateX(-pitch);

        return copy;
    }

    public static void setRoll(float roll) {
        Camera.roll = roll;
        rollOverride = true;
    }
    
    public static void setPendingOffset(Vec3 offset){
        pendingOffset = offset.copy();
    }
}
