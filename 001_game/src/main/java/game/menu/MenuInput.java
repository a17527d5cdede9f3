package game.menu;

import game.input.Input;

/**
 * The mouse as the menu items see it, taken from Input once per menu draw. The keyboard is left
 * to Input, which already reads its events.
 */
public final class MenuInput {

	public static int mouseX, mouseY;
	/** True for the update after the left button went down. */
	public static boolean clicked;

	public static void reset() {
		mouseX = -1;
		mouseY = -1;
		clicked = false;
	}

	public static void poll() {
		mouseX = Input.mouseX;
		mouseY = Input.mouseY;
		clicked = Input.leftButtonClicked;
	}
}
