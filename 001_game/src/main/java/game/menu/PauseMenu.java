/*
 * Lists three pause-screen items and maps each activation, matched by its label text, to a state
 * change: back to play, to the options screen, or loading the main menu.
 */
package game.menu;

import game.Main;
import game.engine.GameState;
import game.engine.WorldLoader;

/**
 * Menu that is displayed while in-game.
 */
public final class PauseMenu extends Menu {

    public PauseMenu() {

        // The labels added here must match the strings tested in onActivate, or activating an item
        // does nothing.
        items.add(new MenuItem(MenuType.GLOBAL_MENU, 0, "Resume"));
        items.add(new MenuItem(MenuType.GLOBAL_MENU, 1, "Options"));
        items.add(new MenuItem(MenuType.GLOBAL_MENU, 2, "Go to main menu"));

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

        if (mi.matches("Resume")) {
            Main.state = GameState.GAME;
        }

        if (mi.matches("Options")) {
            MenuController.screen = MenuState.OPTIONS;
        }

        if (mi.matches("Go to main menu")) {
            WorldLoader.startLoad();
            Main.state = GameState.LOADING_GLOBAL_MENU;
            // Without this reset the screen would stay INGAME_MENU, so the controller would keep
            // showing the pause menu after loading.
            MenuController.screen = MenuState.GLOBAL_MENU;
        }

    }

}
