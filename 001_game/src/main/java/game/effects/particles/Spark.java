package game.effects.particles;

import game.engine.Camera;
import game.render.QuadRenderer;
import game.render.Vec3;

import static org.lwjgl.opengl.GL11.*;

/**
 * An ambient mote that rises slowly and twinkles. It stays within 200 units of the camera: one
 * that falls behind is put back at random around it.
 */
public final class Spark
{
	private Vec3 position = null;
	private float phase = (float)(Math.random() * Math.PI * 2);
	private float size = 1f + (float)Math.random();

	public final void update(float p_delta)
	{
		Vec3 camera = Camera.getPosition();
		if(position == null || position.distance(camera) > 200f)
			position = camera.plus(new Vec3(Math.random() - 0.5, Math.random() - 0.5, Math.random() - 0.5).scaled(200f));
		position.addValues(0f, 2f * p_delta, 0f);
		phase += p_delta * 2f;
	}

	public final void render(float p_scale)
	{
		if(position == null) return;
		glPushMatrix();
		glColor4f(1, 1, 1, 0.25f + 0.25f * (float)Math.sin(phase));
		glTranslatef(position.x, position.y, position.z);
		Camera.applyRotation();
		glScalef(size * p_scale, size * p_scale, size * p_scale);
		QuadRenderer.draw();
		glPopMatrix();
	}
}
