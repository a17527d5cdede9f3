package game.engine;

import game.Main;
import game.creature.CreatureManager;
import game.effects.EffectManager;
import game.effects.CloudGroup;
import game.effects.DayCycle;
import game.effects.SkyDome;
import game.hud.messages.MessageQueue;
import game.hud.messages.SurvivalWarnings;
import game.entity.Entity;
import game.entity.Extractor;
import game.terrain.ObjectManager;
import game.scenery.WorldObject;
import game.overlay.OverlayRenderer;
import game.animation.HeldWeapon;
import game.animation.Player;
import game.animation.WeaponState;
import game.render.Vec3;
import game.shader.DebugValues;
import game.scene.SoundManager;
import game.world.Crop;
import game.world.Layers;
import game.world.WorldController;

import java.util.ArrayList;

import org.lwjgl.opengl.GL11;

/**
 * Static holder for the local player, the world controllers and the effect entities, plus the
 * order in which they are drawn.
 */
final public class SceneRenderer {
	
	//a list of all entities
	public static ArrayList entities;
	/**
	 * entities must hold only WorldController and effects only Entity. Every loop casts without
	 * checking, so any other type throws ClassCastException.
	 */
	private static ArrayList effects;
	
	//the pull of gravity and the current player
	public static Vec3 gravity = new Vec3(0.0f, -1.0f, 0.0f);
	/**
	 * Null outside a loaded world. spawnEntityAt and addEffect dereference it without a check.
	 */
	public static Player player;
	
	//animation for newly added entities and effects
	private static float entityAnim = 1.0f;
	/**
	 * These run from 0 to 1 after a spawn, and while below 1 the newest item is drawn lowered. For
	 * example, entityAnim 0.25 puts it 100*(1-0.25)=75 units below.
	 */
	private static float effectAnim = 1.0f;
	
	//initialise the modules used by the scene
	public static void initModules() {
		
		DayCycle.init();
		WorldObject.loadAllAssets();
		CreatureManager.initialize();
		HeldWeapon.loadTextures();
		OverlayRenderer.init();
		Crop.loadModels();
		Layers.init();
		Extractor.loadAssets();
	}

	//create the player and the world lists while the world is loading
	public static void loadWorld(Vec3 initialPos) {
		
		// The player and lists are created only on the first call in LOADING_WORLD. A later call
		// keeps them but still resets creatures and effects.
		if (Main.getState() == GameState.LOADING_WORLD && player == null) {
			
			player = new Player();
			player.setPosition(initialPos);
			
			entities = new ArrayList();
			effects = new ArrayList();
			
			gravity = new Vec3(0.0f, -1.0f, 0.0f);
			OverlayRenderer.reset();
			SurvivalWarnings.reset();
			MessageQueue.clear();
		}
		
		//load all creatures and effects
		CreatureManager.reset();
		EffectManager.initialize();
	}
	
	//clean up the world
	public static void unloadWorld() {
		
		//reset player
		if (player != null) {
			// Each step is null-guarded, so calling this without a loaded world does nothing.
			player.resetWeapons();
			player = null;
		}
		//clear entities
		if (entities != null) {
			entities.clear();
			effects.clear();
		}
	}
	
	//update all entities in the world
	public static void updateEntities(float elapsed) {
		
		// Objects update on every call. Everything else waits until the loader reports ready.
		ObjectManager.update(elapsed);
		
		//only update the scene once the world is ready
		if (WorldLoader.worldGenerator.isStarted()) {
		
			// On the global menu, controllers, effects, the player and creatures are frozen, while
			// EffectManager still runs.
			if (Main.getState() != GameState.GLOBAL_MENU) {
	
				//update world controllers
				if (entities != null)
					for (int i = 0;i < entities.size();i++)
						((WorldController)entities.get(i)).update(elapsed);
				
				if (effects != null)
					for (int i = 0;i < effects.size();i++)
						((Entity)effects.get(i)).update(elapsed);
				
				//update local player
				if (player != null) 
					player.update(elapsed);
				
				//update creatures
				CreatureManager.update(elapsed);
			}
			//update effects
			EffectManager.update(elapsed);
		}
		// An overshoot such as 0.9+0.3=1.2 lasts one call and has no effect, because the offsets
		// apply only while the value is below 1.
		if (entityAnim < 1.0f) entityAnim += elapsed;
		else entityAnim = 1.0f;

		if (effectAnim < 1.0f) effectAnim += elapsed;
		else effectAnim = 1.0f;
	}
	
	//render the entire scene
	public static void render() {
		
		//step 1a - first object pass
		if (DebugValues.altShaders)
			DebugValues.terrainAltShader.use();
		else DebugValues.terrainShader.use();
		
		DebugValues.setUniform("time", Timer.elapsedMs);
		
		WorldRenderer.bind3DTextures();
		
		// The limit is 100 with a player and 120 without one. Uniforms belong to each program, so
		// they are set again after every use().
		if (player != null) DebugValues.setUniform("lightLimit", 100.0);
		else DebugValues.setUniform("lightLimit", 120.0);
		DebugValues.setUniform("visibleLimit", DayCycle.getViewDistance());
		DebugValues.setUniform("glowColor", SkyDome.horizonColor);
		
		ObjectManager.renderTextured();
		
		//step 1b - second object pass
		if (DebugValues.altShaders)
			DebugValues.defaultAltShader.use();
		else
			DebugValues.defaultShader.use();
		
		
		
		WorldRenderer.bind2DTextures();
		
		//set the shared uniforms for the new program
		DebugValues.setUniform("time", Timer.elapsedMs);
		if (player != null) DebugValues.setUniform("lightLimit", 100.0);
		else DebugValues.setUniform("lightLimit", 120.0);
		DebugValues.setUniform("visibleLimit", DayCycle.getViewDistance());
		DebugValues.setUniform("glowColor", SkyDome.horizonColor);
		
		// The top light sits 500 units above the player's eye, in camera-local space. With no
		// player it is fixed at 1000 up.
		if (player != null) DebugValues.setUniform("topLightPos", Camera.toLocalSpace(player.getEyePosition().plusValues(0f, 500f, 0f)));
		else DebugValues.setUniform("topLightPos", new Vec3(0f, 1000f, 0f));
		DebugValues.setUniform("topLight", false);
		
		ObjectManager.renderOverlays();
		
		//step 1c - draw the effect entities
		EffectManager.postUpdate();
		if (effects != null)
			for (int i = 0;i < effects.size();i++) {
				// Only the last effect is lowered, for example 25 units at effectAnim 0.5. The
				// matching translate afterwards restores the matrix for the remaining draws.
				if (i == effects.size()-1 && effectAnim < 1.0f) GL11.glTranslatef(0, -50f*(1.0f-effectAnim), 0);
				((Entity)effects.get(i)).renderIfVisible();
				if (i == effects.size()-1 && effectAnim < 1.0f) GL11.glTranslatef(0, 50f*(1.0f-effectAnim), 0);
			}
		
		//step 2 - draw all creatures and creature effects
		if (Main.getState() == GameState.GAME || Main.getState() == GameState.CINEMATIC) {
			
			// Creatures are drawn only in GAME and CINEMATIC, with the top light on at a fixed
			// height.
			DebugValues.creatureShader.use();
			DebugValues.setUniform("time", Timer.elapsedMs);
			DebugValues.setUniform("topLight", true);
			DebugValues.setUniform("topLightPos", new Vec3(0f, 1000f, 0f));
			DebugValues.setUniform("visibleLimit", DayCycle.getViewDistance());
			DebugValues.setUniform("glowColor", SkyDome.horizonColor);
			
			EffectManager.flushTrails();
			CreatureManager.renderAll();
			CreatureManager.renderShadows();
			
			//step 3 - switch back to the default program
			if (DebugValues.altShaders)
				DebugValues.defaultAltShader.use();
			else
				DebugValues.defaultShader.use();
			
			if (player != null) player.render();
		}
		
		//step 4 - draw the in-hand render if applicable
		if (Main.getState() == GameState.GAME) {
			if (player != null && !WorldRenderer.freeCamera) {
				
				// The held item is drawn only in GAME, and only while the free camera is off.
				DebugValues.heldItemShader.use();
				WorldRenderer.bind2DTextures();
				DebugValues.setUniform("percent", 1d);
				DebugValues.setUniform("color", player.getTint());
				player.renderHands();
			}
		}
		
		//step 5 - draw the world controllers
		if (entities != null) {
			
			DebugValues.structureShader.use();
			DebugValues.setUniform("lightLimit", 100.0);
			DebugValues.setUniform("visibleLimit", DayCycle.getViewDistance());
			DebugValues.setUniform("glowColor", SkyDome.horizonColor);
			DebugValues.setUniform("time", Timer.elapsedMs);
			
			
			for (int i = 0;i < entities.size();i++) {
				
				// Same rise as effects, over 100 units instead of 50.
				if (i == entities.size()-1 && entityAnim < 1.0f) GL11.glTranslatef(0, -100f*(1.0f-entityAnim), 0);
				((WorldController)entities.get(i)).render();
				if (i == entities.size()-1 && entityAnim < 1.0f) GL11.glTranslatef(0, 100f*(1.0f-entityAnim), 0);
			}
		}
		
		//step 6 - draw the effects
		if (DebugValues.altShaders)
			DebugValues.defaultAltShader.use();
		else
			DebugValues.defaultShader.use();
		EffectManager.render();
		
		//step 7 - finish the object passes
		ObjectManager.renderDetails();
	}
	
	//get collision of weapon state against entities if any present
	public static WeaponState clipRay(WeaponState src, WeaponState unclipped) {

		// Each collider receives the result of the previous one, so the final state reflects every
		// hit. entities and effects must already be created by loadWorld.
		WeaponState clipped = CreatureManager.collideRockWallsOfAll(src, unclipped);
		for (int i = 0;i < entities.size();i++)
			clipped = ((WorldController)entities.get(i)).collide(src, clipped);
		
		for (int i = 0;i < effects.size();i++) 
			clipped = ((Entity)effects.get(i)).sweep(src, clipped);
		
		return clipped;
	}
	
	//spawn a new entity at the given position
	public static void spawnEntityAt(Vec3 realWorldPosition) {
		
		//skip if an entity already stands near this position
		boolean ok = true;
		// A spawn is rejected if the point lies inside any controller's x/z bounds grown by 50; y
		// is ignored. With bounds -20..20 at x=100, any x from 30 to 170 is rejected.
		for (int i = 0;i < entities.size();i++) 
			
			if (realWorldPosition.x >= ((WorldController)entities.get(i)).getPosition().x + ((WorldController)entities.get(i)).getBounds().min.x - 50f &&
				realWorldPosition.x <= ((WorldController)entities.get(i)).getPosition().x + ((WorldController)entities.get(i)).getBounds().max.x + 50f &&
				realWorldPosition.z >= ((WorldController)entities.get(i)).getPosition().z + ((WorldController)entities.get(i)).getBounds().min.z - 50f && 
				realWorldPosition.z <= ((WorldController)entities.get(i)).getPosition().z + ((WorldController)entities.get(i)).getBounds().max.z + 50f) {
				ok = false;
				break;
			}
		
		if (ok) {
			
			//add area to entities
			entities.add(new WorldController(realWorldPosition.plusValues(0f, 0f, 0f)));
			player.getInventory().refresh();
			entityAnim = 0.0f;
			
			//shake camera
			Camera.shake(1.0f);
			
			EffectManager.addCloudGroup(new CloudGroup(realWorldPosition, new Vec3(0, 1, 0), 5f, 20));
			// 15 clouds on a ring of radius 50, 20 units below the point, spaced 2π/15 = 24°
			// apart.
			for (int p = 0;p < 15;p++) {
			EffectManager.addCloudGroup(new CloudGroup(realWorldPosition.plusValues(
					(float)Math.cos((Math.PI * 2.0 / 15.0) * p) * 50f, -20f, (float)Math.sin((Math.PI * 2.0 / 15.0) * p) * 50f),
					new Vec3((Math.random() - 0.5)*0.5, 1.0, (Math.random() - 0.5)*0.5), 30f + (float)Math.random()*20, 5));
			}
			SoundManager.playSoundAtVolume(SoundManager.sfxRisingFromFloor, realWorldPosition, 0.5f);
		}
	}
	
	public static void addEffect(Entity ef) {
		
		boolean ok = true;
		
		for (int i = 0;i < effects.size();i++) {
			
			// Duplicates are matched by exact float equality of x and z, so positions that differ
			// only slightly are both added.
			if (((Entity)effects.get(i)).getPosition().x == ef.getPosition().x &&
					((Entity)effects.get(i)).getPosition().z == ef.getPosition().z) {
				ok = false;
				break;
			}
		}
		
		if (ok) {
			effects.add(ef);
			player.getInventory().refresh();
			effectAnim = 0.0f;
			
			//shake camera
			Camera.shake(0.5f);
			
			// 7 clouds on a ring of radius 5, spaced about 51.4° apart.
			for (int p = 0;p < 7;p++) {
			EffectManager.addCloudGroup(new CloudGroup(ef.getPosition().plusValues(
					(float)Math.cos((Math.PI * 2.0 / 7.0) * p) * 5f, -20f, (float)Math.sin((Math.PI * 2.0 / 7.0) * p) * 5f),
					new Vec3((Math.random() - 0.5)*0.5, 1.0, (Math.random() - 0.5)*0.5), 30f + (float)Math.random()*20, 2));
			}
			SoundManager.playSoundAtVolumeAndPitch(SoundManager.sfxRisingFromFloor, ef.getPosition(), 0.8f, 0.5f);
		}
	}
}
