/*
 * Loads, by reflection, the PNG named after each public static int field of Textures, checking
 * that each has a width, that each terrain image's height is a whole multiple of its width, and
 * that 31 such fields exist.
 */
package game.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import game.render.Texture;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.jupiter.api.Test;

class TexturesTest {

	@Test
	void everyTextureIdHasAnImageAndTheTerrainImagesStackSquareLayers() {
		Field[] fields = Textures.class.getFields();
		int count = 0;
		for (int i = 0; i < fields.length; i++) {
			// Fields of other kinds are skipped and not counted.
			if (!Modifier.isStatic(fields[i].getModifiers()) || fields[i].getType() != int.class) continue;
			Texture image = new Texture("res/textures/" + fields[i].getName() + ".png", false, false);
			assertTrue(image.getWidth() > 0, fields[i].getName());
			if (fields[i].getName().startsWith("terrain"))
				assertEquals(0, image.getHeight() % image.getWidth(), fields[i].getName());
			count++;
		}
		assertEquals(31, count);
	}
}
