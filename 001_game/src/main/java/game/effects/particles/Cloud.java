package game.effects.particles;

import game.engine.Camera;
import game.render.QuadRenderer;
import game.render.Vec3;

import static org.lwjgl.opengl.GL11.*;

/**
 * A dust cloud that moves out from its start along its direction up to its reach, at its speed
 * (reaches per second), and fades out over 3 seconds.
 */
public final class Cloud
{
	private Vec3 start;
	private Vec3 direction;
	private float reach;
	private float speed;
	private float age = 0f;
	private static float lifetime = 3f;

	public Cloud(Vec3 p_start, Vec3 p_direction, float p_reach, float p_speed)
	{
		start = p_start.copy();
		direction = p_direction.copy();
		reach = p_reach;
		speed = p_speed;
	}

	public final void update(float p_delta)
	{
		age += p_delta;
	}

	/** Drawn p_size wide, half of it at the start, the whole once the reach is met. */
	public final void render(float p_size)
	{
		float travel = Math.min(age * speed, 1f);
		Vec3 position = start.plus(direction.scaled(reach * travel));
		float size = p_size * (0.5f + 0.5f * travel);
		glPushMatrix();
		glColor4f(1, 1, 1, Math.max(1f - age / lifetime, 0f));
		glTranslatef(position.x, position.y, position.z);
		Camera.applyRotation();
		glScalef(size, size, size);
		QuadRenderer.draw();
		glPopMatrix();
	}

	/** Ends a cloud or puff pass: depth writes back on, colour back to white. */
	public static void endRendering()
	{
		glDepthMask(true);
		glColor4f(1, 1, 1, 1);
	}
}
