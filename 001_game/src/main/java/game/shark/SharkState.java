/*
 * The three behaviours that Shark.move switches between on each frame.
 */
package game.shark;

enum SharkState {
	IDLE,
	SEEKING_BLOOD,
	ATTACK
}
