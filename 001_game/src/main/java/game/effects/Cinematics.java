package game.effects;

import game.Main;
import game.engine.GameState;
import game.engine.Timer;

import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;

/**
 * The intro over the spawn view: the scene fades in from black while two black bars draw back
 * off the screen, then the game starts.
 */
public final class Cinematics {

	/** Length of the intro in seconds. */
	private static final float DURATION = 5.0f;

	private static float startMs;

	public static void start() {
		startMs = Timer.elapsedMs;
	}

	public static void render() {
		float t = (Timer.elapsedMs - startMs) / 1000f / DURATION;
		if (t >= 1.0f) {
			Main.state = GameState.GAME;
			return;
		}
		int width = Display.getWidth(), height = Display.getHeight();
		float bar = height / 8f * (1.0f - t);

		GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);
		GL11.glBegin(GL11.GL_QUADS);
		GL11.glColor4f(0, 0, 0, 1.0f - t);
		GL11.glVertex2f(0, 0);
		GL11.glVertex2f(0, height);
		GL11.glVertex2f(width, height);
		GL11.glVertex2f(width, 0);

		GL11.glColor4f(0, 0, 0, 1);
		GL11.glVertex2f(0, 0);
		GL11.glVertex2f(0, bar);
		GL11.glVertex2f(width, bar);
		GL11.glVertex2f(width, 0);

		GL11.glVertex2f(0, height - bar);
		GL11.glVertex2f(0, height);
		GL11.glVertex2f(width, height);
		GL11.glVertex2f(width, height - bar);
		GL11.glEnd();
		GL11.glColor4f(1, 1, 1, 1);
	}
}
