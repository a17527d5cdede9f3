/*
 * Holds per-cell terrain data for a width-by-height grid in four parallel arrays indexed [x][y],
 * plus a list of placements and a cursor. Every cell getter and setter passes its coordinates
 * through clampX and clampY. An out-of-range index therefore reads or writes the nearest edge cell
 * instead of throwing. The constructor fills every cell before any getter can run, and isBlocked
 * searches the placement list that blockCell appends to.
 */
package game.terrain;

import game.render.Vec3;

import java.util.ArrayList;

public final class TileGrid {

	private int width, height;
	private float[][] values;
	private Zone[][] zones;
	private int[][] levels;
	private Deposit[][] contents;
	private ArrayList placements;
	/**
	 * Static, so the four noise seeds are shared by all grids.
	 */
	private static float reliefSeed, hillSeed;
	private static float streamSeed, giantAlgaSeed;
	private Vec3 cursor;

	public TileGrid(int width, int height) {
		this.width = width;
		this.height = height;
		values = new float[width][height];
		this.zones = new Zone[width][height];
		levels = new int[width][height];
		this.contents = new Deposit[width][height];
		this.placements = new ArrayList();
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				this.setZone(x, y, Zone.IDLE_ZONE);
				this.setValue(x, y, 0.0f);
				this.setLevel(x, y, -1);
				// Each cell gets its own Deposit object rather than one shared instance.
				this.setContent(x, y, new Deposit(ResourceType.NOTHING));
			}
		}
	}

	public final void setCursor(Vec3 cursor) {
		this.cursor = cursor;
	}

	public final Vec3 getCursor() {
		return cursor;
	}

	public static float getReliefSeed() {
		return reliefSeed;
	}

	public static float getHillSeed() {
		return hillSeed;
	}

	public static float getStreamSeed() {
		return streamSeed;
	}

	public static float getGiantAlgaSeed() {
		return giantAlgaSeed;
	}

	public static void setReliefSeed(float reliefSeed) {
		TileGrid.reliefSeed = reliefSeed;
	}

	public static void setHillSeed(float hillSeed) {
		TileGrid.hillSeed = hillSeed;
	}

	public static void setStreamSeed(float streamSeed) {
		TileGrid.streamSeed = streamSeed;
	}

	public static void setGiantAlgaSeed(float giantAlgaSeed) {
		TileGrid.giantAlgaSeed = giantAlgaSeed;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	public final float getValue(int x, int y) {
		return values[clampX(x)][clampY(y)];
	}

	public final Zone getZone(int x, int y) {
		return zones[clampX(x)][clampY(y)];
	}

	public final int getLevel(int x, int y) {
		return levels[clampX(x)][clampY(y)];
	}

	public final Deposit getContent(int x, int y) {
		return contents[clampX(x)][clampY(y)];
	}

	public final boolean isBlocked(Placement placement) {
		// Scans the list in order. A cell counts as blocked only when an existing placement has
		// the same position x and y and the very same prefab object by reference, so the same spot
		// with another prefab is not blocked.
		for (int i = 0; i < placements.size(); i++) {
			if ((((Placement) placements.get(i)).getPosition().x == placement
					.getPosition().x && ((Placement) placements.get(i))
					.getPosition().y == placement.getPosition().y) == true) {
				if (((Placement) placements.get(i)).getPrefab() == placement
						.getPrefab())
					return true;
			}
		}
		return false;
	}

	public final void setValue(int x, int y, float value) {
		values[clampX(x)][clampY(y)] = value;
	}

	public final void setZone(int x, int y, Zone zone) {
		zones[clampX(x)][clampY(y)] = zone;
	}

	public final void setLevel(int x, int y, int level) {
		levels[clampX(x)][clampY(y)] = level;
	}

	public final void setContent(int x, int y, Deposit content) {
		contents[clampX(x)][clampY(y)] = content;
	}

	public final void blockCell(Placement placement) {
		// There is no duplicate check, so a placement added twice stays in the list twice.
		placements.add(placement);
	}

	/**
	 * E.g. with width 10, -3 gives 0, 12 gives 9 and 5 stays 5. With width 0 this returns -1, and
	 * the array access then throws.
	 */
	private int clampX(int x) {
		if (x < 0) {
			return 0;
		}

		if (x >= width) {
			return width - 1;
		}

		return x;
	}

	private int clampY(int y) {
		if (y < 0) {
			return 0;
		}

		if (y >= height) {
			return height - 1;
		}

		return y;
	}
}
