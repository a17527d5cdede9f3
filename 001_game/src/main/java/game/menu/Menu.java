package game.menu;

import java.util.ArrayList;

/**
 * Menu base class.
 */
public abstract class Menu {

    /**
     * List of all menu items contained in this menu.
     */
    protected ArrayList items;

    /**
     * Creates a new menu.
     */
    public Menu() {
        // Subclass constructors add their items after this runs, so the list always exists.
        items = new ArrayList();
    }

    /**
     * Renders the menu screen.
     */
    protected abstract void draw();

    /**
     * Called when a menu item is activated (pressed).
     * 
     * @param mi
     *            The menu item that triggered the event.
     */
    protected abstract void onActivate(MenuItem mi);

    /**
     * Updates the menu screen and all its contained menu items.
     * 
     * @param deltaTime
     *            Amount of time to fast forward (in seconds).
     */
    protected final void update(final float deltaTime) {

        // All items are updated before any activation is handled. Every activated item triggers
        // onActivate, so more than one can fire in one update.
        for (int i = 0; i < items.size(); i++) {
            ((MenuItem) items.get(i)).update(deltaTime);
        }

        for (int i = 0; i < items.size(); i++) {
            if (((MenuItem) items.get(i)).isActivated()) {
                onActivate((MenuItem) items.get(i));
            }
        }

    }

    /**
     * Deselects all menu items of this menu.
     */
    protected final void deselectAll() {
        for (int i = 0; i < items.size(); i++) {
            ((MenuItem) items.get(i)).deselect();
        }
    }

    /**
     * Finds the menu item with the given text.
     * 
     * @param name
     *            Text to search for.
     * @return Found menu item or null, if none were found.
     */
    protected final MenuItem findItem(final String name) {
        // Returns the first matching item, or null if none match.
        for (int i = 0; i < items.size(); i++) {
            if (((MenuItem) items.get(i)).matches(name)) {
                return ((MenuItem) items.get(i));
            }
        }
        return null;
    }

}
