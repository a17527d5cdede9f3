package game.kraken;

/**
 * Phases of a Tentacle. Transitions are set only inside Tentacle.update, startDisappear and the
 * constructor.
 */
enum TentacleState {
	IDLE,
	DISAPPEAR,
	GOES_UP,
	GOES_DOWN,
	APPEAR,
	CRASH,
	OVERKILL
}
