/*
 * Draws the 2D layer each frame by choosing what to draw from the state frozen at the frame's
 * start. The game states draw the bars, the hotbar, the prompt, the messages and the hit marker.
 * renderForeground is drawn after and adds the death fade and the debug counts. Two pieces of
 * shared state are consumed here: Messages.prompt, which render clears after drawing, and
 * HitRecorder.time, which renderGame counts down. Both methods leave the colour white for whatever
 * draws next.
 */
package game.gui;

import game.Main;
import game.animation.Player;
import game.engine.GameState;
import game.engine.SceneRenderer;
import game.engine.Textures;
import game.engine.Timer;
import game.engine.WorldLoader;
import game.hud.HitRecorder;
import game.hud.messages.MessageQueue;
import game.menu.MenuController;
import game.render.BitmapFont;
import game.render.FontStyle;
import game.shader.DebugValues;
import game.terrain.ObjectManager;
import game.world.ai.Whisker;

import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;

/**
 * The 2D layer over the scene, in the pixel setup of WorldRenderer.setup2D: the menus, the
 * loading bar, the player's bars and hotbar, prompts and messages, and the death screen.
 */
public final class HudRenderer {

	/**
	 * This holds Timer.elapsedMs as of the last renderGame call, and the hit marker's countdown
	 * uses the difference. It only moves while renderGame runs, so time spent in other states is
	 * also subtracted on the next game frame.
	 */
	private static float lastMs = 0;

	public static void render() {
		// Main.getState gives the state fixed at the start of the frame, so a state set during
		// this frame's update is drawn from the next frame on.
		switch (Main.getState()) {
		case GLOBAL_MENU:
		case INGAME_MENU:
			MenuController.draw();
			break;
		case LOADING_GLOBAL_MENU:
		case LOADING_WORLD:
			WorldLoader.render();
			break;
		case GAME:
		// MAP and INVENTORY draw the same HUD as GAME.
		case MAP:
		case INVENTORY:
			renderGame();
			break;
		case GAME_OVER:
			drawDeathCause(1.0f);
			break;
		default:
			break;
		}
		// The prompt is shown for the update that set it only.
		Messages.prompt = null;
		GL11.glColor4f(1, 1, 1, 1);
	}

	/** Drawn last in every state: the fade to black while the player dies, and the debug counts. */
	public static void renderForeground() {
		// The player check comes first, and the cause text fades in with the same value as the
		// black.
		if (Main.getState() == GameState.GAME && SceneRenderer.player != null && Player.getDeathProgress() > 0) {
			GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);
			GL11.glColor4f(0, 0, 0, Player.getDeathProgress());
			drawQuad(0, 0, Display.getWidth(), Display.getHeight());
			drawDeathCause(Player.getDeathProgress());
		}
		// Skipped before and during texture loading, as BitmapFont.init only runs once the
		// textures are all loaded.
		if (DebugValues.showObjectCounts && Main.getState() != GameState.INIT && Main.getState() != GameState.LOADING_TEXTURE) {
			GL11.glColor4f(1, 1, 1, 1);
			BitmapFont.pushStyle();
			BitmapFont.setStyle(FontStyle.CHAPARAL);
			BitmapFont.drawTextScaled(10, 10, "Objects " + ObjectManager.debugLoadedCount + " loaded " + ObjectManager.debugActiveCount + " active", 0.3f);
			BitmapFont.popStyle();
		}
		GL11.glColor4f(1, 1, 1, 1);
	}

	private static void renderGame() {
		Player player = SceneRenderer.player;
		// There is no player before a world is loaded; nothing is drawn then, and the hit marker
		// does not count down.
		if (player == null) return;

		// Oxygen and health are divided by their capacities, while food and pressure are passed as
		// they are and so are taken as fractions already.
		drawBar(0, "Oxygen", player.getOxygen() / player.getOxygenCapacity(), 0.3f, 0.7f, 1.0f);
		drawBar(1, "Health", player.getHealth() / player.getMaxHealth(), 0.9f, 0.2f, 0.2f);
		drawBar(2, "Food", player.getHunger(), 0.9f, 0.7f, 0.2f);
		drawBar(3, "Pressure", player.getSuitPressure(), 0.7f, 0.7f, 0.7f);
		GL11.glColor4f(1, 1, 1, 1);
		player.drawInventory();

		if (Messages.prompt != null) {
			GL11.glPushMatrix();
			// Centred horizontally by half the label width, 80 pixels below the middle, since y
			// grows downward in this setup.
			GL11.glTranslatef(Display.getWidth() / 2 - game.scene.SceneRenderer.labelWidth(Messages.prompt, 0.6f, 20) / 2, Display.getHeight() / 2 + 80, 0);
			BitmapFont.pushStyle();
			BitmapFont.setStyle(FontStyle.ECCENTRIC);
			game.scene.SceneRenderer.drawLabel(Messages.prompt, 0.6f, 20, 0, 1.0f);
			BitmapFont.popStyle();
			GL11.glPopMatrix();
		}
		GL11.glColor4f(1, 1, 1, 1);
		MessageQueue.render();
		Whisker.drawHud();

		// A hit landed (or food eaten) shows a marker at the centre that fades with its time.
		HitRecorder.time -= (Timer.elapsedMs - lastMs) / 1000f;
		lastMs = Timer.elapsedMs;
		// Example: recorded at 2.5, the marker stays fully opaque until 1.0 remains, then fades
		// out over the last second.
		if (HitRecorder.time > 0) {
			int x = Display.getWidth() / 2, y = Display.getHeight() / 2;
			GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);
			GL11.glColor4f(1, 1, 1, Math.min(1.0f, HitRecorder.time));
			GL11.glBegin(GL11.GL_LINES);
			GL11.glVertex2i(x - 12, y - 12);
			GL11.glVertex2i(x - 4, y - 4);
			GL11.glVertex2i(x + 12, y - 12);
			GL11.glVertex2i(x + 4, y - 4);
			GL11.glVertex2i(x - 12, y + 12);
			GL11.glVertex2i(x - 4, y + 4);
			GL11.glVertex2i(x + 12, y + 12);
			GL11.glVertex2i(x + 4, y + 4);
			GL11.glEnd();
		}
	}

	/** A labelled bar at the bottom left; row 0 is the lowest. */
	private static void drawBar(int row, String label, float fraction, float r, float g, float b) {
		// Clamping keeps the fill inside the 200-pixel back bar: 1.3 draws 200 wide and -0.2 draws
		// nothing.
		fraction = Math.max(0, Math.min(1, fraction));
		// Each row sits 26 pixels higher: on a 720-high display row 0 is at 690 and row 3 at 612.
		int y = Display.getHeight() - 30 - row * 26;
		GL11.glColor4f(1, 1, 1, 1);
		BitmapFont.pushStyle();
		BitmapFont.setStyle(FontStyle.CHAPARAL);
		BitmapFont.drawTextScaled(20, y - 8, label, 0.3f);
		BitmapFont.popStyle();
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, Textures.barBackTexture);
		// The back bar is drawn in translucent black under the fill in the bar's colour.
		GL11.glColor4f(0, 0, 0, 0.6f);
		drawQuad(120, y, 200, 10);
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, Textures.barFillTexture);
		GL11.glColor4f(r, g, b, 1);
		drawQuad(120, y, 200 * fraction, 10);
	}

	private static void drawDeathCause(float alpha) {
		GL11.glColor4f(1, 1, 1, alpha);
		BitmapFont.pushStyle();
		BitmapFont.setStyle(FontStyle.ECCENTRIC);
		// The text is centred 20 pixels above the middle; GAME_OVER draws it opaque, and the death
		// fade draws it at the fade's alpha.
		BitmapFont.drawTextCentered(Display.getWidth() / 2, Display.getHeight() / 2 - 20, Player.deathCause, 0.6f);
		BitmapFont.popStyle();
	}

	private static void drawQuad(float x, float y, float width, float height) {
		GL11.glBegin(GL11.GL_QUADS);
		// Texture coordinates span the whole texture once, in the same corner order as the
		// vertices.
		GL11.glTexCoord2f(0, 0);
		GL11.glVertex2f(x, y);
		GL11.glTexCoord2f(0, 1);
		GL11.glVertex2f(x, y + height);
		GL11.glTexCoord2f(1, 1);
		GL11.glVertex2f(x + width, y + height);
		GL11.glTexCoord2f(1, 0);
		GL11.glVertex2f(x + width, y);
		GL11.glEnd();
	}
}
