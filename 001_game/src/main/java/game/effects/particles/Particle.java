package game.effects.particles;

import game.effects.EffectManager;
import game.engine.Camera;
import game.render.QuadRenderer;
import game.render.Vec3;

import static org.lwjgl.opengl.GL11.*;

/**
 * A camera-facing puff that drifts along its direction at its speed, growing from 2 to 6 units
 * and fading out over its life.
 */
public final class Particle
{
	private EffectManager timer;
	private Vec3 position;
	private Vec3 velocity;

	public Particle(Vec3 p_position, Vec3 p_direction, float p_speed, float p_life)
	{
		timer = new EffectManager(p_life);
		position = p_position.copy();
		velocity = p_direction.scaled(p_speed);
	}

	public final void update(float p_delta)
	{
		timer.advance(p_delta);
		position.add(velocity.scaled(p_delta));
	}

	public final boolean isExpired()
	{
		return timer.isExpired();
	}

	public final void render()
	{
		float progress = Math.min(timer.getProgress(), 1f);
		float size = 2f + 4f * progress;
		glPushMatrix();
		glColor4f(1, 1, 1, 1f - progress);
		glTranslatef(position.x, position.y, position.z);
		Camera.applyRotation();
		glScalef(size, size, size);
		QuadRenderer.draw();
		glPopMatrix();
	}
}
