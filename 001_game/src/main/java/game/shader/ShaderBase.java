package game.shader;

import game.engine.SceneRenderer;

import org.lwjgl.opengl.Display;

import static org.lwjgl.opengl.GL11.*;

/**
 * The 2D hurt step: a red screen-sized veil that fades with the player's hurt alpha.
 */
public final class ShaderBase
{
	public static void apply()
	{
		if(SceneRenderer.player == null) return;
		glBindTexture(GL_TEXTURE_2D, 0);
		glColor4f(1, 0, 0, SceneRenderer.player.getHurtAlpha());
		glBegin(GL_QUADS);
		glVertex2i(0, 0);
		glVertex2i(0, Display.getHeight());
		glVertex2i(Display.getWidth(), Display.getHeight());
		glVertex2i(Display.getWidth(), 0);
		glEnd();
		glColor4f(1, 1, 1, 1);
	}
}
