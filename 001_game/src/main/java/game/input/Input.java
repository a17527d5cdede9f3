/*
 * Polls the LWJGL mouse and keyboard once per update and publishes the results as static fields
 * that other code reads later in the same update. Mouse buttons become one-update click and
 * release flags plus held flags. When mouse look is on, mouse motion is written as yaw and pitch
 * into the player's input or the camera's input. Keyboard events are drained into keysDown.
 */
package game.input;

import game.engine.Camera;
import game.engine.SceneRenderer;
import game.engine.WorldRenderer;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;

public final class Input {

    /**
     * Indexed by LWJGL key code. An entry is set on a key-down event and cleared on a key-up
     * event, so it holds the latest state of each key that has sent events.
     */
    public static boolean[] keysDown = new boolean[68836];
    public static boolean rightButtonHeld = false, leftButtonHeld = false;
    public static boolean rightButtonClicked = false, leftButtonClicked = false;
    public static boolean leftButtonReleased = false;
    public static boolean leftClickQuick = false;
    public static int mouseX;
    public static int mouseY;
    public static boolean mouseLookEnabled = false;
    public static float wheelDelta;

    public static int mouseSensitivity = 1;
    public static float mouseSensitivityScale = 1.0f;

    private static float clickTimer = 0;

    public static void update(float delta) {
        rightButtonClicked = false;
        leftButtonClicked = false;
        leftButtonReleased = false;

        mouseX = Mouse.getX();
        // LWJGL measures Y from the bottom of the window, so subtracting it from the display
        // height gives Y measured from the top.
        mouseY = Display.getHeight() - Mouse.getY();
        wheelDelta = Mouse.getDWheel() * delta;

        if (!leftButtonHeld && Mouse.isButtonDown(0)) {
            leftButtonClicked = true;
            leftButtonHeld = true;
        }
        if (leftButtonHeld && !Mouse.isButtonDown(0)) {
            leftButtonHeld = false;
            leftButtonReleased = true;
        }
        if (!rightButtonHeld && Mouse.isButtonDown(1)) {
            rightButtonClicked = true;
            rightButtonHeld = true;
        }
        if (rightButtonHeld && !Mouse.isButtonDown(1))
            rightButtonHeld = false;

        // A click is quick when it comes within 0.3 of accumulated delta after the previous click.
        // With clicks 0.2 apart, the second one sets leftClickQuick. The timer starts at 0, so the
        // first click also counts as quick.
        leftClickQuick = false;
        if (leftButtonClicked) {
            if (clickTimer <= 0.3f)
                leftClickQuick = true;

            clickTimer = 0;
        }
        clickTimer += delta;

        if (Mouse.isInsideWindow() && mouseLookEnabled && SceneRenderer.player != null)
            if (!WorldRenderer.freeCamera) {
                SceneRenderer.player.input.yaw = -Mouse.getDX() * 8 * delta * mouseSensitivityScale;
                SceneRenderer.player.input.pitch = Mouse.getDY() * 8 * delta * mouseSensitivityScale * mouseSensitivity;
            } else {
                Camera.input.yaw = -Mouse.getDX() * 8 * delta * mouseSensitivityScale;
                Camera.input.pitch = Mouse.getDY() * 8 * delta * mouseSensitivityScale * mouseSensitivity;
            }

        // Drains every queued key event, so keysDown reflects all presses and releases since the
        // last update and not only the latest one.
        while (Keyboard.next()) {
            if (Keyboard.getEventKeyState()) {
                Input.keysDown[Keyboard.getEventKey()] = true;
            } else keysDown[Keyboard.getEventKey()] = false;
        }
    }

    /**
     * Returns the lowest key code currently held, or -1 when none is.
     */
    public static int findPressedKey() {
        for (int i = 0; i < keysDown.length; i++) {
            if (keysDown[i])
                return i;
        }

        return -1;
    }
}
