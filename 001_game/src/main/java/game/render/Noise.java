/*
 * Gives a repeatable pseudo-random float in [0, 1) for a coordinate pair and the shared seed.
 */
package game.render;

import java.util.Random;

public final class Noise {
	public static float seed = 0.0f;
	
	public static float noise(float x, float y) {
		Random random = new Random((int) (x + y + x * y + seed * 463));
		return random.nextFloat();
	}
}
