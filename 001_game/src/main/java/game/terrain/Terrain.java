/*
 * Holds a TileGrid and answers smooth height and zone-mask queries at world coordinates. Whenever
 * a map is loaded, set or created flat, rebuildPatches fits two grids of cubic patches, one
 * spanning each cell along x and one along y, from neighbouring cell values and central-difference
 * slopes. heightAt evaluates the patches around a point and averages the x-direction and
 * y-direction blends. idMaskAt does the same blend over plain 0/1 zone matches. Both share scratch
 * fields and the sampler mode, so calls on one instance must not overlap, and a map must exist
 * before any query.
 */
package game.terrain;

import game.Main;
import game.render.CubicPatch;
import game.render.Vec3;
import game.render.Vector2;

public final class Terrain {

	private TileGrid map;
	private CubicPatch[][] horizontalPatches; //left-right
	private CubicPatch[][] verticalPatches; //up-down
	private Zone zoneFilter = Zone.IDLE_ZONE;
	private MapMode mapMode = MapMode.levelMap;
	private float height00, height10, height11, height01; //Tile height values
	private float interpX0, interpX1, interpY0, interpY1; //Horizontal and vertical interpolation values
	/**
	 * Offset of the query point inside its cell, in world units, from 0 up to SIZE.
	 */
	private float fracX, fracY;

	public final void loadDefault() {
		TerrainGenerator.generate();
		map = TerrainGenerator.getMap();
		// Patches are cached per cell, so every map change must rebuild them or queries read the
		// old grid.
		this.rebuildPatches();
	}

	public final void setMap(final TileGrid newMap) {
		map = newMap;
		this.rebuildPatches();
	}

	public final void createFlat() {
		map = new TileGrid(10, 10);
		// These four become the relief, hill, stream and giant alga seeds, not the 10x10 grid
		// size.
		map.setReliefSeed(0);
		map.setHillSeed(92);
		map.setStreamSeed(0);
		map.setGiantAlgaSeed(53);
		// Every cell becomes height 0, alga zone, no deposit and level 0.
		for (int x = 0; x < map.getWidth(); x++) {
			for (int y = 0; y < map.getHeight(); y++) {
				map.setValue(x, y, 0.0f);
				map.setZone(x, y, Zone.ALGA_ZONE);
				map.setContent(x, y, new Deposit(ResourceType.NOTHING));
				map.setLevel(x, y, 0);
			}
		}
		this.rebuildPatches();
	}

	private void rebuildPatches() {
		// Forces sampleCell to return tile values while fitting, since a prior idMaskAt call
		// leaves the mode set to idMap.
		mapMode = MapMode.levelMap;
		//Build patches
		horizontalPatches = new CubicPatch[map.getWidth()][map.getHeight()];
		verticalPatches = new CubicPatch[map.getWidth()][map.getHeight()];
		for (int i = 0; i < map.getWidth(); i++) {
			for (int j = 0; j < map.getHeight(); j++) {
				// Horizontal patch runs from cell (i,j) to (i+1,j), vertical from (i,j) to
				// (i,j+1); cells past the last row or column are clamped by sampleCell.
				horizontalPatches[i][j] = buildPatch(new Vector2(i * TerrainChunk.SIZE, j * TerrainChunk.SIZE), new Vector2((i + 1) * TerrainChunk.SIZE, j * TerrainChunk.SIZE));
				verticalPatches[i][j] = buildPatch(new Vector2(i * TerrainChunk.SIZE, j * TerrainChunk.SIZE), new Vector2(i * TerrainChunk.SIZE, (j + 1) * TerrainChunk.SIZE));
			}
		}
	}

	public final float heightAt(float x, float y) {
		//Bounds Checking
		if (x < 0)
			x = 0;
		else if (x >= map.getWidth() * TerrainChunk.SIZE - 1)
			x = map.getWidth() * TerrainChunk.SIZE - 2;
		if (y < 0)
			y = 0;
		else if (y >= map.getHeight() * TerrainChunk.SIZE - 1)
			y = map.getHeight() * TerrainChunk.SIZE - 2;
		//Compute fracs
		fracX = x - (int) x / TerrainChunk.SIZE * TerrainChunk.SIZE;
		fracY = y - (int) y / TerrainChunk.SIZE * TerrainChunk.SIZE;
		//Perform bilinear filtering
		mapMode = MapMode.levelMap;
		// Patches were fit over a span of SIZE, so the raw in-cell offset is the evaluation
		// parameter; columns x and x+1 give the two edge heights at fracY.
		interpX0 = verticalPatchAt((int) x / TerrainChunk.SIZE, (int) y / TerrainChunk.SIZE).evaluate(fracY);
		interpX1 = verticalPatchAt((int) x / TerrainChunk.SIZE + 1, (int) y / TerrainChunk.SIZE).evaluate(fracY);
		interpY0 = horizontalPatchAt((int) x / TerrainChunk.SIZE, (int) y / TerrainChunk.SIZE).evaluate(fracX);
		interpY1 = horizontalPatchAt((int) x / TerrainChunk.SIZE, (int) y / TerrainChunk.SIZE + 1).evaluate(fracX);
		return bilinearHeight();
	}

	public final float idMaskAt(float x, float y, Zone targetZone) {
		//Bounds Checking
		if (x < 0)
			x = 0;
		else if (x >= map.getWidth() * TerrainChunk.SIZE - 1)
			x = map.getWidth() * TerrainChunk.SIZE - 2;
		if (y < 0)
			y = 0;
		else if (y >= map.getHeight() * TerrainChunk.SIZE - 1)
			y = map.getHeight() * TerrainChunk.SIZE - 2;
		//Compute fracs
		fracX = x - (int) x / TerrainChunk.SIZE * TerrainChunk.SIZE;
		fracY = y - (int) y / TerrainChunk.SIZE * TerrainChunk.SIZE;
		//Perform bilinear filtering
		mapMode = MapMode.idMap;
		// Must be set before sampling, because sampleCell compares each cell's zone against this
		// field.
		zoneFilter = targetZone;
		height00 = sampleCell((int) x / TerrainChunk.SIZE, (int) y / TerrainChunk.SIZE);
		height10 = sampleCell((int) x / TerrainChunk.SIZE + 1, (int) y / TerrainChunk.SIZE);
		height11 = sampleCell((int) x / TerrainChunk.SIZE + 1, (int) y / TerrainChunk.SIZE + 1);
		height01 = sampleCell((int) x / TerrainChunk.SIZE, (int) y / TerrainChunk.SIZE + 1);
		// Linear blend of corner flags; height00 = 1, height01 = 0 and fracY = SIZE/4 give 0.75.
		interpX0 = (height00 * (TerrainChunk.SIZE - fracY) + height01 * fracY) / TerrainChunk.SIZE;
		interpX1 = (height10 * (TerrainChunk.SIZE - fracY) + height11 * fracY) / TerrainChunk.SIZE;
		interpY0 = (height00 * (TerrainChunk.SIZE - fracX) + height10 * fracX) / TerrainChunk.SIZE;
		interpY1 = (height01 * (TerrainChunk.SIZE - fracX) + height11 * fracX) / TerrainChunk.SIZE;
		return bilinearHeight();
	}

	public final TileGrid getMap() {
		return this.map;
	}

	public final Vec3 getSpawn() {
		return this.map.getCursor();
	}

	public final float getReliefSeed() {
		return this.map.getReliefSeed();
	}

	public final float getHillSeed() {
		return this.map.getHillSeed();
	}

	public final float getStreamSeed() {
		return this.map.getStreamSeed();
	}

	public final float getGiantAlgaSeed() {
		return this.map.getGiantAlgaSeed();
	}

	public final boolean containsObject(final Placement key) {
		return map.isBlocked(key);
	}

	public final void setTile(final Deposit deposit, final int tileX, final int tileY) {
		map.setContent(tileX, tileY, deposit);
	}

	public final void addObject(final Placement placement) {
		map.blockCell(placement);
	}

	/**
	 * Fits p(t) = c0 + c1 t + c2 t² + c3 t³ on t in [0, d] so that p(0) = Q0, p(d) = Q1, p'(0) =
	 * T0 and p'(d) = T1.
	 */
	private CubicPatch buildPatch(final Vector2 v0, final Vector2 v1) {
		//Control Point Distance
		final double d = TerrainChunk.SIZE;
		//End values and tangents of the patch
		final double Q0 = sampleCell((int) v0.x / TerrainChunk.SIZE, (int) v0.y / TerrainChunk.SIZE), Q1 = sampleCell((int) v1.x / TerrainChunk.SIZE, (int) v1.y / TerrainChunk.SIZE), T0, T1;
		// Equal x means a vertical patch, so the slope neighbours are taken one cell before and
		// after along y; otherwise along x. Each slope spans two cells, hence the divide by
		// 2·SIZE.
		if (v0.x == v1.x) {
			T0 = (Q1 - sampleCell((int) v0.x / TerrainChunk.SIZE, (int) v0.y / TerrainChunk.SIZE - 1)) / (2 * TerrainChunk.SIZE);
			T1 = (sampleCell((int) v0.x / TerrainChunk.SIZE, (int) v0.y / TerrainChunk.SIZE + 2) - Q0) / (2 * TerrainChunk.SIZE);
		}
		else {
			T0 = (Q1 - sampleCell((int) v0.x / TerrainChunk.SIZE - 1, (int) v0.y / TerrainChunk.SIZE)) / (2 * TerrainChunk.SIZE);
			T1 = (sampleCell((int) v0.x / TerrainChunk.SIZE + 2, (int) v0.y / TerrainChunk.SIZE) - Q0) / (2 * TerrainChunk.SIZE);
		}
		//With gaussian elimination
		final double c3 = (T1 - T0 - (Q1 - Q0 - T0 * d) * (d * 2) / (d * d)) / (d * 3 * d - d * d * d * (d * 2) / (d * d));
		final double c2 = (Q1 - Q0 - T0 * d - d * d * d * c3) / (d * d);
		// Every term multiplied by zero vanishes, leaving c1 = T0 and c0 = Q0.
		final double c1 = T0 - c3 * 0 - c2 * 0 * 0;
		final double c0 = Q0 - c3 * 0 * 0 * 0 - c2 * 0 * 0 - c1 * 0;
		final CubicPatch toReturn = new CubicPatch();
		toReturn.c3 = (float) c3;
		toReturn.c2 = (float) c2;
		toReturn.c1 = (float) c1;
		toReturn.c0 = (float) c0;
		//Check for errors
		if (Main.checkTerrain) {
			final double Err_Q0 = c0 + c1 * 0 + c2 * 0 * 0 + c3 * 0 * 0 * 0;
			final double Err_T0 = c1 + c2 * 2 * 0 + c3 * 3 * 0 * 0;
			final double Err_Q1 = c0 + c1 * d + c2 * d * d + c3 * d * d * d;
			final double Err_T1 = c1 + c2 * 2 * d + c3 * 3 * d * d;
			if (Math.abs(Err_Q0 / Q0) < 0.99 || Math.abs(Err_Q0 / Q0) > 1.01)
				System.out.println("Polynomial Error Q0: " + Err_Q0 / Q0 * 100 + "%");
			if (Math.abs(Err_T0 / T0) < 0.99 || Math.abs(Err_T0 / T0) > 1.01)
				System.out.println("Polynomial Error T0: " + Err_T0 / T0 * 100 + "%");
			if (Math.abs(Err_Q1 / Q1) < 0.99 || Math.abs(Err_Q1 / Q1) > 1.01)
				System.out.println("Polynomial Error Q1: " + Err_Q1 / Q1 * 100 + "%");
			if (Math.abs(Err_T1 / T1) < 0.99 || Math.abs(Err_T1 / T1) > 1.01)
				System.out.println("Polynomial Error T1: " + Err_T1 / T1 * 100 + "%");
		}
		return toReturn;
	}

	private float bilinearHeight() {
		// Averages the x-direction blend of the vertical-patch values with the y-direction blend
		// of the horizontal-patch values.
		return ((interpX0 * (TerrainChunk.SIZE - fracX) + interpX1 * fracX) / TerrainChunk.SIZE + (interpY0 * (TerrainChunk.SIZE - fracY) + interpY1 * fracY) / TerrainChunk.SIZE) / 2.0f;
	}

	/**
	 * Clamps to the nearest edge cell, so neighbour lookups off the grid repeat border values;
	 * idMap mode returns 1 for a zone match, else 0.
	 */
	private float sampleCell(int x, int y) {
		if (x < 0)
			x = 0;
		if (x >= map.getWidth())
			x = map.getWidth() - 1;
		if (y < 0)
			y = 0;
		if (y >= map.getHeight())
			y = map.getHeight() - 1;
		if (mapMode == MapMode.levelMap)
			return map.getValue(x, y);
		else if (mapMode == MapMode.idMap) {
			if (map.getZone(x, y) == zoneFilter)
				return 1;
			else
				return 0;
		}
		else
			return 0;
	}

	/**
	 * Clamping lets the +1 neighbour at the last row or column reuse the edge patch instead of
	 * indexing out of bounds.
	 */
	private CubicPatch horizontalPatchAt(int cellX, int cellY) {
		if (cellX < 0)
			cellX = 0;
		if (cellX >= map.getWidth())
			cellX = map.getWidth() - 1;
		if (cellY < 0)
			cellY = 0;
		if (cellY >= map.getHeight())
			cellY = map.getHeight() - 1;
		return horizontalPatches[cellX][cellY];
	}

	private CubicPatch verticalPatchAt(int cellX, int cellY) {
		if (cellX < 0)
			cellX = 0;
		if (cellX >= map.getWidth())
			cellX = map.getWidth() - 1;
		if (cellY < 0)
			cellY = 0;
		if (cellY >= map.getHeight())
			cellY = map.getHeight() - 1;
		return verticalPatches[cellX][cellY];
	}
}
