package game.effects;

import game.combat.damage.Damage;
import game.combat.damage.DamageLevel;
import game.combat.weapon.Arrow;
import game.creature.CreatureManager;
import game.creature.CreatureSpawner;
import game.shader.DebugValues;
import game.food.FoodItem;
import game.effects.particles.BillboardState;
import game.effects.particles.Particle;
import game.effects.particles.Ribbon;
import game.wave.RippleManager;
import game.engine.SceneRenderer;
import game.engine.Textures;
import game.hud.HitRecorder;
import game.render.LineSegment;

import java.util.ArrayList;

import org.lwjgl.opengl.GL11;

/**
 * Timer for short-lived effects. The static part holds the global effect pools and dispatches
 * update and render calls to each of them.
 */
public class EffectManager {

	private float t;
	private float maxT;
	private static SparkField particles;
	private static DustField shockwaves;
	private static StreakSwarm lights;
	private static RippleManager trails;
	private static ArrayList sprites;
	private static ArrayList projectiles;
	private static ArrayList billboards;
	private static ArrayList ribbons;
	private static ArrayList cloudGroups;
	private static ArrayList foodItems;

	/** Creates an effect that runs for {@code seconds} before expiring. */
	public EffectManager(float seconds) {
		t = seconds;
		maxT = seconds;
	}

	/**
	 * Advances the timer by {@code delta}. Returns true if the effect is still active.
	 */
	public final boolean advance(float delta) {
		// t keeps dropping below zero on later calls; a tick that lands exactly on 0 already
		// returns false.
		t -= delta;
		if (t > 0.0F) {
			return true;
		}
		return false;
	}

	/** Returns true when the effect has run its full duration. */
	public final boolean isExpired() {
		if (t <= 0.0F) {
			return true;
		}
		return false;
	}

	/** Returns progress as a fraction; 0 = just started, 1 = expired. */
	public final float getProgress() {
		// Not clamped. With seconds = 2: t = 0.5 gives 0.75, and t = -0.5 after an overshooting
		// tick gives 1.25. A duration of 0 divides by zero.
		return 1.0F - t / maxT;
	}

	/** Sets up all effect pools and loads the ripple manager's assets. */
	public static void initialize() {
		// Must run before update, render or any add method, because every pool is null until then.
		// Calling it again drops all live effects.
		lights = new StreakSwarm();
		particles = new SparkField();
		shockwaves = new DustField();
		trails = new RippleManager();
		sprites = new ArrayList();
		projectiles = new ArrayList();
		billboards = new ArrayList();
		ribbons = new ArrayList();
		cloudGroups = new ArrayList();
		foodItems = new ArrayList();
		RippleManager.loadAssets();
	}

	/**
	 * Per-frame tick. Updates all effect pools by {@code deltaSeconds} and resolves projectile
	 * hits against creatures and the trail manager.
	 */
	public static void update(float deltaSeconds) {
		particles.update(deltaSeconds);
		shockwaves.update(deltaSeconds);
		lights.update(deltaSeconds);
		trails.update(deltaSeconds);

		// Update each sprite; remove those that have expired (iterate in reverse for safe removal).
		for (int i = sprites.size() - 1; i >= 0; i--) {
			((Burst) sprites.get(i)).update(deltaSeconds);
			if (((Burst) sprites.get(i)).isExpired()) {
				sprites.remove(i);
			}
		}

		// Same for billboard sprites.
		for (int i = billboards.size() - 1; i >= 0; i--) {
			((Particle) billboards.get(i)).update(deltaSeconds);
			if (((Particle) billboards.get(i)).isExpired()) {
				billboards.remove(i);
			}
		}

		// Same for ribbons.
		for (int i = ribbons.size() - 1; i >= 0; i--) {
			((Ribbon) ribbons.get(i)).update(deltaSeconds);
			if (((Ribbon) ribbons.get(i)).isExpired()) {
				ribbons.remove(i);
			}
		}

		// Same for cloud groups.
		for (int i = cloudGroups.size() - 1; i >= 0; i--) {
			((CloudGroup) cloudGroups.get(i)).update(deltaSeconds);
			if (((CloudGroup) cloudGroups.get(i)).isExpired()) {
				cloudGroups.remove(i);
			}
		}

		// Same for food items.
		for (int i = foodItems.size() - 1; i >= 0; i--) {
			((FoodItem) foodItems.get(i)).update(deltaSeconds);
			// Food items end on isDead rather than isExpired.
			if (((FoodItem) foodItems.get(i)).isDead()) {
				foodItems.remove(i);
			}
		}

		// Process projectiles: update, test against creatures and trails, and resolve hits.
		for (int i = projectiles.size() - 1; i >= 0; i--) {
			((Arrow) projectiles.get(i)).update(deltaSeconds);
			// Only arrows still in flight are hit-tested. A stuck arrow is only checked for
			// removal.
			if (!((Arrow) projectiles.get(i)).isStuck()) {
				// Arrow is in flight: test its segment against creatures and trails.
				Damage damageInfo = CreatureManager.damageAlong(((Arrow) projectiles.get(i)).getSegment(), ((Arrow) projectiles.get(i)).getHit());
				damageInfo.merge(castSweep(((Arrow) projectiles.get(i)).getSegment(), ((Arrow) projectiles.get(i)).getHit()));
				// A zero amount records nothing and lets the arrow keep flying.
				if (damageInfo.getAmount() > 0.0F) {
					// REDUCED hits are still recorded and still land the arrow, but they spawn no
					// burst.
					if (damageInfo.getLevel() != DamageLevel.REDUCED) {
						// Through addSprite, this also retargets CreatureSpawner to the burst
						// origin.
						addSprite(new Burst(damageInfo.getKnockback(), 7));
					}
					// The arrow is landed after recording, so it is not tested again on later
					// frames.
					HitRecorder.record(damageInfo);
					((Arrow) projectiles.get(i)).land();
				}
			} else if (((Arrow) projectiles.get(i)).isLanded()) {
				// Arrow has stuck and finished landing: remove from the pool.
				projectiles.remove(i);
			}
		}
	}

	/** Renders all projectiles. */
	public static void postUpdate() {
		// Forward iteration is fine here because nothing is removed while rendering.
		for (int i = 0; i < projectiles.size(); i++) {
			((Arrow) projectiles.get(i)).render();
		}
	}

	/** Renders the trail manager. */
	public static void flushTrails() {
		trails.render();
	}

	/**
	 * Renders the effect pools in order: lights, particles (unless the world disables them),
	 * shockwaves, emissive ribbons, cloud groups, clouds, sprites, billboards and food items. Sets depth
	 * writes and texture bindings for each pass.
	 */
	public static void render() {
		lights.render();
		// Particles are drawn when there is no player, and skipped only while the player is inside
		// the habitat.
		if (SceneRenderer.player == null || !SceneRenderer.player.insideHabitat) {
			particles.render();
		}
		shockwaves.render();

		// --- Emissive ribbon pass: disable depth writes and bind emissive texture. ---
		GL11.glDepthMask(false);
		// The emissive flag is paired with the depth-mask toggle and is cleared after the ribbons.
		DebugValues.setFlag("emissive", true);
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, Textures.emissiveTexture);
		for (int i = 0; i < ribbons.size(); i++) {
			((Ribbon) ribbons.get(i)).render();
		}
		GL11.glDepthMask(true);
		DebugValues.setFlag("emissive", false);

		// --- Cloud group pass: disable depth writes and bind glow texture. ---
		GL11.glDepthMask(false);
		// Depth writes stay off until a pass ends: clouds and sprites end with
		// Cloud.endRendering(), billboards with BillboardState.end(), which turn them back on.
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, Textures.glowTexture);
		for (int i = 0; i < cloudGroups.size(); i++) {
			((CloudGroup) cloudGroups.get(i)).render();
		}

		// --- Sprites. ---
		for (int i = 0; i < sprites.size(); i++) {
			((Burst) sprites.get(i)).render();
		}

		// --- Billboard pass: bind billboard texture between begin and end. ---
		BillboardState.begin();
		// The texture is bound after begin() so that it is the one billboards see.
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, Textures.billboardTexture);
		for (int i = 0; i < billboards.size(); i++) {
			((Particle) billboards.get(i)).render();
		}
		BillboardState.end();
		// Food items draw after end(), with whatever texture was bound last.
		for (int i = 0; i < foodItems.size(); i++) {
			((FoodItem) foodItems.get(i)).render();
		}
	}

	/**
	 * Tests the segment against the trail manager and returns the resulting damage.
	 */
	public static Damage castSweep(LineSegment segment, Damage damage) {
		// collideAll takes a list, so the single segment is wrapped in one.
		ArrayList query = new ArrayList();
		query.add(segment);

		// The result goes into a new Damage, so the caller gets its own object to merge into.
		Damage out = new Damage();
		out.merge(trails.collideAll(query, damage));
		return out;
	}

	/** Adds a burst sprite to the active pool and passes its origin to the creature spawner. */
	public static void addSprite(Burst sprite) {
		// Every burst overwrites the spawner target, so the last burst added wins.
		CreatureSpawner.setAttackTarget(sprite.getOrigin());
		sprites.add(sprite);
	}

	/** Adds a projectile to the effect pool. */
	public static void addProjectile(Arrow effect) {
		projectiles.add(effect);
	}

	/** Adds a billboard sprite to the effect pool. */
	public static void addBillboard(Particle effect) {
		billboards.add(effect);
	}

	/** Adds a ribbon effect to the effect pool. */
	public static void addRibbon(Ribbon effect) {
		ribbons.add(effect);
	}

	/** Adds a cloud group to the effect pool. */
	public static void addCloudGroup(CloudGroup effect) {
		cloudGroups.add(effect);
	}

	/** Adds a food item to the effect pool. */
	public static void addFoodItem(FoodItem effect) {
		foodItems.add(effect);
	}
}
