package game.input;

/**
 * Per-key cycle: DOWN for one update, PRESSED while held, UP once, then RELEASED.
 */
public enum KeyState {
	/** Il tasto è rilasciato. */
	RELEASED,
	/** Il tasto è stato premuto in questo frame. */
	DOWN,
	/** Il tasto è premuto già da prima. */
	PRESSED,
	/** Il tasto è stato rilasciato in questo frame. */
	UP
}
