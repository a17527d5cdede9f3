package game.gui;

/**
 * The interaction prompt ("E - Open the chest"). Callers set it on every update while the action
 * is in reach; the HUD draws the prompt set since its last frame and then clears it.
 */
public final class Messages {

	static String prompt = null;

	public static void show(String text) {
		prompt = text;
	}
}
