package game.menu;

import game.Main;
import game.engine.GameState;
import game.engine.WorldLoader;

/**
 * Screen displayed upon starting the game. Contains buttons for starting a new
 * world, showing the options and quitting the game.
 */
public final class MainMenu extends Menu {

    /**
     * Creates a main menu.
     */
    public MainMenu() {

        // These labels must equal the strings tested in onActivate, or the item does nothing.
        items.add(new MenuItem(MenuType.GLOBAL_MENU, 0, "New Game"));
        items.add(new MenuItem(MenuType.GLOBAL_MENU, 1, "Options"));
        items.add(new MenuItem(MenuType.GLOBAL_MENU, 2, "Quit"));

    }

    /**
     * {@inheritDoc}
     */
    public void draw() {
        for (int i = 0; i < items.size(); i++) {
            ((MenuItem) items.get(i)).render();
        }
    }

    /**
     * {@inheritDoc}
     */
    protected void onActivate(final MenuItem mi) {

        if (mi.matches("New Game")) {
            // Starts the new world before switching the game state to loading.
            WorldLoader.startNewWorld();
            Main.state = GameState.LOADING_WORLD;
        }
        if (mi.matches("Options")) {
            // Options is drawn over this menu because MenuController recorded GLOBAL_MENU as
            // previousScreen.
            MenuController.screen = MenuState.OPTIONS;
        }
        if (mi.matches("Quit")) {
            Main.quitRequested = true;
        }

    }

}
