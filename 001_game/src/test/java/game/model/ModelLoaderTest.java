/*
 * Feeds ModelLoader small OBJ texts through a byte stream and checks the flattened per-corner
 * arrays it builds. It then loads the shipped models, a named variant, key frames and an animated
 * model, and expects an out-of-range frame count to throw.
 */
package game.model;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;

import org.junit.jupiter.api.Test;

class ModelLoaderTest {

	private static StaticModel read(String obj) throws Exception {
		return ModelLoader.read(new ByteArrayInputStream(obj.getBytes("UTF-8")));
	}

	@Test
	void readsAQuadAsTwoTrianglesWithImageTextureCoordinates() throws Exception {
		StaticModel model = read("# a quad\nv 0 0 0\nv 1 0 0\nv 1 0 1\nv 0 0 1\n"
				+ "vt 0 0\nvt 1 0\nvt 1 1\nvt 0 1\nvn 0 1 0\n"
				+ "f 1/1/1 4/4/1 3/3/1 2/2/1\n");

		// The face 1 4 3 2 splits into corners 1 4 3 and 3 2 1, six corners of three floats each.
		assertArrayEquals(new float[] {0, 0, 0, 0, 0, 1, 1, 0, 1, 0, 0, 0, 1, 0, 1, 1, 0, 0}, model.positions);
		// v runs down the image, so v = 0 in the file is the image's bottom row.
		assertArrayEquals(new float[] {0, 1, 0, 0, 1, 0, 0, 1, 1, 0, 1, 1}, model.texCoords);
		assertEquals(18, model.normals.length);
		// Index 16 is the y of the sixth corner, taken from vn 0 1 0.
		assertEquals(1f, model.normals[16]);
	}

	@Test
	void cornersWithoutTextureOrNormalGetDefaults() throws Exception {
		StaticModel model = read("v 0 0 0\nv 1 0 0\nv 0 1 0\nf 1 2 3\n");

		// A corner with no vt gets texture (0, 0), and one with no vn gets the up normal (0, 1,
		// 0).
		assertArrayEquals(new float[] {0, 0, 0, 0, 0, 0}, model.texCoords);
		assertArrayEquals(new float[] {0, 1, 0, 0, 1, 0, 0, 1, 0}, model.normals);
	}

	@Test
	void loadsEveryShippedModelAndItsKeyFrames() {
		String[] names = {"algaSource", "giantAlga", "chest", "chestTop", "rock1", "rock0", "seaSponge",
				"harpoon", "arrow", "knife", "rockWall", "octopus", "vine", "fish", "jellyfish"};
		for (int i = 0; i < names.length; i++)
			assertTrue(ModelLoader.loadModel(names[i]).isBuilt(), names[i]);
		assertTrue(ModelLoader.loadModel("extractor", "drill").isBuilt());
		ModelLoader.loadModel("hand", 7);
		ModelLoader.loadAnimatedModel("shark", 2);
		assertThrows(RuntimeException.class, () -> ModelLoader.loadModel("hand", 8));
	}
}
