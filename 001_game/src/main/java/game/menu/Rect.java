/*
 * Stores a rectangle's integer position and size, built from float inputs that are truncated to
 * whole numbers.
 */
package game.menu;

public final class Rect {
	int x, y;
	int width, height;

	/**
	 * Casting truncates toward zero: 2.9 becomes 2, and -1.5 becomes -1.
	 */
	public Rect(float x, float y, float width, float height) {
		this((int) x, (int) y, (int) width, (int) height);
	}

	/**
	 * Only the float constructor calls this, so each instance starts with truncated values.
	 */
	private Rect(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
