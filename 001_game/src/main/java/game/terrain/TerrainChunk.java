package game.terrain;

import game.animation.WeaponState;
import game.collision.AxisAlignedBox;
import game.creature.CreatureManager;
import game.shader.DebugValues;
import game.engine.Frustum;
import game.model.StaticModel;
import game.render.Color4;
import game.render.LineSegment;
import game.render.Vec3;
import game.render.Vector2;
import game.scene.SceneRenderer;

import org.lwjgl.opengl.GL11;

/**
 * TerrainChunk is a data cell containing information about the 
 * terrain's tiles and heights.  All chunks share SIZE and the
 * number of DIVISIONS, which can be changed with setChunkSize().
 */
public final class TerrainChunk {
	/**
	 * STEP is SIZE / DIVISIONS in integer division, 128 / 64 = 2 by default. setChunkSize()
	 * recomputes it, so divisions must divide SIZE, as the detail options 16, 32 and 64 do.
	 */
	public static int SIZE = 128, DIVISIONS = 64, STEP = SIZE / DIVISIONS;

	public static boolean debugWireframe = false;

	/**
	 * true if the chunk is highlighted.  This only changes the
	 * colour of the debug bounding box.
	 */
	public boolean highlighted = false;

	public int originX, originZ;
	/**
	 * One more entry than DIVISIONS per axis so both chunk edges have a cell: 65 x 65 at the
	 * defaults.
	 */
	private Cell[][] cells = new Cell[DIVISIONS + 1][DIVISIONS + 1];

	private AxisAlignedBox bounds;
	private AxisAlignedBox lavaSurface;

	private StaticModel lava = new StaticModel();
	private SceneRenderer renderer = new SceneRenderer();

	private boolean hasLava = false;

	public TerrainChunk(int x, int z) { originX = x; originZ = z; }

	/**
	 * Build a Mesh from a cellGrid of data.
	 * 
	 * @param cells - a 2D array of data
	 * @param render - the SceneRenderer for the lava
	 */
	public final void build(Cell[][] cells, SceneRenderer render) {
		this.cells = cells;
		this.renderer = render;

		// first create the bounding box
		float minHeight = cells[0][0].height, maxHeight = cells[0][0].height;
		// The loops run to DIVISIONS inclusive, so the passed grid must hold at least (DIVISIONS +
		// 1) x (DIVISIONS + 1) cells.
		for(int x = 0; x <= DIVISIONS; x ++) {
			for(int z = 0; z <= DIVISIONS; z ++) {
				if(minHeight > cells[x][z].height) minHeight = cells[x][z].height;
				if(maxHeight < cells[x][z].height) maxHeight = cells[x][z].height;
			}
		}
		// The box is at least 10 units tall. With heights from 4 to 7 the box spans -3 to 7.
		if(maxHeight - minHeight < 10.0) minHeight = maxHeight - 10.0f;
		bounds = new AxisAlignedBox(new Vec3(originX + SIZE / 2.0f, (maxHeight + minHeight) / 2.0f, originZ + SIZE / 2.0f), SIZE, maxHeight - minHeight, SIZE);

		lavaSurface = render.getBounds();
		// The lava bounds are chunk-local, so they are moved to world coordinates before the
		// union.
		if(lavaSurface != null) lavaSurface.translate(new Vec3(originX, 0.0f, originZ));
		lavaSurface = bounds.union(lavaSurface);

		// then search for homogeneous tiles to set the creature positions
		Color4 tile = cells[0][0].flow;
		boolean uniform = true;
		// Stepping 0..SIZE by STEP visits each cell once, since x / STEP runs 0..DIVISIONS.
		for(int x = 0; x <= SIZE; x += STEP) {
			for(int z = 0; z <= SIZE; z += STEP)
				if(tile.getId() != getTile(x, z).getId() || cells[x / STEP][z / STEP].zone == Zone.SAND_ZONE) {uniform = false;break;}
			// The inner break leaves only the z loop, so the outer loop must stop here too.
			if(!uniform) break;
		}
		// A creature position is added at the chunk centre only when every tile is creature
		// ground: the base kind, outside the sand patches painted around the spawn and chests.
		if(uniform && cells[0][0].flow.getId() == WorldManager.BASE_COLOR.getId())
			CreatureManager.addCreaturePositions(new Vector2(originX + SIZE / 2, originZ + SIZE / 2));
	}

	/** This function prepares the chunk for use. */
	public final void prepare() {
		renderer.buildBatches();
		renderer.placeObjects();
		lava.build(this);
	}

	/** This function prepares the chunk for deletion. */
	public final void cleanup() {
		renderer.cleanup();
		lava.cleanup();
	}

	/** This function calls SceneRenderer.updateNearby(). */
	public final void render(float dt) { renderer.updateNearby(dt, new Vector2(originX, originZ)); }

	/** This function renders lava with a GLSL shader. */
	public final void renderLava() {
		// only render if there is lava and it is inside the viewFrustum
		hasLava = lava.isBuilt();
		// hasLava is stored for renderOverlay() and renderDetails(), so renderLava() must run
		// before them each frame.
		hasLava = hasLava && Frustum.isBoxVisible(lavaSurface);

		if(hasLava) {
			// specify wave level
			DebugValues.set("lavaLevel", -9999.0);
			DebugValues.set("Xcenter", originX);
			DebugValues.set("Zcenter", originZ);
			// Push and pop keep the chunk translation from leaking into later drawing.
			GL11.glPushMatrix(); GL11.glTranslatef(originX, 0.0f, originZ);
			lava.render();
			GL11.glPopMatrix();

			if(debugWireframe) {
				if(highlighted) GL11.glColor4f(1.0f, 0.0f, 0.0f, 0.0f);
				else GL11.glColor4f(0.0f, 1.0f, 0.0f, 0.0f);

				bounds.render(false);
			}
		}
	}

	/** This function calls SceneRenderer.render(). */
	public final void renderOverlay() {
		if(hasLava) {
			GL11.glPushMatrix(); GL11.glTranslatef(originX, 0.0f, originZ);
			renderer.render();
			GL11.glPopMatrix();
		}
	}

	/** This function only pushes and pops the chunk's translation; nothing is drawn. */
	public final void renderDetails() {
		if(hasLava) {GL11.glPushMatrix(); GL11.glTranslatef(originX, 0.0f, originZ);
		GL11.glPopMatrix();}
	}

	/**
	 * Moves both states into the chunk's local coordinates and back
	 * again, then returns the second state.
	 */
	public final WeaponState collide(WeaponState query, WeaponState result) {
		query.position = query.position.minusValues(originX, 0.0f, originZ);
		result.position = result.position.minusValues(originX, 0.0f, originZ);

		result.position.addValues(originX, 0.0f, originZ);
		query.position.addValues(originX, 0.0f, originZ);

		return result;
	}

	/**
	 * Passes a drawing with the chunk's origin to
	 * SceneRenderer.clipRayAt() to change tiles.
	 * 
	 * @param drawing - the line segment to draw
	 */
	public final void drawLayer(LineSegment drawing) { renderer.clipRayAt(originX, originZ, drawing); }

	/**
	 * This function accesses a specific tile in the Chunk's grid.
	 * Positions outside the chunk are looked up in ObjectManager.
	 * 
	 * @param x - the x localValue for the tile
	 * @param z - the z localValue for the tile
	 * @return the requested tile
	 */
	public final Color4 getTile(int x, int z) {
		// SIZE itself is inside the chunk because the grid holds the far edge. Coordinates round
		// down to a cell, so x = 5 reads cell 2.
		if(x < 0 || x > SIZE || z < 0 || z > SIZE)
			return ObjectManager.getTileAt(x + originX, z + originZ);
		else return cells[x / STEP][z / STEP].flow;
	}

	/**
	 * This function accesses a specific height in the Chunk's grid.
	 * Positions outside the chunk are looked up in ObjectManager.
	 * 
	 * @param x - the x localValue for the height
	 * @param z - the z localValue for the height
	 * @return the requested height
	 */
	public final float getHeight(int x, int z) {
		if(x < 0 || x > SIZE || z < 0 || z > SIZE)
			return ObjectManager.getHeight(x + originX, z + originZ);

		return cells[x / STEP][z / STEP].height;
	}

	/**
	 * This function accesses a specific normal in the Chunk's grid.
	 * Positions outside the chunk are looked up in ObjectManager.
	 * 
	 * @param x - the x localValue for the normal
	 * @param z - the z localValue for the normal
	 * @return the requested normal
	 */
	public final Vec3 getNormal(int x, int z) {
		if(x < 0 || x > SIZE || z < 0 || z > SIZE)
			return ObjectManager.getTileNormal(x + originX, z + originZ);

		return cells[x / STEP][z / STEP].normal;
	}

	/**
	 * A new box filled from bounds is returned, not bounds itself.
	 */
	public final AxisAlignedBox copyBounds() { AxisAlignedBox box = new AxisAlignedBox(); box.copyFrom(bounds); return box; }

	/** This function is used to change the number of divisions per chunk. */
	public static void setChunkSize(int divisions) { DIVISIONS = divisions; STEP = SIZE / DIVISIONS; }
}
