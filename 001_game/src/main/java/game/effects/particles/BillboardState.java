package game.effects.particles;

import static org.lwjgl.opengl.GL11.*;

/**
 * Brackets a pass of transparent camera-facing sprites: depth writes and culling are off inside.
 */
public final class BillboardState
{
	public static void begin()
	{
		glDepthMask(false);
		glDisable(GL_CULL_FACE);
	}

	/** Turns depth writes back on, or the depth buffer would not be cleared on the next frame. */
	public static void end()
	{
		glDepthMask(true);
		glEnable(GL_CULL_FACE);
		glColor4f(1, 1, 1, 1);
	}
}
