/*
 * Holds a position and a public alpha that callers may change between frames; render draws one
 * white quad at that alpha, turned toward the camera after the translate.
 */
package game.effects.particles;

import game.engine.Camera;
import game.render.QuadRenderer;
import game.render.Vec3;

import static org.lwjgl.opengl.GL11.*;

/**
 * A still camera-facing puff, 6 units wide, drawn at its alpha.
 */
public final class Puff
{
	public float alpha;
	private Vec3 position;

	public Puff(Vec3 p_position, float p_alpha)
	{
		position = p_position.copy();
		alpha = p_alpha;
	}

	public final void render()
	{
		glPushMatrix();
		glColor4f(1, 1, 1, alpha);
		glTranslatef(position.x, position.y, position.z);
		Camera.applyRotation();
		glScalef(6f, 6f, 6f);
		QuadRenderer.draw();
		glPopMatrix();
	}
}
