package game.dash;

/** Dasher states. */
enum DashState {
	/**
	 * Ordinal values follow declaration order, so reordering changes them.
	 */
	IDLE, RUSH, GO_BACK;
}
