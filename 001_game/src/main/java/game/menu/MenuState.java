package game.menu;

/**
 * State of menu, i.e. which menu is currently active.
 */
public enum MenuState {
    /** Global menu. */
    GLOBAL_MENU,
    /** In-game menu. */
    INGAME_MENU,
    /** Options sub-menu. */
    OPTIONS
}
