package game.hud.messages;

import game.render.BitmapFont;
import game.render.FontStyle;
import game.scene.SceneRenderer;

import org.lwjgl.opengl.GL11;

/**
 * An instance of a message to be displayed to the player through the heads-up
 * display (HUD). This instance also has the ability to animate itself into and
 * out of the screen.
 */
public final class Message {

    /** Text content of the message. */
    private String text;

    /** Time remaining before message disappears (in seconds). */
    private float timeLeft;

    /** Vertical offset, used for animating into/out of the screen. */
    private float offsetY;

    /**
     * Specifies whether or not the message has finished sliding in and its
     * remaining time is counting down.
     */
    private boolean slidIn = false;

    /** Default duration of the message (in seconds). */
    public static final float DURATION = 9.0f;

    /**
     * Creates a new HUD message.
     * 
     * @param messageText
     *            Text to display as part of the message.
     * @param duration
     *            Requested length of the message (in seconds); currently
     *            ignored, the default duration is always used.
     */
    public Message(final String messageText, final float duration) {
        text = messageText;
        timeLeft = DURATION;
        // Starts 60 units away, which renders fully transparent, and slides to 0.
        offsetY = 60f;
    }

    /**
     * Updates the message (appearing/disappearing logic).
     * 
     * @param deltaTime
     *            Amount of time to fast forward by (in seconds).
     */
    public void update(final float deltaTime) {
        // The countdown only runs after the slide-in ends. The 9 seconds therefore exclude the
        // roughly 1.2 s (60 / 50 per second) spent entering.
        if (slidIn) {
            timeLeft -= deltaTime;
        }
        if (slidIn) {
            if (timeLeft < 0) {
                // Slides from 0 to -60 at 50 units per second, then snaps to exactly 60, the value
                // isRemovable looks for.
                if (offsetY > -60) {
                    offsetY -= deltaTime * 50f;
                } else {
                    offsetY = 60;
                }
            }
        } else {
            // The last step may overshoot below 0. The next update clamps it and starts the
            // countdown.
            if (offsetY > 0) {
                offsetY -= deltaTime * 50f;
            } else {
                offsetY = 0;
                slidIn = true;
            }
        }
    }

    /**
     * Renders the message (text).
     */
    public void render() {

        BitmapFont.setStyle(FontStyle.ECCENTRIC);
        // Shifts left by half the text width to centre it. Both measureText calls must use the
        // same size arguments so the later translate undoes this one exactly.
        GL11.glTranslatef(-(SceneRenderer.labelWidth(text, 0.6f, 20) / 2f),
                offsetY, 0);
        // Alpha is 1 at rest and 0 at ±60. For example, offset 30 gives 0.5.
        SceneRenderer.drawLabel(text, 0.6f, 20, 100, 1.0f
                - Math.abs(offsetY / 60f));
        // Reverses both translations, leaving the caller's matrix unchanged for the next message.
        GL11.glTranslatef(SceneRenderer.labelWidth(text, 0.6f, 20) / 2f, -offsetY,
                0);

    }

    /**
     * Determines whether or not the message is expiring, i.e. has reached the
     * end of its allotted duration.
     * 
     * @return <code>true</code> if the message has reached the end of its
     *         allotted duration, <code>false</code> otherwise.
     */
    public boolean isExpired() {
        // Becomes true while the message is still sliding out. MessageQueue uses this to start the
        // next one early.
        return timeLeft <= 0f;
    }

    /**
     * Determines whether or not the message has expired and is completely off
     * the screen.
     * 
     * @return <code>true</code> if the message is expired and completely off
     *         the screen.
     */
    public boolean isRemovable() {
        // The exact comparison works because offsetY is assigned exactly 60 on slide-out. A new
        // message also has offset 60, but it is not removable because its time is still positive.
        return (timeLeft <= 0f) && (offsetY == 60f);
    }

}
