package game.collision;

import static org.junit.jupiter.api.Assertions.*;

import game.render.Vec3;

import org.junit.jupiter.api.Test;

/** Boxes as chunks join them for the view test, and as strokes and shots strike them. */
class BoxesTest {

	@Test
	void aUnionHoldsBothBoxes() {
		AxisAlignedBox terrain = new AxisAlignedBox(new Vec3(1, 1, 1), 2, 2, 2);
		AxisAlignedBox plants = new AxisAlignedBox(new Vec3(5, 1, 1), 2, 2, 2);
		AxisAlignedBox both = terrain.union(plants);
		assertEquals(0, both.min.x);
		assertEquals(6, both.max.x);
		assertTrue(both.contains(new Vec3(5.5f, 1, 1)));
	}
}
