package game.terrain;

import static org.junit.jupiter.api.Assertions.*;

import game.engine.WorldLoader;
import game.render.Color4;
import game.render.Vec3;
import game.scene.SceneRenderer;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The generator thread, as WorldLoader starts it, answering ObjectManager's chunk requests. */
class WorldGenerationTest {

	private WorldManager generator;
	private Thread thread;

	private void start(boolean newWorld) throws InterruptedException {
		generator = new WorldManager(null, newWorld);
		thread = new Thread(generator);
		thread.start();
		long end = System.currentTimeMillis() + 60000;
		while (!generator.isStarted()) {
			assertTrue(System.currentTimeMillis() < end, "the generator never started");
			Thread.sleep(20);
		}
	}

	/** Requests one chunk, waits for it and then stops the thread, so queries run alone. */
	private TerrainChunk generate(int originX, int originZ) throws InterruptedException {
		ArrayList request = new ArrayList();
		request.add(new TerrainChunk(originX, originZ));
		generator.chunkQueue.pushAll(request);
		ArrayList done = new ArrayList();
		long end = System.currentTimeMillis() + 60000;
		while (done.isEmpty()) {
			assertTrue(System.currentTimeMillis() < end, "no chunk came back");
			Thread.sleep(20);
			done = generator.chunkBuffer.drain();
		}
		stop();
		return (TerrainChunk) done.get(0);
	}

	@AfterEach
	void stop() throws InterruptedException {
		if (thread != null) {
			generator.stop();
			thread.join();
			thread = null;
		}
	}

	@Test
	void newWorldChunkHoldsTheSmoothedGeneratorHeightsAndZones() throws InterruptedException {
		start(true);
		Vec3 spawn = generator.getSpawn();
		assertNotNull(spawn);
		// the spawn is searched on the first seed disc, level 0, and the second disc is level 1
		assertEquals(0, generator.getLevelAt(spawn.x, spawn.z));
		boolean secondDisc = false;
		for (int x = 0; x < generator.getWidth(); x++)
			for (int y = 0; y < generator.getHeight(); y++)
				secondDisc |= generator.getLevelAt(x * TerrainChunk.SIZE, y * TerrainChunk.SIZE) == 1;
		assertTrue(secondDisc);

		int originX = (int) (spawn.x / TerrainChunk.SIZE) * TerrainChunk.SIZE;
		int originZ = (int) (spawn.z / TerrainChunk.SIZE) * TerrainChunk.SIZE;
		TerrainChunk chunk = generate(originX, originZ);
		assertEquals(originX, chunk.originX);

		int step = TerrainChunk.STEP;
		for (int x = 0; x <= TerrainChunk.SIZE; x += 16 * step) {
			for (int z = 0; z <= TerrainChunk.SIZE; z += 16 * step) {
				// each vertex is the 3x3 average of the generator's heights one step apart
				float sum = 0;
				for (int i = -1; i <= 1; i++)
					for (int j = -1; j <= 1; j++)
						sum += generator.heightAt(originX + x + i * step, originZ + z + j * step);
				assertEquals(sum / 9f, chunk.getHeight(x, z), 0.05f);
				assertTrue(chunk.getNormal(x, z).y > 0);
				// the zones present at the vertex give its mix of terrain kinds
				Color4 tile = chunk.getTile(x, z);
				assertTrue(tile.red + tile.green + tile.blue + tile.alpha > 0);
			}
		}
	}

	@Test
	void grassHillTilesOfOneTerrainKindGrowGrass() throws Exception {
		TileGrid grid = new TileGrid(3, 3);
		for (int x = 0; x < 3; x++)
			for (int y = 0; y < 3; y++)
				grid.setZone(x, y, Zone.GRASS_HILL_ZONE);
		generator = new WorldManager(grid, false);
		thread = new Thread(generator);
		thread.start();
		TerrainChunk chunk = generate(TerrainChunk.SIZE, TerrainChunk.SIZE);

		// most tiles of the zone are grass or highland alone, and about 3 in 100 of their cells get a tuft
		Field renderer = TerrainChunk.class.getDeclaredField("renderer");
		renderer.setAccessible(true);
		Field grass = SceneRenderer.class.getDeclaredField("waterSprites");
		grass.setAccessible(true);
		assertFalse(((ArrayList) grass.get(renderer.get(chunk))).isEmpty());
	}

	@Test
	void menuWorldIsGeneratedWithoutSpawn() throws InterruptedException {
		start(false);
		assertNull(generator.getSpawn());
		assertEquals(10, generator.getWidth());
		assertEquals(0, generator.getLevelAt(3 * TerrainChunk.SIZE, 5 * TerrainChunk.SIZE));
		TerrainChunk chunk = generate(TerrainChunk.SIZE, 0);
		assertFalse(Float.isNaN(chunk.getHeight(64, 64)));
	}

	@Test
	void terrainQueriesAnswerFromActiveChunksThenFromTheGenerator() throws InterruptedException {
		start(true);
		TerrainChunk chunk = generate(0, 0);
		WorldLoader.worldGenerator = generator;
		ObjectManager.objects.add(chunk);
		try {
			assertEquals(chunk.getHeight(10, 20), ObjectManager.getHeight(10, 20), 0f);
			// outside every active chunk the generator answers
			int far = 5 * TerrainChunk.SIZE + 7;
			assertEquals(generator.heightAt(far, far), ObjectManager.getHeight(far, far), 0f);
			assertTrue(ObjectManager.getSurfaceNormal(10, 20).y > 0);
		} finally {
			ObjectManager.objects.clear();
		}
	}
}
