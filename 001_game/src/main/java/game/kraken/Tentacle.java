/*
 * Runs one kraken tentacle as a state machine whose update() moves a vertical offset and swing
 * angles per phase, spawns dust clouds and hits the player inside its rotated hitbox.
 * startDisappear() and attack() are the outside triggers: the first sinks it and raises it at a
 * new base after a delay, the second winds up beams for timeToReach seconds before update() starts
 * a CRASH or OVERKILL swing. render() and renderEffects() draw the body, the warning glow, the
 * clouds and the beams from that same state. loadResources() must run before any render, since the
 * model and texture are static and shared by all tentacles.
 */
package game.kraken;

import game.collision.AxisAlignedBox;
import game.collision.Steering;
import game.effects.CloudGroup;
import game.engine.Camera;
import game.engine.SceneRenderer;
import game.engine.Textures;
import game.engine.Timer;
import game.model.StaticModel;
import game.model.ModelLoader;
import game.shader.DebugValues;
import game.render.LineSegment;
import game.render.Orbiter;
import game.render.Vec3;
import game.render.Vector2;
import game.scene.SoundManager;
import game.terrain.ObjectManager;
import game.terrain.TerrainChunk;

import java.util.ArrayList;

import org.lwjgl.opengl.GL11;

/**
 * Kraken tentacle that rises from the ground, sweeps its body down as an attack, and sinks to
 * resurface elsewhere. Each update advances one TentacleState phase.
 */
public final class Tentacle {
	
	private float scale;
	/**
	 * Multiplies every per-phase hit damage, set from the constructor.
	 */
	private float damage = 1;
	
	private Vec3 position;
	private Vec3 renderPos;
	
	private Vec3 basePos;
	private Vec3 baseAngle; // y = current turn angle
	
	private Vec3 angle; // x = tentacle up/down angle, y = kraken direction
	
	/**
	 * Shared by all tentacles; loaded once by loadResources().
	 */
	private static StaticModel model;
	private static int texture;
	
	private AxisAlignedBox hitbox;
	
	/**
	 * Orbiter beams of the current wind-up; a non-empty list is what tells update() a swing is
	 * pending.
	 */
	private ArrayList beams;
	
	/**
	 * CloudGroup effects, updated and pruned each frame; the CRASH and OVERKILL phases only spawn
	 * new clouds while this list is empty.
	 */
	private ArrayList particles;
	
	private float flashTimer;
	private boolean overkill;
	/**
	 * Counts the OVERKILL swings that passed 100 degrees; reset to 0 when the swing starts.
	 */
	private int overkillCount;
	private boolean turningBack;
	
	/**
	 * Vertical offset of the body from renderPos: 0 is fully risen, minus the hitbox height is
	 * fully sunk.
	 */
	private float offsetY;
	
	private TentacleState state;
	
	private float disappearTimer;
	
	/** Ground heights, 0.5 up, on a 2-unit grid around basePos: where the warning glow lies. */
	private float[][] glowHeights;
	
	public Tentacle(Vector2 pos, float angleY, float spare, float damage) {
		this.beams = new ArrayList();
		this.turningBack = false;
		this.flashTimer = 0;
		this.overkill = false;
		this.overkillCount = 0;
		this.offsetY = 0;
		this.state = TentacleState.IDLE;
		// Evaluates to 1, so phase speeds read directly as units or degrees per second and the
		// model is drawn at 20 times its size.
		scale = 0.5f * 2.0f;
		// The pivot sits 40 units below the ground height at the spawn point.
		position = new Vec3(pos.x, ObjectManager.getHeight((int)pos.x, (int)pos.y) - 40, pos.y);
		basePos = position.copy();
		renderPos = position.copy();
		this.damage = damage;
		baseAngle = new Vec3(0, angleY, 0);
		angle = new Vec3();
		particles = new ArrayList();
		// Box 70 by 300 by 70 centred 150 up, so it spans the body from its base upward.
		hitbox = new AxisAlignedBox(new Vec3(0, 150, 0), 70, 300, 70);
		// Starts sunk by the full hitbox height and rising, so a new tentacle emerges instead of
		// appearing at once.
		state = TentacleState.APPEAR;
		offsetY = -hitbox.getHeight();
	}
	
	public static void loadResources() {
		model = ModelLoader.loadModel("octopus");
		texture = ModelLoader.loadModelTexture("octopus");
	}
	
	public final void update(float dt) {
		// Contact damage while idle or appearing; the attacking phases below raise it.
		float hitDamage = 0.5f;
		switch(state) {
		case IDLE: {
			if(particles.size() > 0) {
				particles.clear();
			}
			break;
		}
		case DISAPPEAR: {
			if(disappearTimer > 0) {
				disappearTimer -= dt;
			} else {
				disappearTimer = 0;
				// Sinks from wherever the body is; with the hitbox height of 300 it switches at an
				// offset below -450, so from fully risen that takes 2.25 s at 200 per second.
				offsetY -= 200 * dt * scale;
				if(offsetY < -hitbox.getHeight() - 150) {
					// The body jumps to the new base only while deep underground, so the move is
					// not seen.
					renderPos = basePos.copy();
					state = TentacleState.GOES_UP;
					SoundManager.playSoundAt(SoundManager.sfxSpear, renderPos);
					Camera.shake(0.5f);
					particles.add(new CloudGroup(basePos, new Vec3(0, 1, 0), 50, 10));
				}
			}
			break;
		}
		case GOES_UP: {
			hitDamage = 5.0f;
			// Rises twice as fast as APPEAR: from -450 to 0 in about 1.1 s.
			offsetY += 400 * dt * scale;
			if(offsetY >= 0) {
				offsetY = 0;
				state = TentacleState.GOES_DOWN;
			}
			break;
		}
		case GOES_DOWN: {
			offsetY -= 400 * dt * scale;
			if(offsetY < -hitbox.getHeight()) {
				// Returns the body to its original spot, where APPEAR raises it again.
				renderPos = position.copy();
				state = TentacleState.APPEAR;
			}
			break;
		}
		case APPEAR: {
			offsetY += 200 * dt * scale;
			if(offsetY >= 0) {
				offsetY = 0;
				state = TentacleState.IDLE;
			}
			break;
		}
		case CRASH: {
			hitDamage = 12.0f;
			// Once the swing reaches 45 degrees the body hits the ground; 9 distances from 30 to
			// 270 give 18 cloud groups spread to both sides.
			if(angle.x >= 45 && particles.size() == 0) {
				Vec3 direction = new Vec3(0, 0, 1);
				direction.rotateY(baseAngle.y + angle.y);
				Vec3 side = new Vec3(1, 0, 0);
				side.rotateY(baseAngle.y + angle.y);
				float dist = 30;
				while(dist < 300) {
					particles.add(new CloudGroup(position.plus(direction.scaled(dist)), side.plusValues(0, 1, 0), dist / 2.0f, 5));
					particles.add(new CloudGroup(position.plus(direction.scaled(dist)), side.scaled(-1).plusValues(0, 1, 0), dist / 2.0f, 5));
					dist += 30;
				}
				Camera.shake(0.8f);
				SoundManager.playSoundAt(SoundManager.sfxFloorExplosion, position);
			}
			// At 100 degrees per second the swing takes 1.2 s to pass 120 and end.
			angle.x += 100 * dt * scale;
			if(angle.x > 120) {
				angle.x = 0;
				angle.y = 0;
				// Resets sunk, so after a crash the tentacle re-emerges in place.
				offsetY = -hitbox.getHeight();
				state = TentacleState.APPEAR;
			}
			break;
		}
		case OVERKILL: {
			hitDamage = 8.0f;
			// Turning back stops at 35 degrees, so each later swing rocks between about 35 and 100
			// degrees.
			if(angle.x <= 35) {
				turningBack = false;
			}
			if(angle.x >= 45 && particles.size() == 0) {
				Vec3 direction = new Vec3(0, 0, 1);
				direction.rotateY(baseAngle.y + angle.y);
				Vec3 side = new Vec3(1, 0, 0);
				side.rotateY(baseAngle.y + angle.y);
				float dist = 30;
				while(dist < 300) {
					particles.add(new CloudGroup(position.plus(direction.scaled(dist)), side.plusValues(0, 1, 0), dist / 2.0f, 5));
					particles.add(new CloudGroup(position.plus(direction.scaled(dist)), side.scaled(-1).plusValues(0, 1, 0), dist / 2.0f, 5));
					dist += 30;
				}
				Camera.shake(0.8f);
				SoundManager.playSoundAt(SoundManager.sfxFloorExplosion, position);
			}
			if(turningBack) {
				angle.x -= 100 * dt * scale;
			} else {
				angle.x += 100 * dt * scale;
			}
			// Overrides the aim from attack(): sin of elapsed ms over 850 in degrees sweeps the
			// yaw between about -57 and +57 degrees.
			angle.y = (float)java.lang.Math.toDegrees(java.lang.Math.sin(Timer.elapsedMs / 850.0f));
			if(angle.x > 100) {
				if(overkillCount == 7) {
					angle.x = 0;
					angle.y = 0;
					offsetY = -hitbox.getHeight();
					state = TentacleState.APPEAR;
					// This leaves only the switch, so particles, beams and collision still
					// update this frame.
					break;
				}
				overkillCount++;
				turningBack = true;
			}
			break;
		}
		}
		for(int i = 0; i < particles.size(); i++) {
			((CloudGroup)particles.get(i)).update(dt);
		}
		for(int i = (particles.size() - 1); i >= 0; i--) {
			if(((CloudGroup)particles.get(i)).isExpired()) {
				particles.remove(i);
			}
		}
		for(int i = 0; i < beams.size(); i++) {
			((Orbiter)beams.get(i)).update(dt);
		}
		// flashTimer counts down the wind-up started by attack(). When it ends, pending beams
		// are dropped and the swing starts. With no beams, nothing changes.
		if(flashTimer > 0) {
			flashTimer -= dt;
		} else {
			if(beams.size() > 0) {
				beams = new ArrayList();
				if(!overkill) {
					state = TentacleState.CRASH;
				} else {
					overkillCount = 0;
					state = TentacleState.OVERKILL;
				}
			}
		}
		// Collision
		if(Steering.pointInBox(SceneRenderer.player.getFootPosition(), hitbox, getBodyPosition(), getRotation())) {
			Vec3 direction = new Vec3(0, 0, 1);
			direction.rotateY(baseAngle.y + angle.y);
			// Knockback points along the tentacle's yaw with an upward part: (dir.x * 100, 200,
			// dir.z * 100).
			SceneRenderer.player.damage(hitDamage * damage, "You died killed by the kraken");
			SceneRenderer.player.setKnockback(new Vec3(direction.x, 2, direction.z).scaled(100));
		}
	}
	
	public final void render() {
		if(state == TentacleState.GOES_UP || state == TentacleState.GOES_DOWN) {
			// Turns the Xwave debug flag off only around this draw and sets it back to true
			// afterwards.
			DebugValues.setBoolean("Xwave", false);
		}
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
		GL11.glPushMatrix();
		GL11.glTranslatef(renderPos.x, renderPos.y + offsetY, renderPos.z);
		// Yaw is applied before pitch, so the swing angle tilts the body along its facing.
		GL11.glRotatef(baseAngle.y + angle.y, 0, 1, 0);
		GL11.glRotatef(baseAngle.x + angle.x, 1, 0, 0);
		GL11.glScalef(scale * 20.0f, scale * 20.0f, scale * 20.0f);
		model.render();
		GL11.glPopMatrix();
		if(state == TentacleState.GOES_UP || state == TentacleState.GOES_DOWN) {
			DebugValues.setBoolean("Xwave", true);
		}
	}
	
	public final void renderEffects() {
		if(state == TentacleState.DISAPPEAR || state == TentacleState.GOES_UP) {
			DebugValues.setBoolean("emissive", true);
			GL11.glDisable(GL11.GL_CULL_FACE);
			GL11.glBindTexture(GL11.GL_TEXTURE_2D, Textures.glow);
			// Alpha grows as the body sinks: offsetY -100 gives 0.5 and -200 gives 1.
			GL11.glColor4f(1, 1, 1, offsetY / -200);
			// The glow lies on the ground sampled around basePos, with the whole texture across the
			// grid.
			GL11.glBegin(GL11.GL_QUADS);
			for(int x = 0; x < gridSize - 1; x++) {
				for(int y = 0; y < gridSize - 1; y++) {
					// the quad's corners in turn: (x, y), (x + 1, y), (x + 1, y + 1), (x, y + 1)
					for(int k = 0; k < 4; k++) {
						int vx = x + (k == 1 || k == 2 ? 1 : 0), vy = y + (k >= 2 ? 1 : 0);
						GL11.glTexCoord2f(vx / (gridSize - 1.0f), vy / (gridSize - 1.0f));
						GL11.glVertex3f(basePos.x + ((vx - gridSize / 2) << 1), glowHeights[vx][vy], basePos.z + ((vy - gridSize / 2) << 1));
					}
				}
			}
			GL11.glEnd();
			GL11.glEnable(GL11.GL_CULL_FACE);
			DebugValues.setBoolean("emissive", false);
		}
		for(int i = 0; i < particles.size(); i++) {
			((CloudGroup)particles.get(i)).render();
		}
		DebugValues.setBoolean("emissive", true);
		// Beam alpha is flashTimer * 5, so beams start fading in the last 0.2 s of the wind-up.
		GL11.glColor4f(1, 0.7f, 0.7f, flashTimer * 5);
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, Textures.beam);
		// Each beam runs from a tentacle to the point of the body it reaches as the wind-up ends, 3
		// units above the one before.
		Vec3 c = hitbox.getCenter();
		for(int i = 0; i < beams.size(); i++) {
			GL11.glLineWidth(((Orbiter)beams.get(i)).getSize());
			Vec3 from = ((Orbiter)beams.get(i)).getPosition(), to = getBodyPosition().plus(new Vec3(c.x, hitbox.min.y + i * 3, c.z));
			GL11.glBegin(GL11.GL_LINES);
			GL11.glTexCoord2f(0, 0);
			GL11.glVertex3f(from.x, from.y, from.z);
			GL11.glTexCoord2f(0, 1);
			GL11.glVertex3f(to.x, to.y, to.z);
			GL11.glEnd();
		}
		DebugValues.setBoolean("emissive", false);
	}
	
	/**
	 * Cells per side of the glow grid; samples are 2 world units apart.
	 */
	private static final int gridSize = 80 / TerrainChunk.STEP;
	
	public final void startDisappear(Vector2 pos, float timeToAppear) {
		// Truncated to whole units so the base and the glow samples use the same integer ground
		// position.
		pos = new Vector2((int)pos.x, (int)pos.y);
		basePos = new Vec3(pos.x, ObjectManager.getHeight((int)(pos.x), (int)(pos.y)), pos.y);
		glowHeights = new float[gridSize][gridSize];
		for(int x = - gridSize / 2; x < gridSize / 2; x++) {
			for(int y = (-gridSize / 2); y < gridSize / 2; y++) {
				// Index x + gridSize / 2 shifts the centred offsets into 0-based array indices.
				glowHeights[x + gridSize / 2][y + gridSize / 2] = ObjectManager.getInterpolatedHeight(pos.x + (x << 1), pos.y + (y << 1)) + 0.5f;
			}
		}
		// Sinking waits this long; the tentacle resurfaces only after the DISAPPEAR drop that
		// follows.
		disappearTimer = timeToAppear;
		state = TentacleState.DISAPPEAR;
	}
	
	public final void attack(boolean overkill, float timeToReach) {
		this.overkill = overkill;
		flashTimer = timeToReach;
		Vec3 c = hitbox.getCenter();
		LineSegment line = new LineSegment(getBodyPosition().plus(new Vec3(c.x, hitbox.min.y, c.z)), getBodyPosition().plus(new Vec3(c.x, hitbox.max.y, c.z)));
		float dist = 0;
		// One beam per 3 units of the body's central line, matching the i * 3 spacing used when
		// drawing them.
		while(dist < line.getLength()) {
			float theta = (float)(java.lang.Math.random() * java.lang.Math.PI * 2.0);
			Vec3 start = line.start.plus(line.direction().scaled(dist));
			// Each beam starts 100 units out at a random angle and 50 units up from its point on
			// the line.
			start.add(new Vec3(java.lang.Math.cos(theta) * 100, 50, java.lang.Math.sin(theta) * 100));
			Vec3 speed = new Vec3(-java.lang.Math.cos(theta) * 100, -50, -java.lang.Math.sin(theta) * 100);
			// The velocity is the start offset reversed over timeToReach, so moving at it for that
			// long brings the beam back onto the line.
			speed.divide(flashTimer);
			beams.add(new Orbiter(start.copy(), speed.copy(), new Vec3(), new Vec3(), 0.1f, 3.0f));
			dist += 3;
		}
		Vector2 direction = new Vector2(SceneRenderer.player.getFootPosition().x - position.x, SceneRenderer.player.getFootPosition().z - position.z);
		Vector2 dir = new Vector2(0, 1), toPlayer = direction, normalized = new Vector2(toPlayer.x, toPlayer.y);
		normalized.normalize();
		dir.normalize();
		// acos of the dot with +z gives an unsigned angle; the cross product's sign picks the
		// side.
		float theta = (float)java.lang.Math.acos(normalized.dot(dir));
		if(normalized.cross((Vec3)dir).z < 0) {
			theta = -theta;
		}
		// Stored relative to baseAngle so that the total yaw faces the player; a player straight
		// along +z gives angle.y = -baseAngle.y.
		angle.y = (float)java.lang.Math.toDegrees(theta) - baseAngle.y;
	}
	
	/**
	 * Inactive only when idle with no beams pending.
	 */
	public final boolean isActive() {
		if(state == TentacleState.IDLE && beams.size() <= 0) {
			return false;
		} else {
			return true;
		}
	}
	
	public final AxisAlignedBox getHitbox() {
		return hitbox;
	}
	
	public final Vec3 getBodyPosition() {
		// Follows the rendered body, including the sink offset, so collision and beams line up
		// with what is drawn.
		return new Vec3(renderPos.x, renderPos.y + offsetY, renderPos.z);
	}
	
	public final Vec3 getRotation() {
		// Base and swing angles summed, matching the rotations in render().
		return baseAngle.plus(angle);
	}
	
	public final Vec3 getPosition() {
		return position;
	}
	
}
