package game.item;

import game.render.Vector2;

import static org.lwjgl.opengl.GL11.*;

/**
 * A grid of item stacks, drawn centred on the current origin with cells of CELL pixels. A stack
 * that does not fit is kept as the output until getOutput hands it on.
 */
public final class ItemGrid {
	public static final int CELL = 63;

	private ItemStack[][] cells;
	private ItemView[][] views;
	private int width, height;
	private ItemStack output;

	public ItemGrid(int width, int height) {
		this(new ItemStack[width][height], width, height);
	}

	public ItemGrid(ItemStack[][] cells, int width, int height) {
		this.cells = cells;
		this.width = width;
		this.height = height;
		views = new ItemView[width][height];
		for (int x = 0; x < width; x++)
			for (int y = 0; y < height; y++)
				views[x][y] = new ItemView(cells, x, y);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public ItemView getView(int x, int y) {
		return views[x][y];
	}

	/** The cell under pos, given relative to the grid's centre, or null outside the grid. */
	public ItemView getItemAt(Vector2 pos) {
		int x = (int) Math.floor((pos.x + width * CELL / 2f) / CELL);
		int y = (int) Math.floor((pos.y + height * CELL / 2f) / CELL);
		if (x < 0 || y < 0 || x >= width || y >= height)
			return null;
		return views[x][y];
	}

	/** The first stack of this type, row by row, or null. */
	public ItemStack getItem(ItemType type) {
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				if (cells[x][y] != null && cells[x][y].getType() == type)
					return cells[x][y];
		return null;
	}

	public ItemStack getItem(ItemStack stack) {
		return getItem(stack.getType());
	}

	public boolean isFull() {
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				if (cells[x][y] == null)
					return false;
		return true;
	}

	/** Joins the stack of the same type, else takes the first empty cell, row by row. */
	public void addItem(ItemStack stack) {
		ItemStack same = getItem(stack.getType());
		if (same != null) {
			same.addCount(stack.getCount());
			same.addAmount(stack.getAmount());
			return;
		}
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				if (cells[x][y] == null) {
					cells[x][y] = stack;
					return;
				}
		output = stack;
	}

	/** Takes one item of this type; an emptied cell is cleared. */
	public void removeItem(ItemType type) {
		remove(type, 1);
	}

	/**
	 * True if this grid holds every ingredient of the recipe; the ingredients are then used up.
	 */
	public boolean canCraft(ItemGrid recipe) {
		for (int y = 0; y < recipe.height; y++)
			for (int x = 0; x < recipe.width; x++)
				if (recipe.cells[x][y] != null && countOf(recipe.cells[x][y].getType()) < recipe.cells[x][y].getCount())
					return false;
		for (int y = 0; y < recipe.height; y++)
			for (int x = 0; x < recipe.width; x++)
				if (recipe.cells[x][y] != null)
					remove(recipe.cells[x][y].getType(), recipe.cells[x][y].getCount());
		return true;
	}

	/** The stack that did not fit, once; null when there is none. */
	public ItemView getOutput() {
		if (output == null)
			return null;
		ItemView view = new ItemView(new ItemStack[][] { { output } }, 0, 0);
		output = null;
		return view;
	}

	public void render() {
		render(true);
	}

	public void render(boolean showCount) {
		for (int x = 0; x < width; x++)
			for (int y = 0; y < height; y++) {
				glPushMatrix();
				glTranslatef((x + 0.5f) * CELL - width * CELL / 2f, (y + 0.5f) * CELL - height * CELL / 2f, 0);
				views[x][y].render(showCount);
				glPopMatrix();
			}
	}

	private int countOf(ItemType type) {
		int count = 0;
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				if (cells[x][y] != null && cells[x][y].getType() == type)
					count += cells[x][y].getCount();
		return count;
	}

	private void remove(ItemType type, int count) {
		for (int y = 0; y < height && count > 0; y++)
			for (int x = 0; x < width && count > 0; x++)
				if (cells[x][y] != null && cells[x][y].getType() == type) {
					int taken = Math.min(count, cells[x][y].getCount());
					cells[x][y].addCount(-taken);
					count -= taken;
					if (cells[x][y].getCount() <= 0)
						cells[x][y] = null;
				}
	}
}
