package game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import game.creature.CreatureManager;
import game.engine.GameState;
import game.engine.SceneRenderer;
import game.engine.WorldLoader;
import game.entity.Extractor;
import game.input.Input;
import game.input.KeyBindings;
import game.menu.MenuController;
import game.menu.MenuState;
import game.menu.MenuInput;
import game.render.Vector2;
import game.terrain.ObjectManager;
import game.terrain.TerrainChunk;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.lwjgl.input.Keyboard;
import org.lwjgl.openal.AL;
import org.lwjgl.opengl.Display;

/**
 * The game's own loop under a display: from the start to the main menu, a new game, and the
 * state changes between the menus and the game. The tests follow each other in one window.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MainTest {

	private static boolean window = false;

	@BeforeAll
	static void start() {
		try {
			// The sounds need OpenAL; without a sound device, run with ALSOFT_DRIVERS=null.
			AL.create();
			AL.destroy();
			Main.start();
			window = true;
		} catch (Throwable e) {
			// no LWJGL natives, no sound device or no display here: leave no window behind
			try {
				Display.destroy();
			} catch (Throwable f) {
			}
		}
		assumeTrue(window);
	}

	/** Leaves no chunk, state or window to the tests that follow in this JVM. */
	@AfterAll
	static void quit() {
		if (!window) return;
		WorldLoader.stopGenerator();
		ObjectManager.disposeAll();
		Main.state = GameState.INIT;
		Main.run(1);
		Main.quit();
	}

	/** Runs frames until the state the frame began with is the given one, at most 100 s of them. */
	private static void runUntil(GameState state) {
		for (int i = 0; i < 6000 && Main.getState() != state; i++)
			Main.run(1);
		assertEquals(state, Main.getState());
	}

	/** A key pressed for one frame, then released for two. */
	private static void tap(int key) {
		Input.keysDown[key] = true;
		Main.run(1);
		Input.keysDown[key] = false;
		Main.run(2);
	}

	/** A click as the menu's last draw saw it, then the frame that reads it. */
	private static void click(int x, int y) {
		MenuInput.mouseX = x;
		MenuInput.mouseY = y;
		MenuInput.clicked = true;
		Main.run(1);
	}

	@Test
	@Order(0)
	void aTerrainDetailChosenBeforeTheFirstWorldIsTaken() {
		// no frame has run yet, so no generator exists
		WorldLoader.setTerrainDetail(TerrainChunk.DIVISIONS);
	}

	@Test
	@Order(1)
	void theStartReachesTheMainMenuOverTheMenuWorld() {
		runUntil(GameState.GLOBAL_MENU);
		assertEquals(null, SceneRenderer.player);
	}

	@Test
	@Order(2)
	void newGameLoadsAWorldAndPlaysTheIntroWithAPlayer() {
		runUntil(GameState.GLOBAL_MENU);
		// a kraken spot of the world before
		CreatureManager.addCreaturePositions(new Vector2(-5000, -5000));
		// "New Game", the first button.
		click(Display.getWidth() / 2, Display.getHeight() / 2 - 20);
		Main.run(1);
		assertEquals(GameState.LOADING_WORLD, Main.getState());
		assertNull(CreatureManager.takeCreaturePosition(new Vector2(-5000, -5000), 1));

		runUntil(GameState.CINEMATIC);
		assertNotNull(SceneRenderer.player);
		runUntil(GameState.GAME);
		// no kraken rises at the start, where the sand patch around the spawn lies
		assertNull(CreatureManager.selectedCreature);
	}

	@Test
	@Order(3)
	void aKeyPressedAgainOnTheFrameAfterItsReleaseIsTaken() {
		runUntil(GameState.GAME);
		Input.keysDown[Keyboard.KEY_ESCAPE] = true;
		Main.run(1);
		Input.keysDown[Keyboard.KEY_ESCAPE] = false;
		Main.run(1);
		tap(Keyboard.KEY_ESCAPE);
		assertEquals(GameState.GAME, Main.getState());
	}

	@Test
	@Order(4)
	void escapePausesAndResumesAndGameOverGoesBackToTheMenu() throws Exception {
		runUntil(GameState.GAME);
		tap(Keyboard.KEY_ESCAPE);
		assertEquals(GameState.INGAME_MENU, Main.getState());
		tap(Keyboard.KEY_ESCAPE);
		assertEquals(GameState.GAME, Main.getState());

		SceneRenderer.addEffect(new Extractor(SceneRenderer.player.getFootPosition()));

		// A state written during a frame is read from the next frame on.
		Main.state = GameState.GAME_OVER;
		assertEquals(GameState.GAME, Main.getState());
		Main.run(1);
		assertEquals(GameState.GAME_OVER, Main.getState());
		tap(Keyboard.KEY_SPACE);
		assertEquals(GameState.LOADING_GLOBAL_MENU, Main.getState());
		runUntil(GameState.GLOBAL_MENU);
		assertEquals(null, SceneRenderer.player);
		// the extractor left with its world
		Field effects = SceneRenderer.class.getDeclaredField("effects");
		effects.setAccessible(true);
		assertTrue(((ArrayList) effects.get(null)).isEmpty());
	}

	@Test
	@Order(5)
	void optionsRebindAKeyAndTheLayoutRestoresTheDefaults() {
		runUntil(GameState.GLOBAL_MENU);
		int x = Display.getWidth() / 2;
		// "Options", the second button; the option rows start at 80, 34 apart.
		click(x, Display.getHeight() / 2 + 40);
		assertEquals(MenuState.OPTIONS, MenuController.screen);

		click(x, 95);
		tap(Keyboard.KEY_UP);
		assertEquals(Keyboard.KEY_UP, KeyBindings.getKeyCode("Forward"));

		// "Keyboard", row 10: QWERTY becomes AZERTY.
		click(x, 80 + 10 * 34 + 15);
		assertEquals(Keyboard.KEY_Z, KeyBindings.getKeyCode("Forward"));

		// "Back", row 14.
		click(x, 80 + 14 * 34 + 15);
		assertEquals(MenuState.GLOBAL_MENU, MenuController.screen);
		Main.qwerty = true;
		KeyBindings.setDefaults();
	}
}
