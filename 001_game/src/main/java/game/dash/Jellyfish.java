package game.dash;

import game.collision.AxisAlignedBox;
import game.collision.Steering;
import game.combat.damage.Damage;
import game.creature.Creature;
import game.creature.Species;
import game.model.StaticModel;
import game.model.ModelLoader;
import game.render.LineSegment;
import game.render.Vec3;
import game.scene.SoundManager;
import game.terrain.ObjectManager;

import java.util.ArrayList;

import org.lwjgl.opengl.GL11;

/**
 * Jellyfish that floats over its home spot, now and then rushes off along its heading and then
 * drifts back. Hits drain the energy of its Dasher, and it dies once that is empty.
 */
public final class Jellyfish extends Creature {
	
	private static StaticModel model;
	private static int texture;
	
	private AxisAlignedBox hitbox;
	
	private Dasher dasher;
	private DashState state;
	
	private Vec3 home;
	private Vec3 heading;
	private float timer;
	
	public Jellyfish(Vec3 start, int type) {
		species = Species.JELLYFISH;
		// A group spawns at one spot, so each one gets its own home within 100 of it, 50 to 200
		// above the ground.
		home = start.plusValues((float)(Math.random() - 0.5) * 200.0f, 0.0f, (float)(Math.random() - 0.5) * 200.0f);
		home.y = ObjectManager.getHeight(home.x, home.z) + 50.0f + (float)Math.random() * 150.0f;
		position = home.copy();
		float angle = (float)Math.random() * 360.0f;
		heading = new Vec3(0, 0, 1);
		heading.rotateY(angle);
		dasher = new Dasher(home, angle);
		state = DashState.IDLE;
		timer = 1.0f + (float)Math.random() * 3.0f;
		hitbox = new AxisAlignedBox(new Vec3(), 16, 20, 16);
	}
	
	public static void reset() {
		model = ModelLoader.loadModel("jellyfish");
		texture = ModelLoader.loadTexture("jellyfish");
	}
	
	@Override
	public final void move(float dt) {
		// The hit tint fades over 0.2 s, as the shark's does.
		if(hitFlash > 0) {
			hitFlash -= dt * 5.0f;
		} else {
			hitFlash = 0.0f;
		}
		switch(state) {
		case IDLE: {
			// Bobs over its home spot until the timer runs out.
			position.y = home.y + 5.0f * (float)Math.sin(timer * 3.0f);
			timer -= dt;
			if(timer <= 0) {
				timer = 1.0f;
				state = DashState.RUSH;
			}
			break;
		}
		case RUSH: {
			// Rushes along its heading for one second, never below 10 over the ground.
			position.add(heading.scaled(120.0f * dt));
			position.y = Math.max(position.y, ObjectManager.getHeight(position.x, position.z) + 10.0f);
			timer -= dt;
			if(timer <= 0) {
				state = DashState.GO_BACK;
			}
			break;
		}
		case GO_BACK: {
			// Drifts back home, then waits there with a new heading.
			Vec3 back = home.minus(position);
			if(back.length() <= 30.0f * dt) {
				position = home.copy();
				heading.rotateY((float)Math.random() * 360.0f);
				timer = 2.0f + (float)Math.random() * 3.0f;
				state = DashState.IDLE;
			} else {
				back.normalize();
				position.add(back.scaled(30.0f * dt));
			}
			break;
		}
		}
	}
	
	@Override
	public final void beginDraw() {
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
	}
	
	@Override
	public final void drawBody() {
		GL11.glColor4f(1, 1.0f - hitFlash * 0.7f, 1.0f - hitFlash * 0.7f, 1);
		GL11.glPushMatrix();
		GL11.glTranslatef(position.x, position.y, position.z);
		GL11.glScalef(8.0f, 8.0f, 8.0f);
		model.render();
		GL11.glPopMatrix();
	}
	
	@Override
	public final void endDraw() {
		// beginDraw sets no shader parameter, so there is nothing to restore.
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
	
	/**
	 * The knockback source is the start of the last segment that hits. Any hit drains the dasher
	 * by the damage amount.
	 */
	@Override
	public final Damage computeDamage(ArrayList collisions, Damage dmg) {
		boolean hurt = false;
		Damage totalDamage = new Damage();
		for(int i = 0; i < collisions.size(); i++) {
			if(Steering.segmentHitsBox((LineSegment)collisions.get(i), hitbox, position, new Vec3())) {
				hurt = true;
				totalDamage.setKnockback(((LineSegment)collisions.get(i)).start);
			}
		}
		if(hurt) {
			hitFlash = 1.0f;
			dasher.drain(dmg.getAmount());
			totalDamage.merge(dmg);
			SoundManager.playSoundAt(SoundManager.sfxTouched, position);
			if(dasher.isEmpty()) {
				die(null);
			}
		}
		return totalDamage;
	}
	
	@Override
	public final void onTargetSelected() {
		
	}
	
	@Override
	public final void attackAt(Vec3 target) {
		
	}
	
	@Override
	public final void onRemove() {
		
	}
	
}
