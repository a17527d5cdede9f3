package game.shader;

import org.lwjgl.opengl.Display;

import static org.lwjgl.opengl.GL11.*;

/**
 * The 2D fog step over the drawn scene: a black screen-sized veil, as opaque as the given level.
 */
public final class ShaderFog
{
	public static void apply(float p_level)
	{
		glBindTexture(GL_TEXTURE_2D, 0);
		glColor4f(0, 0, 0, p_level);
		glBegin(GL_QUADS);
		glVertex2i(0, 0);
		glVertex2i(0, Display.getHeight());
		glVertex2i(Display.getWidth(), Display.getHeight());
		glVertex2i(Display.getWidth(), 0);
		glEnd();
		glColor4f(1, 1, 1, 1);
	}
}
