/*
 * Enumerates the game states held in Main.state, including the loading states that WorldLoader
 * leaves.
 */
package game.engine;

public enum GameState {

    INIT,
    LOADING_TEXTURE,
    LOADING_GLOBAL_MENU,
    GLOBAL_MENU,
    INGAME_MENU,
    LOADING_WORLD,
    CINEMATIC,
    GAME,
    MAP,
    INVENTORY,
    GAME_OVER,
    GAME_END;
}
