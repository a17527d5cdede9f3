/*
 * Lists the states an actor can take, holding only constants.
 */
package game.animation;

public enum ActorState {
	STOPPED, RUNNING, SWIMMING,
	FOCUS,
	LAUNCHING, FIRE, HORIZONTAL, RELOADING;

	
}
