package game.terrain;

import game.Main;
import game.animation.WeaponState;
import game.effects.DayCycle;
import game.engine.Camera;
import game.engine.Textures;
import game.engine.WorldLoader;
import game.render.Color4;
import game.render.LineSegment;
import game.render.Plane;
import game.render.Vec3;
import game.render.Vector2;

import java.util.ArrayList;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;

/**
 * Manages the paging of terrain chunks according to the position of the camera in the world.<br>
 * Chunks are loaded and displayed around the camera until a certain radius. When chunks fall out of this radius, they
 * are cleaned up and released.<br><br>
 * 
 * This manager also serves as a relay to the chunks in the game, allowing to use methods like {@link #notifyNearby(LineSegment)}
 * and {@link #getTileAt(int, int)}.
 */
public final class ObjectManager
	{
	/**
	 * Chunks flow through three lists: loadNewTiles puts requests in loadedObjects, update moves
	 * generator output into queuedObjects and drops the matching request, and one queued chunk per
	 * call is prepared and moved into objects, the only list that is drawn or queried.
	 */
	public static ArrayList objects = new ArrayList();
	public static ArrayList loadedObjects = new ArrayList();
	public static ArrayList queuedObjects = new ArrayList();
		
	/**
	 * This is only a starting value; every paging pass in update recomputes it from the view
	 * distance.
	 */
	public static float loadRadius = DayCycle.getBaseDistance()+50f;
	private static long lastUpdateTime = 0;
	
	public static int debugLoadedCount = 0;
	public static int debugActiveCount = 0;
	
	/**
	 * Disposes all the terrain chunks currently in memory.
	 */
	public static void disposeAll()
		{
		// Every chunk in all three lists is cleaned up before the lists are cleared, so none is
		// dropped without cleanup.
		for (int i = 0; i < queuedObjects.size(); i++)
			{ ((TerrainChunk)(queuedObjects.get(i))).cleanup(); }
		
		for (int i = 0; i < loadedObjects.size(); i++)
			{ ((TerrainChunk)(loadedObjects.get(i))).cleanup(); }
		
		for (int i = 0; i < objects.size(); i++)
			{ ((TerrainChunk)(objects.get(i))).cleanup(); }
		
		objects.clear();
		loadedObjects.clear();
		queuedObjects.clear();
		}
	
	/**
	 * Prepares and pages in chunks according to the position of the camera. Also requests
	 * new chunks around the camera.
	 * @param time The time delta frame.
	 */
	public static void update(float time)
		{
		if (Main.debugMode)
			{ debugLoadedCount = loadedObjects.size(); debugActiveCount = objects.size(); }
		
		// Paging runs at most once every 500 ms. Preparing one queued chunk and rendering run on
		// every call.
		if ((System.currentTimeMillis()-lastUpdateTime) > 500l)
			{
			// The radius is one chunk larger than the view distance, so chunks just outside view
			// stay loaded but are skipped by isVisible.
			loadRadius = DayCycle.getViewDistance()+TerrainChunk.SIZE;
			
			// Finished tiles are moved to the preparation queue
			ArrayList newTiles = WorldLoader.worldGenerator.chunkBuffer.drain();
			// Each returned chunk removes its first matching request from loadedObjects.
			// isOccupied then finds it in queuedObjects, so the block is not requested again.
			queuedObjects.addAll(newTiles);
			
			for (int i = 0; i < newTiles.size(); i++)
				{
				int chunkX = ((TerrainChunk)(newTiles.get(i))).originX;
				int chunkZ = ((TerrainChunk)(newTiles.get(i))).originZ;
				for (int j = 0; j < loadedObjects.size(); j++)
					if (((TerrainChunk)(loadedObjects.get(j))).originX == chunkX)
						if (((TerrainChunk)(loadedObjects.get(j))).originZ == chunkZ)
							{ loadedObjects.remove(j); break; }
				}
			
			// Unload objects if they are too far
			for (int i = 0; i < objects.size(); i++)
				if (new Vector2(Camera.getPosition().x, Camera.getPosition().z).distance(new Vector2(((TerrainChunk)(objects.get(i))).originX, ((TerrainChunk)(objects.get(i))).originZ)) >= loadRadius)
					if (new Vector2(Camera.getPosition().x, Camera.getPosition().z).distance(new Vector2(((TerrainChunk)(objects.get(i))).originX+TerrainChunk.SIZE, ((TerrainChunk)(objects.get(i))).originZ)) >= loadRadius)
						if (new Vector2(Camera.getPosition().x, Camera.getPosition().z).distance(new Vector2(((TerrainChunk)(objects.get(i))).originX+TerrainChunk.SIZE, ((TerrainChunk)(objects.get(i))).originZ+TerrainChunk.SIZE)) >= loadRadius)
							if (new Vector2(Camera.getPosition().x, Camera.getPosition().z).distance(new Vector2(((TerrainChunk)(objects.get(i))).originX, ((TerrainChunk)(objects.get(i))).originZ+TerrainChunk.SIZE)) >= loadRadius)
								{
								((TerrainChunk)(objects.get(i))).cleanup();
								// This is reached only when all four corners are at least
								// loadRadius from the camera in the XZ plane. One corner inside
								// keeps the chunk.
								objects.remove(i--);
								}
			
			// Sort the objects according to their distance to the camera
			ArrayList distances = new ArrayList();
			
			// Sort keys are distances to chunk centres, taken after unloading.
			int objCount = objects.size();
			for (int i = 0; i < objCount; i++)
				distances.add(new Float(new Vector2(Camera.getPosition().x, Camera.getPosition().z).distance(new Vector2(((TerrainChunk)(objects.get(i))).originX+(TerrainChunk.SIZE/2f), ((TerrainChunk)(objects.get(i))).originZ+(TerrainChunk.SIZE/2f)))));
			
			// Only six bubble passes run, so the order is partial. A near chunk moves at most six
			// places forward per pass, for example from index 20 to 14. The order settles over
			// later passes every 500 ms.
			for (int i = 0; i < 6; i++)
				for (int j = 0; j < (objCount-1); j++)
					if (((Float)(distances.get(j))).floatValue() > ((Float)(distances.get(j+1))).floatValue())
						{
						// Chunks and their distances are swapped together so the two lists stay
						// aligned by index.
						TerrainChunk objTemp = (TerrainChunk)(objects.get(j));
						objects.set(j,objects.get(j+1));
						objects.set(j+1, objTemp);
						float tempV = ((Float)(distances.get(j))).floatValue();
						distances.set(j, distances.get(j+1));
						distances.set(j+1, new Float(tempV));
						}
			
			// Submit new tiles to the generator
			loadNewTiles();
			
			lastUpdateTime = System.currentTimeMillis();
			}
		
		// Only one chunk is prepared per call, in arrival order, which spreads the preparation
		// cost over frames.
		if (queuedObjects.size() > 0)
			{ ((TerrainChunk)(queuedObjects.get(0))).prepare(); objects.add(queuedObjects.get(0)); queuedObjects.remove(0); }
		
		// Visibility uses the view distance, not loadRadius, so margin chunks are kept but not
		// drawn.
		for (int i = 0; i < objects.size(); i++)
			if (isVisible(((TerrainChunk)(objects.get(i)))))
				((TerrainChunk)(objects.get(i))).render(time);
		}
	
	/**
	 * Renders the terrain with its 3D textures bound to the first two texture units.
	 * Blocks are rendered only if they are close enough to the camera.
	 */
	public static void renderTextured()
		{
		GL13.glActiveTexture(GL13.GL_TEXTURE0);
		GL11.glBindTexture(GL12.GL_TEXTURE_3D, Textures.terrain);
		
		// TEXTURE1 is still the active unit when the 3D target is disabled below and when this
		// returns.
		GL13.glActiveTexture(GL13.GL_TEXTURE1);
		GL11.glBindTexture(GL12.GL_TEXTURE_3D, Textures.terrainDetail);
		
		for (int i = 0; i < objects.size(); i++)
			if (isVisible(((TerrainChunk)(objects.get(i)))))
				((TerrainChunk)(objects.get(i))).renderLava();
	
		// Disable 3D-textures
		GL11.glDisable(GL12.GL_TEXTURE_3D);
		}
	
	public static void renderOverlays()
		{
		for (int i = 0; i < objects.size(); i++)
			if (isVisible(((TerrainChunk)(objects.get(i)))))
				((TerrainChunk)(objects.get(i))).renderOverlay();
		}
	
	public static void renderDetails()
		{
		for (int i = 0; i < objects.size(); i++)
			if (isVisible(((TerrainChunk)(objects.get(i)))))
				((TerrainChunk)(objects.get(i))).renderDetails();
		}
	
	/**
	 * The pair is folded through every active chunk in list order, each chunk receiving the
	 * previous output. With no chunks, b is returned unchanged.
	 */
	public static WeaponState collide(WeaponState a, WeaponState b)
		{
		WeaponState output = b;
		for (int i = 0; i < objects.size(); i++)
				output = ((TerrainChunk)(objects.get(i))).collide(a, output);
		return output;
		}
	
	/**
	 * Broadcasts the existence of a segment or route in the game. The segment is broadcasted only to chunks which are near enough
	 * to its start.
	 * @param segment The route segment to broadcast.
	 */
	public static void notifyNearby(LineSegment segment)
		{
		for (int i = 0; i < objects.size(); i++)
			{
			// A chunk receives the segment only if its centre lies within two chunk sizes of the
			// segment start in XZ.
			if (new Vector2(((TerrainChunk)objects.get(i)).originX+(TerrainChunk.SIZE/2), ((TerrainChunk)objects.get(i)).originZ+(TerrainChunk.SIZE/2)).distance(segment.start.toXZ()) < (TerrainChunk.SIZE << 1))
				((TerrainChunk)objects.get(i)).drawLayer(segment);
			}
		}
	
	/**
	 * Submits new chunks to the generator for every free block within the load radius
	 * around the camera.
	 */
	private static void loadNewTiles()
		{
		// Nothing is requested until the generator is ready. The next paging pass tries again.
		if (!WorldLoader.worldGenerator.isStarted()) { return; }
		
		ArrayList tiles = new ArrayList();
		
		// The index range is padded by one chunk on each side. With SIZE 64, camera x 500 and
		// loadRadius 300, i runs from (832-600)/64-1 = 2 up to 832/64+1 = 14, exclusive.
		for (int i = (int)(Camera.getPosition().x+TerrainChunk.SIZE/2-loadRadius)/TerrainChunk.SIZE-1; i < (int)(Camera.getPosition().x+TerrainChunk.SIZE/2+loadRadius)/TerrainChunk.SIZE+1; i++)
			for (int j = (int)(Camera.getPosition().z+TerrainChunk.SIZE/2-loadRadius)/TerrainChunk.SIZE-1; j < (int)(Camera.getPosition().z+TerrainChunk.SIZE/2+loadRadius)/TerrainChunk.SIZE+1; j++)
				if (i >= 0)
					if (j >= 0)
						{
						// Generate the corners of each block
						int cornerX = i * TerrainChunk.SIZE;
						// Origins are always multiples of SIZE, which getHeight and the other
						// lookups rely on for the modulo to give local coordinates.
						int cornerZ = j * TerrainChunk.SIZE;
						
						// A block is requested by the same any-corner-inside rule that keeps
						// chunks loaded, so a new chunk is not unloaded at once.
						if (!isOccupied(cornerX, cornerZ))
							if ((new Vector2(Camera.getPosition().x, Camera.getPosition().z).distance(new Vector2(cornerX, cornerZ))) < loadRadius ||
								(new Vector2(Camera.getPosition().x, Camera.getPosition().z).distance(new Vector2(cornerX+TerrainChunk.SIZE, cornerZ))) < loadRadius ||
								(new Vector2(Camera.getPosition().x, Camera.getPosition().z).distance(new Vector2(cornerX+TerrainChunk.SIZE, cornerZ+TerrainChunk.SIZE))) < loadRadius ||
								(new Vector2(Camera.getPosition().x, Camera.getPosition().z).distance(new Vector2(cornerX, cornerZ+TerrainChunk.SIZE))) < loadRadius)
									{ tiles.add(new TerrainChunk(cornerX, cornerZ)); }
						}
		
		WorldLoader.worldGenerator.chunkQueue.pushAll(tiles);
		// Submitted chunks stay in loadedObjects until the generator returns them.
		loadedObjects.addAll(tiles);
		}
	
	/**
	 * @param x The x-coordinate of the chunk.
	 * @param z The z-coordinate of the chunk.
	 * @return Whether the given block is occupied by an active chunk, a chunk awaiting generation or a queued chunk.
	 */
	private static boolean isOccupied(int x, int z)
		{
		// Blocks are matched by exact origin only.
		for (int i = 0; i < objects.size(); i++)
			if (((TerrainChunk)(objects.get(i))).originX == x)
				if (((TerrainChunk)(objects.get(i))).originZ == z)
					{ return true; }
		
		for (int i = 0; i < loadedObjects.size(); i++)
			if (((TerrainChunk)(loadedObjects.get(i))).originX == x)
				if (((TerrainChunk)(loadedObjects.get(i))).originZ == z)
					{ return true; }
		
		for (int i = 0; i < queuedObjects.size(); i++)
			if (((TerrainChunk)(queuedObjects.get(i))).originX == x)
				if (((TerrainChunk)(queuedObjects.get(i))).originZ == z)
					{ return true; }
		
		return false;
		}
	
	/**
	 * @param obj The terrain chunk to test.
	 * @return Whether any corner of the given block is within the view distance of the camera position.
	 */
	private static boolean isVisible(TerrainChunk obj)
		{
		// A chunk is visible if any corner is strictly closer than the view distance.
		if (!((new Vector2(Camera.getPosition().x, Camera.getPosition().z).distance(new Vector2(obj.originX, obj.originZ))) < DayCycle.getViewDistance()))
			if (!((new Vector2(Camera.getPosition().x, Camera.getPosition().z).distance(new Vector2(obj.originX+TerrainChunk.SIZE, obj.originZ))) < DayCycle.getViewDistance()))
				if (!((new Vector2(Camera.getPosition().x, Camera.getPosition().z).distance(new Vector2(obj.originX+TerrainChunk.SIZE, obj.originZ+TerrainChunk.SIZE))) < DayCycle.getViewDistance()))
					if (!((new Vector2(Camera.getPosition().x, Camera.getPosition().z).distance(new Vector2(obj.originX, obj.originZ+TerrainChunk.SIZE))) < DayCycle.getViewDistance()))
						{ return false; }
		return true;
		}
	
	/**
	 * @param x The x-coordinate of the requested terrain location.
	 * @param z The z-coordinate of the requested terrain location.
	 * @return The height of the world map at the given point. This method
	 * checks all active chunks and then asks the map generator.
	 */
	public static float getHeight(float x, float z)
		{ return getHeight((int)x, (int)z); }
	
	/**
	 * @param x The x-coordinate of the requested terrain location.
	 * @param z The z-coordinate of the requested terrain location.
	 * @return The height of the world map at the given block. This method
	 * checks all active chunks and then asks the map generator.
	 */
	public static float getHeight(int x, int z)
		{
		// The first active chunk that covers the point answers. Otherwise the generator computes
		// the height.
		for (int i = 0; i < objects.size(); i++)
			if (((TerrainChunk)(objects.get(i))).originX <= x)
				if (((TerrainChunk)(objects.get(i))).originX+TerrainChunk.SIZE > x)
					if (((TerrainChunk)(objects.get(i))).originZ <= z)
						if (((TerrainChunk)(objects.get(i))).originZ+TerrainChunk.SIZE > z)
							{ return ((TerrainChunk)(objects.get(i))).getHeight(x%TerrainChunk.SIZE, z%TerrainChunk.SIZE); }
		
		return WorldLoader.worldGenerator.heightAt(x, z);
		}
	
	/**
	 * @param x The x-coordinate of the requested terrain location.
	 * @param z The z-coordinate of the requested terrain location.
	 * @return The height of the planar surface on the ground at the given point in the world map. This method
	 * uses the terrain height in the surrounding area to determine the exact position of the terrain at the
	 * given location.
	 */
	public static float getInterpolatedHeight(float x, float z)
		{
		Vec3 pA = new Vec3(((int)(x / TerrainChunk.STEP))*TerrainChunk.STEP, getHeight((int)x, (int)z), ((int)(z / TerrainChunk.STEP))*TerrainChunk.STEP);
		Vec3 pB = new Vec3(((int)(x / TerrainChunk.STEP))*TerrainChunk.STEP+TerrainChunk.STEP, getHeight((int)x+TerrainChunk.STEP, (int)z), ((int)(z / TerrainChunk.STEP))*TerrainChunk.STEP);
		Vec3 pC = new Vec3(((int)(x / TerrainChunk.STEP))*TerrainChunk.STEP, getHeight((int)x, (int)z+TerrainChunk.STEP), ((int)(z / TerrainChunk.STEP))*TerrainChunk.STEP+TerrainChunk.STEP);
		
		// For flat ground, this operand order gives a normal with negative y.
		Vec3 normal = pB.minus(pA).cross(pC.minus(pA));
		normal.normalize();
		Plane surface = new Plane(normal, pA);
		
		return surface.solveY(x, z);
		}
	
	/**
	 * @param x The x-coordinate of the requested terrain location.
	 * @param z The z-coordinate of the requested terrain location.
	 * @return The normal of the plane on the ground at the given point in the world map. This method
	 * uses the terrain height in the surrounding area to determine the orientation of the terrain at the given location.
	 */
	public static Vec3 getSurfaceNormal(float x, float z)
		{
		Vec3 pA = new Vec3(((int)(x / TerrainChunk.STEP))*TerrainChunk.STEP, getHeight((int)x, (int)z), ((int)(z / TerrainChunk.STEP))*TerrainChunk.STEP);
		Vec3 pB = new Vec3(((int)(x / TerrainChunk.STEP))*TerrainChunk.STEP+TerrainChunk.STEP, getHeight((int)x+TerrainChunk.STEP, (int)z), ((int)(z / TerrainChunk.STEP))*TerrainChunk.STEP);
		Vec3 pC = new Vec3(((int)(x / TerrainChunk.STEP))*TerrainChunk.STEP, getHeight((int)x, (int)z+TerrainChunk.STEP), ((int)(z / TerrainChunk.STEP))*TerrainChunk.STEP+TerrainChunk.STEP);
		
		// The operands are reversed from getInterpolatedHeight, so for flat ground this normal
		// points up (positive y).
		Vec3 normal = pC.minus(pA).cross(pB.minus(pA));
		normal.normalize();
		return normal;
		}
	
	/**
	 * @param x The x-coordinate of the requested terrain location.
	 * @param z The z-coordinate of the requested terrain location.
	 * @return The tile used by the game at the given position in the world map. This method checks all active chunks
	 * and a default value is given if no active chunk covers the given location.
	 */
	public static Color4 getTileAt(int x, int z)
		{
		for (int i = 0; i < objects.size(); i++)
			if (((TerrainChunk)(objects.get(i))).originX <= x)
				if (((TerrainChunk)(objects.get(i))).originX+TerrainChunk.SIZE > x)
					if (((TerrainChunk)(objects.get(i))).originZ <= z)
						if (((TerrainChunk)(objects.get(i))).originZ+TerrainChunk.SIZE > z)
							{ return ((TerrainChunk)(objects.get(i))).getTile(x%TerrainChunk.SIZE, z%TerrainChunk.SIZE); }
		
		// Unlike height and normal, no generator fallback is used here: a point outside active
		// chunks gets a default Color4.
		return new Color4();
		}
	
	/**
	 * @param x The x-coordinate of the requested terrain location.
	 * @param z The z-coordinate of the requested terrain location.
	 * @return The orientation of the tile used by the game at the given position in the world map. This method checks all active chunks
	 * and then asks the map generator.
	 */
	public static Vec3 getTileNormal(int x, int z)
		{
		for (int i = 0; i < objects.size(); i++)
			if (((TerrainChunk)(objects.get(i))).originX <= x)
				if (((TerrainChunk)(objects.get(i))).originX+TerrainChunk.SIZE > x)
					if (((TerrainChunk)(objects.get(i))).originZ <= z)
						if (((TerrainChunk)(objects.get(i))).originZ+TerrainChunk.SIZE > z)
							{ return ((TerrainChunk)(objects.get(i))).getNormal(x%TerrainChunk.SIZE, z%TerrainChunk.SIZE); }

		return WorldLoader.worldGenerator.normalAt(x, z);
		}
	}
