/*
 * A shark creature whose move loop switches among three states: idle wandering, heading for a
 * point handed in through attackAt, and charging the player's feet. The Seeker holds the real
 * position, velocity and death timer, and move copies its position back every frame. computeDamage
 * subtracts health and kills the seeker at zero, after which move drops a big fish and calls die.
 * Tier sets health, draw size and a hitbox scaled by size, and a looping movement sound follows
 * the shark until onRemove releases it.
 */
package game.shark;

import game.collision.AxisAlignedBox;
import game.collision.Steering;
import game.combat.damage.Damage;
import game.creature.Creature;
import game.creature.Species;
import game.world.ai.Seeker;
import game.world.ai.SeekerMode;
import game.effects.EffectManager;
import game.engine.SceneRenderer;
import game.engine.WorldLoader;
import game.food.FoodItem;
import game.item.ItemType;
import game.model.Model;
import game.model.ModelLoader;
import game.shader.DebugValues;
import game.render.LineSegment;
import game.render.Vec3;
import game.scene.SoundManager;

import java.util.ArrayList;

import org.lwjgl.opengl.GL11;

/**
 * Shark that roams, follows blood targets and charges the player. Its tier sets health, size and
 * hitbox.
 */
public final class Shark extends Creature {
	
	private Model model;
	private static int texture;
	
	private AxisAlignedBox hitbox;
	
	private SharkState state;
	
	private float size;
	
	private Seeker steering;
	
	private float idleTimer;
	private float biteAmount;
	private boolean hitThisAttack = false;
	
	private int soundChannel;
	
	private Vec3 target;
	
	private boolean seeking = false;
	
	private float hurtTimer = 0.0f;
	
	public Shark(Vec3 start, int type) {
		species = Species.SHARK;
		// Tier is the world level at the spawn point plus one plus type, so level 0 with type 0
		// gives tier 1. Tier 3 and any other value not listed use the default case.
		tier = WorldLoader.worldGenerator.getLevelAt(start.x, start.z) + 1 + type;
		model = ModelLoader.loadAnimatedModel("shark", 2);
		// The shark spawns 150 units above start, and the seeker begins from that raised position.
		position = start.plusValues(0.0f, 150.0f, 0.0f);
		state = SharkState.IDLE;
		steering = new Seeker(position, 100, SeekerMode.CLEVER);
		idleTimer = 8.0f;
		biteAmount = 0.0f;
		switch(tier) {
		case 1:
			maxHealth = 10.0f;
			scale = 1.0f;
			size = 8.0f;
			break;
		case 2:
			maxHealth = 15.0f;
			scale = 1.1f;
			size = 13.0f;
			break;
		default:
			maxHealth = 20.0f;
			scale = 1.2f;
			size = 17.0f;
		}
		// health starts at maxHealth. Hits subtract damage from it, and at zero or below the
		// seeker is killed.
		health = maxHealth;
		// For tier 1 (size 8) this gives an offset of (0, 1.6, -16) and extents of 12, 10 and
		// 54.8.
		hitbox = new AxisAlignedBox(new Vec3(0, 0.2f * size, -2 * size), 1.5f * size, 1.25f * size, 6.85f * size);
		soundChannel = SoundManager.playLoop(SoundManager.sfxMovement, start);
		SoundManager.playSource(soundChannel);
	}
	
	@Override
	public final void move(float dt) {
		float hitDamage = 10.0f;
		// hitFlash tints the shark red after a hit. It is set to 1 and drops 5 per second, so the tint
		// lasts 0.2 s.
		if(hitFlash > 0) {
			hitFlash -= dt * 5.0f;
		} else {
			hitFlash = 0.0f;
		}
		switch(state) {
		case IDLE: {
			hitDamage = 5.0f;
			// Passes 40 while unseen and not seeking, and 70 otherwise. ATTACK passes 280.
			if(!visible && !seeking) {
				steering.update(dt, 40);
			} else {
				steering.update(dt, 70);
			}
			if(!dead) {
				SoundManager.scaleSourceVolume(soundChannel, 0.5f);
				SoundManager.setSourceVolume(soundChannel, 1.0f);
			}
			// While the player is inside the habitat, the countdown is reset every frame, so it
			// never reaches zero and no attack starts.
			if(SceneRenderer.player.insideHabitat) {
				idleTimer = 7;
			}
			// A blood target is only taken up while unseen and not seeking. Otherwise idleTimer
			// counts down towards an attack.
			if(!visible && !seeking) {
				if(target != null) {
					state = SharkState.SEEKING_BLOOD;
				}
			} else {
				idleTimer -= dt;
				if(idleTimer <= 0 && !SceneRenderer.player.insideHabitat) {
					state = SharkState.ATTACK;
					// Sets the next countdown, between 5 and 9 s. A random value of 0.5 gives 7 s.
					idleTimer = 5.0f + (float)java.lang.Math.random() * 4.0f;
					hitThisAttack = false;
				}
			}
			// Idle closes the jaw at 1 per second, while ATTACK opens it at 3 per second, taking
			// about 0.33 s from 0 to 1.
			if(biteAmount > 0.0f) {
				biteAmount -= dt;
			} else {
				biteAmount = 0.0f;
			}
			break;
		}
		case SEEKING_BLOOD: {
			seeking = true;
			steering.update(dt, 70);
			steering.tryMove(target);
			// Coming within 50 units ends the chase, clears the target and sets a 2 to 4 s idle
			// countdown.
			if(position.distance(target) < 50) {
				idleTimer = 2.0f + (float)java.lang.Math.random() * 2.0f;
				target = null;
				state = SharkState.IDLE;
			}
			break;
		}
		case ATTACK: {
			visible = true;
			hitDamage = 10.0f;
			// The charge ends when tryMove fails or once the shark was hit during it.
			if(!steering.tryMove(SceneRenderer.player.getFootPosition()) || hitThisAttack) {
				state = SharkState.IDLE;
				hitThisAttack = false;
			}
			steering.update(dt, 280);
			if(!dead) {
				SoundManager.scaleSourceVolume(soundChannel, 0.8f);
				SoundManager.setSourceVolume(soundChannel, 1.8f);
			}
			if(biteAmount < 1.0f) {
				biteAmount += dt * 3.0f;
			} else {
				biteAmount = 1.0f;
			}
			break;
		}
		}
		if(hurtTimer > 0) {
			// hurtTimer starts at 5π and drops 25 per second, which is about 0.63 s. At 5π, cos is
			// -1, so the jaw weight is 0, then it swings between 0 and 1.
			biteAmount = (0.5f * (float)java.lang.Math.cos(hurtTimer)) + 0.5f;
			hurtTimer -= dt * 25;
		}
		// Contact damage is hitDamage times scale: a tier 3 shark deals 12 in ATTACK, 6 in IDLE,
		// and 12 while seeking blood.
		if(Steering.pointInBox(SceneRenderer.player.getFootPosition(), hitbox, position, steering.getVelocity().toAngles())) {
			SceneRenderer.player.damage(hitDamage * scale, "You were killed by a shark");
			SceneRenderer.player.setKnockback(new Vec3(0, 1, 0).scaled(75));
			state = SharkState.IDLE;
		}
		if(steering.isDead()) {
			health = 0.0f;
			EffectManager.addFoodItem(new FoodItem(position, ItemType.FISH_BIG));
			die(null);
		}
		model.setAnimationWeight(1, biteAmount);
		position = steering.getPosition();
		if(!dead) {
			SoundManager.setSourcePosition(soundChannel, position);
		}
	}

	@Override
	public final void beginDraw() {
		DebugValues.setBoolean("topLight", false);
		DebugValues.setVector("axis", new Vec3(0, 0, 1));
		DebugValues.setVector("axisSign", new Vec3(1, 1, 1));
		DebugValues.setVector("wave", new Vec3(1, 0, 0.5f));
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
	}
	
	@Override
	public final void endDraw() {
		DebugValues.setBoolean("topLight", false);
		DebugValues.setVector("axis", new Vec3(0, 0, 0));
		DebugValues.setVector("axisSign", new Vec3(0, 0, 0));
	}

	@Override
	public final void drawBody() {
		if(state == SharkState.ATTACK) {
			DebugValues.setNumber("height", 8.0);
			DebugValues.setNumber("factor", 15.0);
		} else {
			DebugValues.setNumber("height", 9.0);
			DebugValues.setNumber("factor", 8.0);
		}
		// At hitFlash 1 the green and blue channels fall to 0.3. Alpha comes from the seeker's
		// death timer.
		GL11.glColor4f(1, 1.0f - hitFlash * 0.7f, 1.0f - hitFlash * 0.7f, steering.getDeathTimer());
		GL11.glPushMatrix();
		GL11.glTranslatef(position.x, position.y, position.z);
		steering.applyTilt();
		GL11.glScalef(size, size, size);
		model.render();
		GL11.glPopMatrix();
	}

	@Override
	public final void drawShadowed() {
		
	}

	@Override
	public final void onTargetSelected() {
		steering.startChasing();
	}

	@Override
	public final Damage computeDamage(ArrayList collisions, Damage dmg) {
		boolean hurt = false;
		Damage totalDamage = new Damage();
		for(int i = 0; i < collisions.size(); i++) {
			// Each segment is tested against the hitbox rotated to the heading. The knockback
			// origin is the start of the last segment that hits.
			if(Steering.segmentHitsBox((LineSegment)collisions.get(i), hitbox, position, steering.getVelocity().toAngles())) {
				hurt = true;
				totalDamage.setKnockback(((LineSegment)collisions.get(i)).start);
			}
		}
		if(hurt) {
			hitThisAttack = true;
			hurtTimer = (float)java.lang.Math.PI * 5.0f;
			hitFlash = 1.0f;
			// dmg is applied once, however many segments hit.
			health -= dmg.getAmount();
			totalDamage.merge(dmg);
			if(health <= 0) {
				steering.kill();
			}
		}
		return totalDamage;
	}

	@Override
	public final void onRemove() {
		SoundManager.removeSource(soundChannel);
		model.dispose();
	}
	
	@Override
	public final void beginShadowPass() {

	}

	@Override
	public final void drawShadow() {
	
	}

	@Override
	public final void endShadowPass() {
	
	}
	
	@Override
	public final void attackAt(Vec3 position) {
		// Only stores the point. IDLE turns it into SEEKING_BLOOD while the shark is unseen and
		// not seeking.
		target = position;
	}
	
	public static void loadResources() {
		texture = ModelLoader.loadTexture("shark", false, false);
	}
	
}
