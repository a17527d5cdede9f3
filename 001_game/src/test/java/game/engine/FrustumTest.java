/*
 * Builds a level camera at the origin looking along negative z, updates the camera matrix and then
 * the frustum, and checks that a box ahead is kept while one far below is culled.
 */
package game.engine;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import game.collision.AxisAlignedBox;
import game.effects.DayCycle;
import game.render.Vec3;

import org.junit.jupiter.api.Test;

class FrustumTest {

	@Test
	void aBoxBelowTheViewIsCulled() {
		DayCycle.init();
		WorldRenderer.aspectRatio = 1f;
		// level at the origin, looking down negative z
		Camera.setView(new Vec3(0, 0, 0), 0, 0);
		Camera.updateMatrix();
		Frustum.update();

		// Straight ahead at 100, this box sits on the view axis.
		assertTrue(Frustum.isBoxVisible(new AxisAlignedBox(new Vec3(0, 0, -100), 10, 10, 10)));
		// 100 ahead the view reaches 70 down
		assertFalse(Frustum.isBoxVisible(new AxisAlignedBox(new Vec3(0, -500, -100), 10, 10, 10)));
	}
}
