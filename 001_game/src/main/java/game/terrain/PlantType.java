package game.terrain;

/**
 * Enumerates types of vegetation.
 */
public enum PlantType
	{ GIANT_ALGA, ALGA; }
