package game.d.kraken;

/**
 * Phases of Kraken2. Transitions are set only inside Kraken2.update, startDisappear and the
 * constructor.
 */
enum KrakenState2 {
	IDLE,
	DISAPPEAR,
	GOES_UP,
	GOES_DOWN,
	APPEAR,
	CRASH,
	OVERKILL
}
