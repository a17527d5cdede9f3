package game;

import game.engine.GameState;
import game.engine.SceneRenderer;
import game.engine.Textures;
import game.engine.Timer;
import game.engine.WorldLoader;
import game.engine.WorldRenderer;
import game.hud.messages.MessageQueue;
import game.hud.messages.SurvivalWarnings;
import game.input.KeyBindings;
import game.menu.MenuController;
import game.render.BitmapFont;
import game.render.DisplayModes;
import game.render.IconLoader;
import game.scene.SoundManager;
import game.shader.DebugValues;

import java.nio.ByteBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.LWJGLException;
import org.lwjgl.Sys;
import org.lwjgl.opengl.Display;

/**
 * Starts the game and runs its loop. Every writer sets state; every reader calls getState, which
 * gives the state as it was when the frame began, so a change shows from the next frame on.
 */
public final class Main {

	public static GameState state = GameState.INIT;
	private static GameState frameState = GameState.INIT;
	private static GameState lastFrameState = GameState.INIT;

	/** Verbose logging. */
	public static boolean debug = false;
	/** The run-time debug switch (F2). */
	public static boolean debugMode = false;
	/** The keyboard layout KeyBindings.setDefaults picks letters for: QWERTY or AZERTY. */
	public static boolean qwerty = true;
	public static boolean quitRequested = false;
	/** The new player gets only the knife, the habitat kit and the extractor. */
	public static boolean basicLoadout = true;
	/** The resource path prefix that SoundManager puts before "res/". */
	public static String resourcePrefix = "";
	/** The terrain's self-check prints. */
	public static boolean checkTerrain = false;

	private static long lastTime;

	public static GameState getState() {
		return frameState;
	}

	public static boolean isActive() {
		return Display.isActive();
	}

	/** True on the first frame after the inventory screen closed. */
	public static boolean inventoryChanged() {
		return lastFrameState == GameState.INVENTORY && frameState != GameState.INVENTORY;
	}

	public static void main(String[] args) throws LWJGLException {
		start();
		run(-1);
		quit();
	}

	/** Opens the window and loads what the loading screens need. */
	static void start() throws LWJGLException {
		DisplayModes.loadModes();
		DisplayModes.enterWindowed();
		Display.setTitle("The game");
		// LWJGL reads icons from direct buffers.
		ByteBuffer[] icons = IconLoader.loadIcons("res/icon.png");
		for (int i = 0; i < icons.length; i++)
			icons[i] = BufferUtils.createByteBuffer(icons[i].capacity()).put(icons[i]).flip();
		Display.setIcon(icons);
		Display.create();

		WorldRenderer.initGl();
		DebugValues.loadShaders();
		// slick creates the OpenAL context on the first sound it loads.
		SoundManager.loadSounds();
		game.scene.SceneRenderer.init();
		KeyBindings.setDefaults();
		Timer.start();
		state = GameState.LOADING_TEXTURE;
		lastTime = Sys.getTime();
	}

	/** Runs the given number of frames, or until quit when it is negative. */
	static void run(int frames) {
		while (frames-- != 0 && !Display.isCloseRequested() && !quitRequested) {
			long now = Sys.getTime();
			float dt = (now - lastTime) / (float) Sys.getTimerResolution();
			lastTime = now;
			Timer.stop();
			lastFrameState = frameState;
			frameState = state;

			KeyBindings.update(dt);
			switch (frameState) {
			case LOADING_TEXTURE:
				if (Textures.loadNext()) {
					BitmapFont.init();
					SceneRenderer.initModules();
					MenuController.init();
					WorldLoader.startLoad();
					state = GameState.LOADING_GLOBAL_MENU;
				}
				break;
			case LOADING_GLOBAL_MENU:
			case LOADING_WORLD:
				WorldLoader.update(dt);
				break;
			case GLOBAL_MENU:
				SceneRenderer.updateEntities(dt);
				MenuController.update(dt);
				break;
			case INGAME_MENU:
				MenuController.update(dt);
				break;
			case CINEMATIC:
				SceneRenderer.updateEntities(dt);
				break;
			case GAME:
				SceneRenderer.updateEntities(dt);
				SurvivalWarnings.update(dt);
				MessageQueue.update(dt);
				break;
			default:
				break;
			}
			SoundManager.update(dt);

			WorldRenderer.updateView(dt);
			WorldRenderer.renderStage();
			Display.update();
			Display.sync(60);
		}
	}

	/** Stops the generator and releases the sounds and the window. */
	static void quit() {
		WorldLoader.stopGenerator();
		game.scene.SceneRenderer.release();
		SoundManager.destroy();
		Display.destroy();
	}
}
