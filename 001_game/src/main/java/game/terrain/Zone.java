package game.terrain;

/**
 * Various ambient zones of the terrain.
 */
public enum Zone {
	/**
	 * IDLE_ZONE is the default for a new Cell and the zone smoothing gives to steep cells.
	 */
	IDLE_ZONE, SAND_ZONE, CORAL_ZONE, ALGA_ZONE, GRASS_HILL_ZONE, SOURCE_ZONE;
	
}
