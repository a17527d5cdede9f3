/*
 * The stages WorldLoader.update steps through in order, from waiting for objects to DONE.
 */
package game.engine;

enum LoadPhase {

    GENERATE_NEW_WORLD,
    MODEL_TERRAIN,
    PUSH_TO_VBO,
    DONE;
}
