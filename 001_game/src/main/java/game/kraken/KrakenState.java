package game.kraken;

/** Kraken states. */
enum KrakenState
{
	/**
	 * OVERKILL is entered only on a full charge, which stops charging.
	 */
	IDLE, SPEAR, CRASH, OVERKILL;
}
