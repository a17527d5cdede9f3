package game.menu;

/**
 * Handles everything related to the menu screens of the game.
 */
public final class MenuController {

	/** Current menu screen being displayed. */
	public static MenuState screen = MenuState.GLOBAL_MENU;

	/**
	 * The previously active base menu screen (main or pause menu), drawn
	 * underneath the options screen.
	 */
	public static MenuState previousScreen = MenuState.GLOBAL_MENU;

	/** Main menu screen. */
	private static MainMenu mainMenu;

	/** Pause menu screen. */
	private static PauseMenu pauseMenu;

	/** Options menu screen. */
	private static OptionsMenu optionsMenu;

	/**
	 * Initializes all menu screens. Resets the menu input and creates the
	 * menus.
	 */
	public static void init() {

		// Input is reset before the menus are built.
		MenuInput.reset();

		mainMenu = new MainMenu();
		pauseMenu = new PauseMenu();
		optionsMenu = new OptionsMenu();

	}

	/**
	 * Updates the currently active menu screen.
	 * 
	 * @param deltaTime
	 *        Amount of time to fast forward (in seconds).
	 */
	public static void update(final float deltaTime) {

		// Before init runs, the menu fields are null and this call would fail.
		switch (screen) {

			case GLOBAL_MENU:
				mainMenu.update(deltaTime);
				// Records the base menu every update so the options screen knows what to draw
				// underneath. The OPTIONS case leaves it untouched.
				previousScreen = MenuState.GLOBAL_MENU;
				break;

			case INGAME_MENU:
				pauseMenu.update(deltaTime);
				previousScreen = MenuState.INGAME_MENU;
				break;

			case OPTIONS:
				optionsMenu.update(deltaTime);
				break;

		}

	}

	/**
	 * Draws the menu screen.
	 */
	public static void draw() {

		// Input is polled here once per draw, not in update.
		MenuInput.poll();

		// The base menu is drawn first, and options are layered on top.
		switch (previousScreen) {

			case GLOBAL_MENU:
				mainMenu.draw();
				break;

			case INGAME_MENU:
				pauseMenu.draw();
				break;

		}

		switch (screen) {

			case OPTIONS:
				optionsMenu.draw();
				break;

		}

	}

	/**
	 * Deselects the menu items of all menu screens.
	 */
	public static void deselectAll() {
		mainMenu.deselectAll();
		pauseMenu.deselectAll();
		optionsMenu.deselectAll();
	}

}
