package game.kraken;

import game.collision.Steering;
import game.combat.damage.Damage;
import game.creature.Creature;
import game.creature.Species;
import game.shader.DebugValues;
import game.engine.SceneRenderer;
import game.engine.WorldLoader;
import game.render.LineSegment;
import game.render.Vec3;
import game.render.Vector2;
import game.scene.SoundManager;

import java.util.ArrayList;

import org.lwjgl.opengl.GL11;

/**
 * Cthulhu's evil spawn.
 * 
 */
public final class Kraken extends Creature
{
	/** Current state of the Kraken. */
	private KrakenState state = KrakenState.IDLE;

	/** Previous state of the Kraken. */
	private KrakenState prevState = KrakenState.IDLE;

	/** Array of tentacles. */
	private ArrayList tentacles;

	/** Timer for picking actions. */
	private float timer = 0.0f;

	/**
	 * Make a Kraken with specified difficulty level.
	 * @param spawn Starting position.
	 * @param difficulty Difficulty level.
	 */
	public Kraken(final Vec3 spawn, final int difficulty)
	{
		// Generic stats.
		super();
		species = Species.OCTOPUS;
		position = spawn;
		// With ground level 0 and difficulty 0 this gives 1; higher levels and difficulty raise
		// it.
		tier = WorldLoader.worldGenerator.getLevelAt(spawn.x, spawn.z) + 1 + difficulty;

		// Name, and stats depending on difficulty.
		name = "Kraken";
		// Only 1 and 2 get their own maxHealth; every other value, including zero or negative, gets
		// 200.
		if (tier == 1)
		{
			maxHealth = 80.0f;
		}
		else if (tier == 2)
		{
			maxHealth = 120.0f;
		}
		else
		{
			maxHealth = 200.0f;
		}
		// The health starts at the maximum, so tougher Krakens take more damage to kill.
		health = maxHealth;
		// Only levels above 2 build up the charge, so OVERKILL cannot happen below that.
		this.canCharge = (tier > 2);

		// Set up the tentacles.
		tentacles = new ArrayList();
		for (int i = 0; i < 8; i++)
		{
			// Eight tentacles sit 70 units out, 45 degrees apart; the integer angle runs 90, 45, 0
			// and on down to -225.
			tentacles.add(new Tentacle(new Vector2(spawn.x + (float) Math.cos(i * Math.PI * 2 / 8) * 70.0f, spawn.z + (float) Math.sin(i * Math.PI * 2 / 8) * 70.0f), 90 - i * 360 / 8, 1.0f, tier * 0.5f));
		}

		// Start a timer.
		timer = 4.0f;

		this.buildRockWalls(340.0f);
		SoundManager.playSoundAt(SoundManager.sfxEnemyScream, position);
	}

	/**
	 * Perform any necessary reset actions.
	 */
	public static void reset()
	{
		Tentacle.loadResources();
	}

	/**
	 * Move the Kraken.
	 * @param factor Movement multiplier.
	 */
	@Override
	public final void move(final float factor)
	{
		// Charge attack.
		if (state != KrakenState.OVERKILL)
		{
			// Even if the attack isn't used yet, charge it up.
			if (canCharge)
			{
				if (charge < 1.0f)
				{
					// From empty, about 50 units of factor fill the charge. The clamp below sets
					// exactly 1.0 so the equality test in IDLE can match.
					charge += factor * 0.02f;
				}
				else
				{
					charge = 1.0f;
				}
			}
		}

		// Visual effects.
		KrakenState oldState = state;
		if (hitFlash > 0.0f)
		{
			// The hit flash starts at 1.0 and fades over a third of a factor unit.
			hitFlash -= factor * 3.0f;
		}
		else
		{
			hitFlash = 0.0f;
		}

		// State-specific logic.
		switch (state)
		{
			case IDLE:
				// Go into action if near enough the player.
				if (position.distance(SceneRenderer.player.getFootPosition()) < 500.0f)
				{
					// The timer runs down only while the player is within 500 units.
					timer -= factor;
					if (timer <= 0.0f)
					{
						// Pick a random state.
						if (tier == 1)
						{
							timer = 4.0f;
						}
						else
						{
							timer = 2.0f;
						}
						// A full charge always takes priority over the random pick.
						if (this.charge == 1.0f)
						{
							// Overkill attack.
							state = KrakenState.OVERKILL;
							this.charge = 0.0f;
						}
						else
						{
							// Math.random() is below 1, so this yields only 0 or 1.
							switch ((int) (Math.random() * 2))
							{
								case 0:
									state = KrakenState.SPEAR;
									break;

								case 1:
									state = KrakenState.CRASH;
									break;

								default:
									break;
							}
						}
					}
				}
				break;

			case SPEAR:
				// Poke tentacles at the player.
				if (stateChanged())
				{
					// A random twist of the ring around the player. Tentacle 0 targets the player
					// directly, and the rest sit 130 units away.
					float offset = (float) (Math.random() * Math.PI * 2);
					for (int i = 0; i < tentacles.size(); i++)
					{
						if (i == 0)
						{
							((Tentacle) tentacles.get(i)).startDisappear(new Vector2(SceneRenderer.player.getFootPosition().x, SceneRenderer.player.getFootPosition().z), (float) Math.random() * 0.5f);
						}
						else
						{
							((Tentacle) tentacles.get(i)).startDisappear(new Vector2(SceneRenderer.player.getFootPosition().x + Math.cos(i * Math.PI * 2 / tentacles.size() + offset) * 130, SceneRenderer.player.getFootPosition().z + Math.sin(i * Math.PI * 2 / tentacles.size() + offset) * 130), (float) Math.random() * 0.5f);
						}
					}
				}
				break;

			case CRASH:
				// Crash a tentacle against the player.
				if (stateChanged())
				{
					// Find the best tentacle for the job.
					int bestTentacle = 0;
					// Tentacle 0 is kept if none is nearer than this sentinel.
					float bestLength = 999999.0f;
					for (int i = 0; i < tentacles.size(); i++)
					{
						float length;
						if ((length = new Vector2(SceneRenderer.player.getFootPosition().x, SceneRenderer.player.getFootPosition().z).distance(new Vector2(((Tentacle) tentacles.get(i)).getPosition().x, ((Tentacle) tentacles.get(i)).getPosition().z))) < bestLength)
						{
							bestTentacle = i;
							bestLength = length;
						}
					}
					((Tentacle) tentacles.get(bestTentacle)).attack(false, 0.8f);
				}
				break;

			case OVERKILL:
				// All tentacles attack.
				if (stateChanged())
				{
					// The second argument grows by a third per tentacle: 1.5 for the first, about
					// 3.83 for the eighth.
					for (int i = 0; i < tentacles.size(); i++)
					{
						((Tentacle) tentacles.get(i)).attack(true, 1.5f + i / 3.0f);
					}
				}
				break;
		}

		// Check if it's safe to return to idle.
		if (oldState != KrakenState.IDLE)
		{
			boolean anyActive = false;
			for (int i = 0; i < tentacles.size(); i++)
			{
				if (((Tentacle) tentacles.get(i)).isActive())
				{
					anyActive = true;
				}
			}
			if (!anyActive)
			{
				state = KrakenState.IDLE;
			}
		}

		// Animate tentacles.
		for (int i = 0; i < tentacles.size(); i++)
		{
			((Tentacle) tentacles.get(i)).update(factor);
		}
		
		// Store state.
		prevState = oldState;
	}

	/**
	 * Perform pre-render operations.
	 */
	@Override
	public final void beginDraw()
	{
		DebugValues.set("axis", new Vec3(0.0f, 1.0f, 0.0f));
		DebugValues.set("wave", new Vec3(0.0f, 0.0f, 1.0f));
		DebugValues.set("factor", 7.0);
	}

	/**
	 * Perform post-render operations.
	 */
	@Override
	public final void endDraw()
	{
		DebugValues.set("offset", 0.0);
		DebugValues.set("axis", new Vec3(0.0f, 0.0f, 0.0f));
		DebugValues.set("wave", new Vec3(0.0f, 0.0f, 0.0f));
	}

	/**
	 * Render the creature.
	 */
	@Override
	public final void drawBody()
	{
		// Render the body.
		GL11.glColor4f(1.0f, 1.0f - hitFlash, 1.0f - hitFlash, 1.0f);
		// A full flash lowers this from 15 to 13.
		DebugValues.set("height", 15.0f - hitFlash * 2.0f);
		for (int i = 0; i < tentacles.size(); i++)
		{
			// This gives 0, 10 and so on up to 70; endDraw resets it.
			DebugValues.set("offset", i * 10.0f);
			((Tentacle) tentacles.get(i)).render();
		}
	}

	/**
	 * Render the tentacles' extra effects.
	 */
	@Override
	public final void drawShadowed()
	{
		for (int i = 0; i < tentacles.size(); i++)
		{
			((Tentacle) tentacles.get(i)).renderEffects();
		}
	}

	/**
	 * Did the creature change state since last frame?
	 * @return Whether the state changed or not.
	 */
	private boolean stateChanged()
	{
		if (prevState != state)
		{
			return true;
		}
		return false;
	}

	/**
	 * Apply collision detection to all the segments of all the tentacles.
	 * @param collisions List of segments to test against.
	 * @param damage Damage received.
	 * @return Damage result with the hit points.
	 */
	@Override
	public final Damage computeDamage(final ArrayList collisions, final Damage damage)
	{
		// Check every tentacle segment.
		boolean collisionHappened = false;
		// The result is returned even without a hit. The last segment hit sets the knockback.
		Damage dam = new Damage();
		for (int i = 0; i < tentacles.size(); i++)
		{
			for (int j = 0; j < collisions.size(); j++)
			{
				if (Steering.segmentHitsBox((LineSegment) collisions.get(j), ((Tentacle) tentacles.get(i)).getHitbox(), ((Tentacle) tentacles.get(i)).getBodyPosition(), ((Tentacle) tentacles.get(i)).getRotation()))
				{
					collisionHappened = true;
					dam.setKnockback(((LineSegment) collisions.get(j)).start);
				}
			}
		}
		if (collisionHappened)
		{
			// Take the damage.
			health -= damage.getAmount();

			// Flash when hit.
			dam.merge(damage);
			hitFlash = 1.0f;

			// Check for destruction.
			if (health <= 0.0f)
			{
				health = 0.0f;
				// Generate corpse.
				ArrayList creaturePath = new ArrayList();
				for (int i = 0; i < tentacles.size(); i++)
				{
					// Each corpse segment spans the hitbox height, centred on the hitbox centre plus
					// the body position.
					Vec3 tentacleStart = ((Tentacle) tentacles.get(i)).getHitbox().getCenter().minusValues(0.0f, ((Tentacle) tentacles.get(i)).getHitbox().getHeight() / 2.0f, 0.0f);
					tentacleStart.add(((Tentacle) tentacles.get(i)).getBodyPosition());
					Vec3 tentacleEnd = ((Tentacle) tentacles.get(i)).getHitbox().getCenter().plusValues(0.0f, ((Tentacle) tentacles.get(i)).getHitbox().getHeight() / 2.0f, 0.0f);
					tentacleEnd.add(((Tentacle) tentacles.get(i)).getBodyPosition());
					creaturePath.add(new LineSegment(tentacleStart, tentacleEnd));
				}
				die(creaturePath);
				SoundManager.playSoundAt(SoundManager.sfxOctopusNoise, position);
			}
		}
		return dam;
	}
	
	/**
	 * No-op.
	 */
	@Override
	public final void onTargetSelected() {}
	
	/**
	 * No-op.
	 */
	@Override
	public final void onRemove() {}

	/**
	 * No-op.
	 */
	@Override
	public final void beginShadowPass() {}

	/**
	 * No-op.
	 */
	@Override
	public final void drawShadow() {}

	/**
	 * No-op.
	 */
	@Override
	public final void endShadowPass() {}

	/**
	 * No-op.
	 */
	@Override
	public final void attackAt(final Vec3 where) {}
}
