package game.item;

/**
 * BUILDING items are placed into the habitat by VoxelWorld.
 */
public enum ToolCategory {
	BUILDING
}
