package game.creature;

import static org.junit.jupiter.api.Assumptions.assumeTrue;

import game.animation.Player;
import game.combat.damage.Damage;
import game.combat.damage.DamageLevel;
import game.effects.EffectManager;
import game.effects.DayCycle;
import game.engine.SceneRenderer;
import game.engine.WorldLoader;
import game.item.ItemType;
import game.render.LineSegment;
import game.render.Vec3;
import game.terrain.WorldManager;

import java.nio.ByteBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.openal.AL;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;

/**
 * Test helper: the flat menu world on its generator thread, a player, a GL window (the effects
 * load textures) and an OpenAL context (creatures play sounds). Skips when LWJGL cannot start.
 */
public final class TestSea {

	private static boolean window = false;

	public static void open() throws Exception {
		assumeTrue("amd64".equals(System.getProperty("os.arch")), "LWJGL natives are x86_64 only");
		try {
			if (!Display.isCreated()) {
				Display.setDisplayMode(new DisplayMode(64, 64));
				Display.create();
				window = true;
			}
			if (!AL.isCreated()) AL.create();
		} catch (Throwable e) {
			close();
			assumeTrue(false, "no LWJGL window or sound: " + e);
		}
		DayCycle.init();
		if (WorldLoader.worldGenerator == null) {
			WorldLoader.worldGenerator = new WorldManager(null, false);
			Thread generator = new Thread(WorldLoader.worldGenerator);
			generator.setDaemon(true);
			generator.start();
			while (!WorldLoader.worldGenerator.isStarted()) Thread.sleep(10);
		}
		SceneRenderer.player = new Player();
		SceneRenderer.player.setPosition(new Vec3(1200, 0, 1200));
		EffectManager.initialize();
	}

	/** Drops the player and the window this helper opened, for the test classes that follow. */
	public static void close() {
		SceneRenderer.player = null;
		if (window) Display.destroy();
		window = false;
	}

	/** A knife-like vertical stroke through the point. */
	public static LineSegment strokeAt(Vec3 at) {
		return new LineSegment(at.plusValues(0, 10, 0), at.plusValues(0, -10, 0));
	}

	public static Damage damage(float amount) {
		return new Damage(amount, DamageLevel.STANDARD);
	}

	/**
	 * Puts the player 40 below the point where the fish was dropped, where it sinks past after its
	 * 1 s cooldown, and runs the effects until the fish is picked up.
	 */
	public static boolean pickUp(Vec3 where, ItemType fish) {
		SceneRenderer.player.setPosition(where.plusValues(0, -40, 0));
		for (int i = 0; i < 300 && SceneRenderer.player.findItem(fish) == null; i++)
			EffectManager.update(0.05f);
		return SceneRenderer.player.findItem(fish) != null;
	}

	/**
	 * Clears the window to black, runs the draw seen from above over 200 x 200 units around the
	 * point, untextured and unblended, and tells whether any pixel is left lit.
	 */
	public static boolean drawsAround(Vec3 at, Runnable draw) {
		GL11.glClearColor(0, 0, 0, 0);
		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glDisable(GL11.GL_BLEND);
		GL11.glDisable(GL11.GL_DEPTH_TEST);
		GL11.glMatrixMode(GL11.GL_PROJECTION);
		GL11.glLoadIdentity();
		GL11.glOrtho(at.x - 100, at.x + 100, -at.z - 100, -at.z + 100, -10000, 10000);
		GL11.glMatrixMode(GL11.GL_MODELVIEW);
		GL11.glLoadIdentity();
		// looks down: world y becomes the depth
		GL11.glRotatef(90, 1, 0, 0);
		draw.run();
		ByteBuffer pixels = BufferUtils.createByteBuffer(64 * 64 * 4);
		GL11.glReadPixels(0, 0, 64, 64, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixels);
		for (int i = 0; i < 64 * 64 * 4; i += 4)
			if (pixels.get(i) != 0 || pixels.get(i + 1) != 0 || pixels.get(i + 2) != 0)
				return true;
		return false;
	}
}
