/*
 * Sets the four coefficients of a CubicPatch by hand and checks evaluate against c0 + c1 t + c2 t²
 * + c3 t³ at t = 0, 2, 128 and -1.
 */
package game.render;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class CubicPatchTest {

	@Test
	void evaluatesTheCubicInT() {
		CubicPatch patch = new CubicPatch();
		patch.c0 = 5f;
		patch.c1 = -2f;
		patch.c2 = 0.5f;
		patch.c3 = 0.25f;

		assertEquals(5f, patch.evaluate(0f), 1e-6f);
		// 5 - 4 + 2 + 2 = 5
		assertEquals(5f, patch.evaluate(2f), 1e-6f);
		// 5 - 256 + 8192 + 524288 over t = 128, the chunk size the terrain uses
		assertEquals(5f - 256f + 8192f + 524288f, patch.evaluate(128f), 1e-1f);
		assertEquals(5f + 2f + 0.5f - 0.25f, patch.evaluate(-1f), 1e-6f);
	}
}
