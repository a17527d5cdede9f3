/*
 * Keeps the scenery objects of one terrain area sorted into typed lists, draws them in a fixed
 * order, and handles plants hit by a ray. Static members drive the background music from the game
 * state, draw framed text labels and place chests and oil on a generated tile grid. Objects arrive
 * through addObject, and buildBatches must then run before render or placeObjects, because both
 * use the combined water, back and front meshes it creates. The static init must run before
 * update, release or stopAll, which all use the emitters it creates.
 */
package game.scene;

import game.Main;
import game.terrain.PlantType;
import game.terrain.TerrainChunk;
import game.scenery.Alga;
import game.scenery.BackSprite;
import game.scenery.Chest;
import game.scenery.Crystal;
import game.scenery.ForeSprite;
import game.scenery.FrontSprite;
import game.scenery.GiantAlga;
import game.scenery.OilSource;
import game.scenery.OverlaySprite;
import game.scenery.VineSprite;
import game.scenery.WaterSprite;
import game.scenery.WorldObject;
import game.effects.EffectManager;
import game.collision.AxisAlignedBox;
import game.collision.Steering;
import game.creature.CreatureManager;
import game.effects.DayCycle;
import game.food.FoodItem;
import game.item.ItemStack;
import game.item.ItemType;
import game.item.ui.ItemPanel;
import game.engine.Textures;
import game.engine.WorldLoader;
import game.model.Mesh;
import game.render.BitmapFont;
import game.render.LineSegment;
import game.render.Point2i;
import game.render.Vec3;
import game.render.Vector2;
import game.terrain.TileGrid;
import game.terrain.Deposit;
import game.terrain.Placement;
import game.terrain.ResourceType;
import game.terrain.Zone;

import java.util.ArrayList;

import org.lwjgl.opengl.GL11;

public class SceneRenderer {
	/**
	 * Each list holds one scenery type, filled only by addObject; loops cast entries back to
	 * WorldObject to call render, update, onPlace or getBounds.
	 */
	private ArrayList algaSprites = new ArrayList();
	private ArrayList giantAlgaSprites = new ArrayList();
	private ArrayList waterSprites = new ArrayList();
	private ArrayList chestSprites = new ArrayList();
	private ArrayList backSprites = new ArrayList();
	private ArrayList frontSprites = new ArrayList();
	private ArrayList foreSprites = new ArrayList();
	private ArrayList overlaySprites = new ArrayList();
	private ArrayList crystalSprites = new ArrayList();
	private ArrayList vineSprites = new ArrayList();
	private ArrayList oilSprites = new ArrayList();
	
	/**
	 * Built by buildBatches from the parts of every water, back and front sprite, so render draws
	 * one mesh per group instead of each object.
	 */
	private Mesh waterMesh;
	private Mesh backMesh;
	private Mesh frontMesh;
	
	/**
	 * Per-level counts of chests and oil sources still to place; generateTerrain resizes them to
	 * the number of levels and fills them on each call.
	 */
	private static int[] chestsLeft;
	private static int[] oilLeft;
	
	/**
	 * Creates every music emitter as an ambient sound; only the underwater emitter is enabled
	 * here.
	 */
	public static void init() {
		backgroundMusic = new SoundEmitter(SoundManager.musicBackground);
		backgroundMusic.setType(SoundType.AMBIANT_SOUND);
		tensionMusic = new SoundEmitter(SoundManager.musicTension);
		tensionMusic.setType(SoundType.AMBIANT_SOUND);
		calmMusic = new SoundEmitter(SoundManager.musicCalm);
		calmMusic.setType(SoundType.AMBIANT_SOUND);
		underwaterMusic = new SoundEmitter(SoundManager.musicUnderwater);
		underwaterMusic.setType(SoundType.AMBIANT_SOUND);
		underwaterMusic.setEnabled(true);
	}
	
	/**
	 * Called each frame with the elapsed time; the switch on Main's state picks which emitters
	 * play, stop or pause.
	 */
	public static void update(float dt) {
		switch (Main.getState()) {
		case INIT:
		case LOADING_TEXTURE:
		case LOADING_WORLD:
		case LOADING_GLOBAL_MENU:
			underwaterMusic.stop();
			backgroundMusic.stop();
			tensionMusic.stop();
			break;
		case GLOBAL_MENU:
			updateAmbient();
			if (!backgroundMusic.isPlaying()) {
				backgroundMusic.play();
			}
			tensionMusic.stop();
			break;
		case GAME:
			// Inside a habitat the underwater music is stopped; outside it updateAmbient starts it
			// when needed and moves its target volume toward the fog density.
			if (game.engine.SceneRenderer.player != null && game.engine.SceneRenderer.player.insideHabitat) {
				underwaterMusic.stop();
			} else {
				updateAmbient();
			}
			// While a creature is selected, the tension music replaces the background and calm
			// music. When the selection ends, it fades out and the background music restarts.
			if (CreatureManager.hasSelection()) {
				backgroundMusic.stop();
				calmMusic.stop();
				if (!tensionMusic.isPlaying()) {
					tensionMusic.play();
				}
			} else {
				if (tensionMusic.isPlaying()) {
					tensionMusic.fade(true);
				}
				if (!backgroundMusic.isPlaying()) {
					backgroundMusic.play();
				}
			}
			break;
		// The in-game menu pauses the emitters, while the loading states and game over stop them.
		case INGAME_MENU:
			underwaterMusic.pause();
			backgroundMusic.pause();
			tensionMusic.pause();
			break;
		case GAME_OVER:
			underwaterMusic.stop();
			backgroundMusic.stop();
			tensionMusic.stop();
			break;
		}
		// Every state reaches these calls, so the fade and target volume set above are updated
		// with dt on each frame.
		tensionMusic.update(dt);
		backgroundMusic.update(dt);
		underwaterMusic.update(dt);
	}
	
	private static SoundEmitter backgroundMusic;
	private static SoundEmitter tensionMusic;
	private static SoundEmitter calmMusic;
	private static SoundEmitter underwaterMusic;
	
	public static void release() {
		backgroundMusic.release();
		tensionMusic.release();
		calmMusic.release();
		underwaterMusic.release();
	}
	
	public static void stopAll() {
		backgroundMusic.stop();
		tensionMusic.stop();
		calmMusic.stop();
		underwaterMusic.stop();
	}
	
	/**
	 * The underwater music starts at volume 0.1 and then follows the fog density on every call.
	 */
	private static void updateAmbient() {
		if (!underwaterMusic.isPlaying()) {
			underwaterMusic.play();
			underwaterMusic.setVolume(0.1f);
		}
		if (underwaterMusic.isPlaying()) {
			underwaterMusic.setTargetVolume(DayCycle.getFogDensity());
		}
	}
	
	
	/**
	 * Checks the types in this order and adds the object to the first list that matches; an object
	 * of none of these types is not stored.
	 */
	public void addObject(WorldObject object) {
		if (object instanceof Alga) {
			algaSprites.add(object);
		} else if (object instanceof GiantAlga) {
			giantAlgaSprites.add(object);
		} else if (object instanceof WaterSprite) {
			waterSprites.add(object);
		} else if (object instanceof Chest) {
			chestSprites.add(object);
		} else if (object instanceof BackSprite) {
			backSprites.add(object);
		} else if (object instanceof FrontSprite) {
			frontSprites.add(object);
		} else if (object instanceof ForeSprite) {
			foreSprites.add(object);
		} else if (object instanceof OverlaySprite) {
			overlaySprites.add(object);
		} else if (object instanceof Crystal) {
			crystalSprites.add(object);
		} else if (object instanceof VineSprite) {
			vineSprites.add(object);
		} else if (object instanceof OilSource) {
			oilSprites.add(object);
		}
	}
	
	/**
	 * Resets the color to opaque white before each group so a tint left by the previous group does
	 * not carry over. Water, back and front groups draw their batched mesh, and their list size
	 * only decides whether that mesh is drawn at all.
	 */
	public void render() {
		GL11.glColor4f(1, 1, 1, 1);
		if (algaSprites.size() > 0) {
			Alga.beginWaveRender();
			for (int i = 0; (i < algaSprites.size()); i++) {
				((WorldObject)algaSprites.get(i)).render();
			}
			Alga.endWaveRender();
		}
		
		GL11.glColor4f(1, 1, 1, 1);
		if (giantAlgaSprites.size() > 0) {
			GiantAlga.beginWaveRender();
			for (int i = 0; (i < giantAlgaSprites.size()); i++) {
				((WorldObject)giantAlgaSprites.get(i)).render();
			}
			GiantAlga.endWaveRender();
		}
		
		GL11.glColor4f(1, 1, 1, 1);
		if (waterSprites.size() > 0) {
			WaterSprite.beginRender();
			waterMesh.draw();
			WaterSprite.endRender();
		}
		
		GL11.glColor4f(1, 1, 1, 1);
		if (chestSprites.size() > 0) {
			for (int i = 0; (i < chestSprites.size()); i++) {
				((WorldObject)chestSprites.get(i)).render();
			}
		}
		
		GL11.glColor4f(1, 1, 1, 1);
		if (backSprites.size() > 0) {
			BackSprite.beginRender();
			backMesh.draw();
			BackSprite.endRender();
		}
		
		GL11.glColor4f(1, 1, 1, 1);
		if (frontSprites.size() > 0) {
			FrontSprite.beginRender();
			frontMesh.draw();
			FrontSprite.endRender();
		}
		
		GL11.glColor4f(1, 1, 1, 1);
		if (foreSprites.size() > 0) {
			ForeSprite.bindTexture();
			for (int i = 0; (i < foreSprites.size()); i++) {
				((WorldObject)foreSprites.get(i)).render();
			}
		}
		
		GL11.glColor4f(1, 1, 1, 1);
		if (overlaySprites.size() > 0) {
			OverlaySprite.bindTexture();
			for (int i = 0; (i < overlaySprites.size()); i++) {
				((WorldObject)overlaySprites.get(i)).render();
			}
			OverlaySprite.endHighlightRender();
		}
		
		GL11.glColor4f(1, 1, 1, 1);
		if (crystalSprites.size() > 0) {
			Crystal.beginHighlightRender();
			for (int i = 0; (i < crystalSprites.size()); i++) {
				((WorldObject)crystalSprites.get(i)).render();
			}
			Crystal.endHighlightRender();
		}
		
		GL11.glColor4f(1, 1, 1, 1);
		if (vineSprites.size() > 0) {
			VineSprite.beginRender();
			for (int i = 0; (i < vineSprites.size()); i++) {
				((WorldObject)vineSprites.get(i)).render();
			}
			VineSprite.endRender();
		}
		
		GL11.glColor4f(1, 1, 1, 1);
		if (oilSprites.size() > 0) {
			OilSource.bindTexture();
			for (int i = 0; (i < oilSprites.size()); i++) {
				((WorldObject)oilSprites.get(i)).render();
			}
		}
	}
	
	/**
	 * Chests and crystals update only while the player is closer than TerrainChunk.SIZE << 1 to
	 * position; if SIZE were 16, that limit would be 32. Oil sources update on every call, player
	 * or not.
	 */
	public void updateNearby(float dt, Vector2 position) {
		if (game.engine.SceneRenderer.player != null && position.distance(game.engine.SceneRenderer.player.getFlatPosition()) < TerrainChunk.SIZE << 1) {
			for (int i = 0; (i < chestSprites.size()); i++) {
				((WorldObject)chestSprites.get(i)).update(dt);
			}
			for (int i = 0; (i < crystalSprites.size()); i++) {
				((WorldObject)crystalSprites.get(i)).update(dt);
			}
		}
		for (int i = 0; (i < oilSprites.size()); i++) {
			((WorldObject)oilSprites.get(i)).update(dt);
		}
	}
	
	/**
	 * Concatenates the parts of all objects in each group into one list and builds a new Mesh from
	 * it, replacing any mesh from an earlier call; an empty group still gets a mesh built from an
	 * empty list.
	 */
	public void buildBatches() {
		ArrayList water = new ArrayList();
		for (int i = 0; (i < waterSprites.size()); i++) {
			water.addAll(((WorldObject)waterSprites.get(i)).getParts());
		}
		waterMesh = new Mesh(water, true);
		
		ArrayList back = new ArrayList();
		for (int i = 0; (i < backSprites.size()); i++) {
			back.addAll(((WorldObject)backSprites.get(i)).getParts());
		}
		backMesh = new Mesh(back, true);
		
		ArrayList front = new ArrayList();
		for (int i = 0; (i < frontSprites.size()); i++) {
			front.addAll(((WorldObject)frontSprites.get(i)).getParts());
		}
		frontMesh = new Mesh(front, true);
	}
	
	/**
	 * Runs onPlace for the listed groups, then resets the three batch meshes, so buildBatches must
	 * already have run.
	 */
	public void placeObjects() {
		for (int i = 0; (i < algaSprites.size()); i++) {
			((WorldObject)algaSprites.get(i)).onPlace();
		}
		for (int i = 0; (i < giantAlgaSprites.size()); i++) {
			((WorldObject)giantAlgaSprites.get(i)).onPlace();
		}
		for (int i = 0; (i < waterSprites.size()); i++) {
			((WorldObject)waterSprites.get(i)).onPlace();
		}
		
		for (int i = 0; (i < backSprites.size()); i++) {
			((WorldObject)backSprites.get(i)).onPlace();
		}
		for (int i = 0; (i < frontSprites.size()); i++) {
			((WorldObject)frontSprites.get(i)).onPlace();
		}
		for (int i = 0; (i < foreSprites.size()); i++) {
			((WorldObject)foreSprites.get(i)).onPlace();
		}
		for (int i = 0; (i < overlaySprites.size()); i++) {
			((WorldObject)overlaySprites.get(i)).onPlace();
		}
		for (int i = 0; (i < chestSprites.size()); i++) {
			((WorldObject)chestSprites.get(i)).onPlace();
		}
		for (int i = 0; (i < oilSprites.size()); i++) {
			((WorldObject)oilSprites.get(i)).onPlace();
		}
		
		waterMesh.reset();
		backMesh.reset();
		frontMesh.reset();
	}
	
	/**
	 * Frees the batch meshes. A chunk that was never prepared has none.
	 */
	public void cleanup() {
		waterMesh = null;
		backMesh = null;
		frontMesh = null;
	}
	
	/**
	 * Union of the bounds of the alga and giant alga sprites only; returns null when both lists
	 * are empty.
	 */
	public AxisAlignedBox getBounds() {
		AxisAlignedBox box = null;
		for (int i = 0; (i < algaSprites.size()); i++) {
			if (box == null) {
				box = ((WorldObject)algaSprites.get(i)).getBounds();
			} else {
				box = box.union(((WorldObject)algaSprites.get(i)).getBounds());
			}
		}
		for (int i = 0; (i < giantAlgaSprites.size()); i++) {
			if (box == null) {
				box = ((WorldObject)giantAlgaSprites.get(i)).getBounds();
			} else {
				box = box.union(((WorldObject)giantAlgaSprites.get(i)).getBounds());
			}
		}
		return box;
	}
	
	/**
	 * Shifts the segment by (-x, 0, -z) into the area's local coordinates, where the sprites'
	 * positions live; adding (x, z) back later turns a hit sprite's position into world
	 * coordinates.
	 */
	public void clipRayAt(int x, int z, LineSegment segment) {
		segment = segment.copy();
		
		Vec3 u = new Vec3(-x, 0, -z);
		segment.start.add(u);
		segment.end.add(u);
		
		// Walks backwards so that removing a hit sprite does not shift the indices still to be
		// visited.
		for (int i = giantAlgaSprites.size() - 1; (i >= 0); i--) {
			if (Steering.segmentHitsBox(segment, ((WorldObject)giantAlgaSprites.get(i)).getLocalBounds(), ((WorldObject)giantAlgaSprites.get(i)).getPosition(), new Vec3())) {
				// Drops at eight heights, j * 15 from 0 to 105 above the plant, each with a 30%
				// chance of fertilizer and a separate 30% chance of seaweed, so about 2.4 of each
				// per giant alga.
				for (int j = 0; (j < 8); j++) {
					if (Math.random() < 0.3f) {
						EffectManager.addFoodItem(new FoodItem(((WorldObject)giantAlgaSprites.get(i)).getPosition().plusValues(x, j * 15.0f, z), ItemType.FERTILIZER));
					}
					if (Math.random() < 0.3f) {
						EffectManager.addFoodItem(new FoodItem(((WorldObject)giantAlgaSprites.get(i)).getPosition().plusValues(x, j * 15.0f, z), ItemType.SEAWEED));
					}
				}
				// Records the harvested plant's world XZ position and type with the world
				// generator before removing it from this area.
				WorldLoader.worldGenerator.addOccupant(new Placement(((WorldObject)giantAlgaSprites.get(i)).getPosition().toXZ().plus(new Vector2(x, z)), PlantType.GIANT_ALGA));
				giantAlgaSprites.remove(i);
			}
		}
		for (int i = algaSprites.size() - 1; (i >= 0); i--) {
			if (Steering.segmentHitsBox(segment, ((WorldObject)algaSprites.get(i)).getLocalBounds(), ((WorldObject)algaSprites.get(i)).getPosition(), new Vec3())) {
				// A small alga gives at most one fertilizer and one seaweed, each with a 30%
				// chance, 20 units above its position.
				if (Math.random() < 0.3f) {
					EffectManager.addFoodItem(new FoodItem(((WorldObject)algaSprites.get(i)).getPosition().plusValues(x, 20.0f, z), ItemType.FERTILIZER));
				}
				if (Math.random() < 0.3f) {
					EffectManager.addFoodItem(new FoodItem(((WorldObject)algaSprites.get(i)).getPosition().plusValues(x, 20.0f, z), ItemType.SEAWEED));
				}
				WorldLoader.worldGenerator.addOccupant(new Placement(((WorldObject)algaSprites.get(i)).getPosition().toXZ().plus(new Vector2(x, z)), PlantType.ALGA));
				algaSprites.remove(i);
			}
		}
	}
	
	/**
	 * Draws a dark band from x = 100 to w + 2 * width - 100 and h pixels tall, white lines on its
	 * top and bottom edges, then 100-pixel end quads and edge lines whose alpha fades from 0 at
	 * the outer ends to alpha at the band. Text starts at x = width. For example, text 200 wide
	 * with width 20 gives a 240-pixel label whose fully dark middle spans 100 to 140.
	 */
	public static void drawLabel(String text, float size, int width, int y, float alpha) {
		int w = BitmapFont.measureWidth(text, size);
		int h = BitmapFont.lineHeight(size) - 4;
		
		GL11.glColor4f(0, 0, 0, alpha);
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, Textures.labelTexture);
		GL11.glBegin(GL11.GL_QUADS);
		GL11.glTexCoord2f(0, 0);
		GL11.glVertex3i(100, 0, 0);
		GL11.glTexCoord2f(0, 1);
		GL11.glVertex3i(100, h, 0);
		GL11.glTexCoord2f(1, 1);
		GL11.glVertex3i(w + 2 * width - 100, h, 0);
		GL11.glTexCoord2f(1, 0);
		GL11.glVertex3i(w + 2 * width - 100, 0, 0);
		GL11.glEnd();
		
		GL11.glColor4f(1, 1, 1, alpha);
		GL11.glBegin(GL11.GL_LINES);
		GL11.glTexCoord2f(0, 0);
		GL11.glVertex3i(100, 0, 0);
		GL11.glTexCoord2f(0, 1);
		GL11.glVertex3i(w + 2 * width - 100, 0, 0);
		GL11.glTexCoord2f(0, 0);
		GL11.glVertex3i(100, h, 0);
		GL11.glTexCoord2f(0, 1);
		GL11.glVertex3i(w + 2 * width - 100, h, 0);
		GL11.glEnd();
		
		GL11.glBegin(GL11.GL_QUADS);
		GL11.glColor4f(0, 0, 0, 0);
		GL11.glTexCoord2f(0, 0);
		GL11.glVertex3i(0, 0, 0);
		GL11.glColor4f(0, 0, 0, 0);
		GL11.glTexCoord2f(0, 1);
		GL11.glVertex3i(0, h, 0);
		GL11.glColor4f(0, 0, 0, alpha);
		GL11.glTexCoord2f(1, 1);
		GL11.glVertex3i(100, h, 0);
		GL11.glColor4f(0, 0, 0, alpha);
		GL11.glTexCoord2f(1, 0);
		GL11.glVertex3i(100, 0, 0);
		
		GL11.glColor4f(0, 0, 0, 0);
		GL11.glTexCoord2f(0, 0);
		GL11.glVertex3i(w + 2 * width, 0, 0);
		GL11.glColor4f(0, 0, 0, 0);
		GL11.glTexCoord2f(0, 1);
		GL11.glVertex3i(w + 2 * width, h, 0);
		GL11.glColor4f(0, 0, 0, alpha);
		GL11.glTexCoord2f(1, 1);
		GL11.glVertex3i(w + 2 * width - 100, h, 0);
		GL11.glColor4f(0, 0, 0, alpha);
		GL11.glTexCoord2f(1, 0);
		GL11.glVertex3i(w + 2 * width - 100, 0, 0);
		GL11.glEnd();
		
		GL11.glColor4f(1, 1, 1, alpha);
		GL11.glBegin(GL11.GL_LINES);
		GL11.glColor4f(1, 1, 1, 0);
		GL11.glTexCoord2f(0, 0);
		GL11.glVertex3i(0, 0, 0);
		GL11.glColor4f(1, 1, 1, alpha);
		GL11.glTexCoord2f(0, 1);
		GL11.glVertex3i(101, 0, 0);
		GL11.glColor4f(1, 1, 1, 0);
		GL11.glTexCoord2f(0, 0);
		GL11.glVertex3i(0, h, 0);
		GL11.glColor4f(1, 1, 1, alpha);
		GL11.glTexCoord2f(0, 1);
		GL11.glVertex3i(101, h, 0);
		
		GL11.glColor4f(1, 1, 1, 0);
		GL11.glTexCoord2f(0, 0);
		GL11.glVertex3i(w + 2 * width, 0, 0);
		GL11.glColor4f(1, 1, 1, alpha);
		GL11.glTexCoord2f(0, 1);
		GL11.glVertex3i(w + 2 * width - 101, 0, 0);
		GL11.glColor4f(1, 1, 1, 0);
		GL11.glTexCoord2f(0, 0);
		GL11.glVertex3i(w + 2 * width, h, 0);
		GL11.glColor4f(1, 1, 1, alpha);
		GL11.glTexCoord2f(0, 1);
		GL11.glVertex3i(w + 2 * width - 101, h, 0);
		GL11.glEnd();
		
		GL11.glColor4f(1, 1, 1, alpha);
		BitmapFont.drawTextScaled(width, (int)(-8.0f * size), text, size);
	}
	
	/**
	 * Width measured at scale 0.6 plus twice the pad, so pad 10 adds 20 pixels.
	 */
	public static float labelWidth(String text, float size, int pad) {
		return BitmapFont.measureWidth(text, 0.6f) + (pad << 1);
	}
	
	/**
	 * Every level starts with three chests and no oil sources to place. Sand is painted at (2, 2)
	 * and around the source cell first, so those cells never become candidates.
	 */
	public static TileGrid generateTerrain(TileGrid grid, Vector2 source, int levels) {
		chestsLeft = new int[levels];
		oilLeft = new int[levels];
		
		for (int j = 0; (j < levels); j++) {
			chestsLeft[j] = 3;
			oilLeft[j] = 0;
		}
		
		paintZone(grid, 2, 2, 1, Zone.SAND_ZONE);
		paintZone(grid, (int)source.x, (int)source.y, 2, Zone.SAND_ZONE);
		
		ArrayList[] groups = new ArrayList[levels];
		for (int j = 0; (j < levels); j++) {
			ArrayList candidates = new ArrayList();
			// Candidates skip the outer ring of cells and must be non-sand with a radius-2 disc
			// lying wholly on level j.
			for (int l = 1; (l < grid.getWidth() - 1); l++) {
				for (int m = 1; (m < grid.getHeight() - 1); m++) {
					if (grid.getZone(l, m) != Zone.SAND_ZONE && isAreaUniform(grid, l, m, 2, j)) {
						candidates.add(new Point2i(l, m));
					}
				}
			}
			
			groups[j] = candidates;
			
			ArrayList placed = new ArrayList();
			// Stops when both counts reach zero or the level has no candidates left.
			while (((chestsLeft[j] > 0) || (oilLeft[j] > 0)) && (groups[j].size() > 0)) {
				// sample candidates, preferring one far from the points already placed
				int chosen = 0;
				float bestDistance = 0;
				for (int l = 0; (l < 40); l++) {
					int sample = (int)(groups[j].size() * Math.random());
					float dist = 9999;
					for (int m = 0; (m < placed.size()); m++) {
						Point2i point = (Point2i)placed.get(m);
						Point2i other = (Point2i)groups[j].get(sample);
						if ((float)Math.sqrt(((point.x - other.x) * (point.x - other.x)) + ((point.y - other.y) * (point.y - other.y))) < dist) {
							dist = (float)Math.sqrt(((point.x - other.x) * (point.x - other.x)) + ((point.y - other.y) * (point.y - other.y)));
						}
					}
					if (dist > 8) {
						chosen = sample;
						break;
					}
					if (dist > bestDistance) {
						bestDistance = dist;
						chosen = sample;
					}
				}
				// Removing the chosen point keeps it from being picked twice on this level.
				Point2i point = (Point2i)groups[j].remove(chosen);
				if (chestsLeft[j] > 0) {
					chestsLeft[j]--;
					// A 3 by 2 chest where each item appears on its own roll; stack sizes of
					// (int)(5 + random * 10) range from 5 to 14, and (int)(1 + random * 2) gives 1
					// or 2.
					ItemPanel contents = new ItemPanel("Chest", 3, 2);
					if (Math.random() < 0.2f) {
						contents.addItem(new ItemStack(ItemType.SPEAR, (int)(5 + Math.random() * 10)));
					}
					if (Math.random() < 0.3f) {
						contents.addItem(new ItemStack(ItemType.PLANT_POT, (int)(1 + Math.random() * 2)));
					}
					if (Math.random() < 0.6f) {
						contents.addItem(new ItemStack(ItemType.GLASS, (int)(5 + Math.random() * 10)));
					}
					if (Math.random() < 0.4f) {
						contents.addItem(new ItemStack(ItemType.GLASS_WALL, (int)(5 + Math.random() * 10)));
					}
					if (Math.random() < 0.5f) {
						contents.addItem(new ItemStack(ItemType.FLOOR, (int)(5 + Math.random() * 10)));
					}
					if (Math.random() < 0.2f) {
						contents.addItem(new ItemStack(ItemType.EXTRACTOR));
					}
					if (Math.random() < 0.8f) {
						contents.addItem(new ItemStack(ItemType.POTATO, (int)(1 + Math.random() * 2)));
					}
					if (contents.isFull()) {
						contents.addItem(new ItemStack(ItemType.POTATO, (int)(1 + Math.random() * 2)));
					}
					grid.setContent(point.x, point.y, new Deposit(ResourceType.CHEST, contents));
					// Turns the chest cell and its four direct neighbours into sand, so later
					// levels, which skip sand cells, cannot place anything there.
					paintZone(grid, point.x, point.y, 1, Zone.SAND_ZONE);
				} else if (oilLeft[j] > 0) {
					oilLeft[j]--;
					grid.setContent(point.x, point.y, new Deposit(ResourceType.OIL_SOURCE));
				}
				placed.add(point);
			}
		}
		
		return grid;
	}
	
	/**
	 * Scans a square of side 2 * floor(radius) + 1 around (x, y) and sets the zone on cells within
	 * radius. Out-of-range cells are clamped to the edge before the distance test. Radius 1 covers
	 * 5 cells because the diagonals lie √2 away, and radius 2 covers 13. A null zone changes
	 * nothing.
	 */
	private static TileGrid paintZone(TileGrid grid, int x, int y, float radius, Zone zone) {
		int rad = (int)Math.floor(radius);
		for (int i = x - rad; (i <= x + rad); i++) {
			for (int j = y - rad; (j <= y + rad); j++) {
				int cx = clamp(i, grid.getWidth());
				int cy = clamp(j, grid.getHeight());
				
				float dist = new Vector2(x, y).distance(new Vector2(cx, cy));
				if ((dist <= radius) && (zone != null)) {
					grid.setZone(cx, cy, zone);
				}
			}
		}
		return grid;
	}
	
	/**
	 * True only if every cell within distance 2 of (x, y) has the given level; indices are
	 * clamped, so near the border edge cells are tested in place of missing ones.
	 */
	private static boolean isAreaUniform(TileGrid grid, int x, int y, int size, int level) {
		for (int i = x - 2; (i <= x + 2); i++) {
			for (int j = y - 2; (j <= y + 2); j++) {
				int cx = clamp(i, grid.getWidth());
				int cy = clamp(j, grid.getHeight());
				
				float dist = new Vector2(x, y).distance(new Vector2(cx, cy));
				if ((dist <= 2) && (grid.getLevel(cx, cy) != level)) {
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Rejects points within 3 cells of the grid edge, for example x outside 3 to 61 on a 64-wide
	 * grid, then requires every cell within distance 3 to be at level 0.
	 */
	public static boolean canPlace(TileGrid grid, int x, int y, int size, int level) {
		if ((x < 3) || (x > grid.getWidth() - 3) || (y < 3) || (y > grid.getHeight() - 3)) {
			return false;
		}
		for (int i = x - 3; (i <= x + 3); i++) {
			for (int j = y - 3; (j <= y + 3); j++) {
				int cx = clamp(i, grid.getWidth());
				int cy = clamp(j, grid.getHeight());
				
				float dist = new Vector2(x, y).distance(new Vector2(cx, cy));
				if ((dist <= 3) && (grid.getLevel(cx, cy) != 0)) {
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Limits x to the range 0 to y - 1; for example clamp(-2, 64) gives 0 and clamp(70, 64) gives
	 * 63.
	 */
	private static int clamp(int x, int y) {
		if (x < 0) {
			x = 0;
		}
		if (x >= y) {
			x = y - 1;
		}
		return x;
	}
	
}
