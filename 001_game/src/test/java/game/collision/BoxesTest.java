package game.collision;

import static org.junit.jupiter.api.Assertions.*;

import game.render.LineSegment;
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

	@Test
	void aStrokeHitsTheBodyOfASharkTurnedAround() {
		// the hitbox of the smallest shark, its body behind its head, swimming towards -z
		AxisAlignedBox shark = new AxisAlignedBox(new Vec3(0, 1.6f, -16), 12, 10, 54.8f);
		LineSegment stroke = new LineSegment(new Vec3(0, 9, 16), new Vec3(0, -6, 16));
		assertTrue(Steering.segmentHitsBox(stroke, shark, new Vec3(), new Vec3(0, 180, 0)));
	}

	@Test
	void aStrokeMissesABoxBehindItsStart() {
		AxisAlignedBox jellyfish = new AxisAlignedBox(new Vec3(), 16, 20, 16);
		LineSegment stroke = new LineSegment(new Vec3(), new Vec3(0, 0, 15));
		assertFalse(Steering.segmentHitsBox(stroke, jellyfish, new Vec3(0, 0, -12), new Vec3()));
		assertTrue(Steering.segmentHitsBox(stroke, jellyfish, new Vec3(0, 0, 20), new Vec3()));
	}
}
