package game.overlay;

import game.animation.InputState;
import game.engine.SceneRenderer;
import game.engine.Textures;
import game.engine.Timer;
import game.engine.WorldLoader;
import game.render.Vector2;
import game.terrain.TerrainChunk;
import game.terrain.WorldManager;

import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;

/**
 * The world's map: one tile per chunk of the generator's map, darker where its level lies deeper,
 * and the player's place on it. The map screen shows it tilted in perspective, panned with input
 * and zoomed with the wheel; in the game a small square view of it, centred on the player, stands
 * in the top right corner.
 */
public final class OverlayRenderer {

	/** Panning of the map screen, set by KeyBindings. */
	public static InputState input = new InputState();

	/** Side of the small view in pixels, and its margin. */
	private static final int SMALL = 200, MARGIN = 20;
	/** Map units panned per second. */
	private static final float PAN_SPEED = 1000f;

	private static float panX, panZ;
	private static float distance;
	private static float lastMs;

	public static void init() {
		reset();
	}

	/** Centres the map screen on the player again at the starting zoom. */
	public static void reset() {
		panX = 0;
		panZ = 0;
		distance = 1000;
	}

	/** The far plane at 2000 bounds the distance. */
	public static void zoom(float amount) {
		distance = Math.max(200, Math.min(1200, distance - amount * 10));
	}

	/** The full screen map, in the projection WorldRenderer set up. */
	public static void renderMap() {
		float dt = (Timer.elapsedMs - lastMs) / 1000f;
		lastMs = Timer.elapsedMs;
		if (dt > 0.1f) dt = 0;
		if (input.forward) panZ -= PAN_SPEED * dt;
		if (input.backward) panZ += PAN_SPEED * dt;
		if (input.left) panX -= PAN_SPEED * dt;
		if (input.right) panX += PAN_SPEED * dt;

		drawMap(distance, panX, panZ);
	}

	/** The backdrop of the small view. */
	public static void render2D() {
		int x = Display.getWidth() - SMALL - MARGIN;
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);
		GL11.glColor4f(0, 0, 0, 0.5f);
		GL11.glBegin(GL11.GL_QUADS);
		GL11.glVertex2i(x, MARGIN);
		GL11.glVertex2i(x, MARGIN + SMALL);
		GL11.glVertex2i(x + SMALL, MARGIN + SMALL);
		GL11.glVertex2i(x + SMALL, MARGIN);
		GL11.glEnd();
		GL11.glColor4f(1, 1, 1, 1);
	}

	/** The small view, in the square projection WorldRenderer set up. */
	public static void render3D() {
		int x = Display.getWidth() - SMALL - MARGIN, y = Display.getHeight() - SMALL - MARGIN;
		GL11.glViewport(x, y, SMALL, SMALL);
		// The scene's depth is of another projection.
		GL11.glEnable(GL11.GL_SCISSOR_TEST);
		GL11.glScissor(x, y, SMALL, SMALL);
		GL11.glClear(GL11.GL_DEPTH_BUFFER_BIT);
		GL11.glDisable(GL11.GL_SCISSOR_TEST);

		drawMap(1200, 0, 0);

		GL11.glViewport(0, 0, Display.getWidth(), Display.getHeight());
	}

	/** The map seen from the given distance, centred on the player moved by the pan. */
	private static void drawMap(float viewDistance, float offsetX, float offsetZ) {
		WorldManager world = WorldLoader.worldGenerator;
		if (world == null || !world.isStarted() || SceneRenderer.player == null) return;
		Vector2 player = SceneRenderer.player.getFlatPosition();
		int size = TerrainChunk.SIZE;

		GL11.glPushMatrix();
		GL11.glTranslatef(0, 0, -viewDistance);
		GL11.glRotatef(60, 1, 0, 0);
		GL11.glTranslatef(-(player.x + offsetX), 0, -(player.y + offsetZ));

		GL11.glBindTexture(GL11.GL_TEXTURE_2D, Textures.barFillTexture);
		GL11.glBegin(GL11.GL_QUADS);
		for (int i = 0; i < world.getWidth(); i++)
			for (int j = 0; j < world.getHeight(); j++) {
				int level = world.getLevelAt(i * size + size / 2, j * size + size / 2);
				float shade = level < 0 ? 0.15f : 1.0f / (1 + level);
				GL11.glColor4f(0.2f * shade, 0.6f * shade, 0.9f * shade, 1);
				GL11.glTexCoord2f(0, 0);
				GL11.glVertex3f(i * size, 0, j * size);
				GL11.glTexCoord2f(0, 1);
				GL11.glVertex3f(i * size, 0, (j + 1) * size);
				GL11.glTexCoord2f(1, 1);
				GL11.glVertex3f((i + 1) * size, 0, (j + 1) * size);
				GL11.glTexCoord2f(1, 0);
				GL11.glVertex3f((i + 1) * size, 0, j * size);
			}

		// The player, a little above the tiles.
		float m = viewDistance / 60;
		GL11.glColor4f(1, 0.2f, 0.2f, 1);
		GL11.glVertex3f(player.x - m, 5, player.y - m);
		GL11.glVertex3f(player.x - m, 5, player.y + m);
		GL11.glVertex3f(player.x + m, 5, player.y + m);
		GL11.glVertex3f(player.x + m, 5, player.y - m);
		GL11.glEnd();

		GL11.glPopMatrix();
		GL11.glColor4f(1, 1, 1, 1);
	}
}
