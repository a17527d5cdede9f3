package game.effects.particles;

import game.effects.EffectManager;
import game.engine.Camera;
import game.render.QuadRenderer;
import game.render.Vec3;

import static org.lwjgl.opengl.GL11.*;

/**
 * A glowing streak that rises from its start along its direction at its speed, 20 units long,
 * turned toward the camera about the vertical and fading out over its life.
 */
public final class Ribbon
{
	private EffectManager timer;
	private Vec3 position;
	private Vec3 velocity;
	private static float length = 20f;

	public Ribbon(Vec3 p_start, Vec3 p_direction, float p_speed, float p_life)
	{
		timer = new EffectManager(p_life);
		position = p_start.copy();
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
		glPushMatrix();
		glColor4f(1, 1, 1, 1f - Math.min(timer.getProgress(), 1f));
		glTranslatef(position.x, position.y - length / 2, position.z);
		Camera.lookAt(position);
		glScalef(2f, length, 1f);
		QuadRenderer.draw();
		glPopMatrix();
	}
}
