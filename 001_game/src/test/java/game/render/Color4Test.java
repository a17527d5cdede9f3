package game.render;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class Color4Test {

	@Test
	void flowsAddAndScaleIntoNewColoursFromZero() {
		Color4 base = new Color4(1f, 0f, 0f, 0f);
		Color4 grass = new Color4(0f, 0f, 1f, 0f);
		// A new cell starts from nothing and adds weighted kinds, as the world blend does.
		Color4 mix = new Color4().add(base.scale(0.25f)).add(grass.scale(0.75f));

		assertEquals(0.25f, mix.red);
		assertEquals(0f, mix.green);
		assertEquals(0.75f, mix.blue);
		assertEquals(0f, mix.alpha);
		// The shared kind constants stay as they were.
		assertEquals(1f, base.red);
		assertEquals(0f, base.blue);
		assertEquals(1f, grass.blue);
	}

	@Test
	void countsTheKindsPresent() {
		assertEquals(0, new Color4().countNonZero());
		assertEquals(1, new Color4(0f, 0f, 1f, 0f).countNonZero());
		assertEquals(2, new Color4(0.5f, 0f, 0.5f, 0f).countNonZero());
	}

	@Test
	void idIsTheDominantKindAndTiesGoToTheFirst() {
		assertEquals(0, new Color4(1f, 0f, 0f, 0f).getId());
		assertEquals(1, new Color4(0.2f, 0.6f, 0.2f, 0f).getId());
		assertEquals(2, new Color4(0.1f, 0.2f, 0.7f, 0f).getId());
		assertEquals(3, new Color4(0f, 0f, 0.4f, 0.6f).getId());
		assertEquals(1, new Color4(0f, 0.5f, 0.5f, 0f).getId());
		// A cell averaged over nine equal neighbours keeps its kind.
		Color4 sum = new Color4();
		for (int i = 0; i < 9; i++) sum = sum.add(new Color4(0f, 1f, 0f, 0f));
		assertEquals(1, new Color4(sum.red / 9F, sum.green / 9F, sum.blue / 9F, sum.alpha / 9F).getId());
	}
}
