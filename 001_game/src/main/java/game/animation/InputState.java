package game.animation;

/**
 * The controls of one frame, written by Input and KeyBindings and read by Player and Camera.
 * yaw and pitch are the mouse movement of the frame in degrees.
 */
public final class InputState
{
    public float yaw, pitch;
    public boolean forward, backward, left, right;
    public boolean jump, speed;
    public boolean yawLocked;
    public boolean leftClick, leftHold, rightClick, rightHold;
    public boolean interact;
    public boolean slot1, slot2, slot3, slot4, slot5, slot6, slot7;
}
