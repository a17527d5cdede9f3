package game.kraken;

/** Kraken states. */
enum KrakenState
{
	/**
	 * OVERKILL is entered only on full cooldown, which stops charging.
	 */
	IDLE, SPEAR, CRASH, OVERKILL;
}
