package game.terrain;

/**
 * Different kinds of resources.
 * @see Deposit
 */

public enum ResourceType {
	/**
	 * NOTHING lets a deposit state that it has no resource.
	 */
	NOTHING, CHEST, OIL_SOURCE, ENERGY_SOURCE, IRON;
}
