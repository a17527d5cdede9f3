package game.item;

import game.render.BitmapFont;

import static org.lwjgl.opengl.GL11.*;

/**
 * One cell of an ItemGrid: reads and writes the grid's stack at (x, y).
 */
public final class ItemView {
	/** Side of an item drawn at scale 1, in pixels. */
	public static final int SIZE = 54;

	private ItemStack[][] cells;
	private int x, y;

	public ItemView(ItemStack[][] cells, int x, int y) {
		this.cells = cells;
		this.x = x;
		this.y = y;
	}

	public ItemStack getStack() {
		return cells[x][y];
	}

	public void setStack(ItemStack stack) {
		cells[x][y] = stack;
	}

	/** Draws the cell centred on the origin, with its item and, if asked, the count. */
	public void render(boolean showCount) {
		quad(SIZE / 2f, 0.15f);
		ItemStack stack = getStack();
		if (stack != null) {
			draw(stack.getType(), 1);
			if (showCount && stack.getCount() > 1)
				BitmapFont.drawTextScaled(SIZE / 2 - BitmapFont.measureWidth("" + stack.getCount(), 0.35f), SIZE / 2 - BitmapFont.lineHeight(0.35f), "" + stack.getCount(), 0.35f);
		}
	}

	/** Draws an item of this type centred on the origin: a plain tile with its name. */
	public static void draw(ItemType type, float scale) {
		quad(SIZE * scale / 2f, 0.6f);
		BitmapFont.drawTextCentered(0, -BitmapFont.lineHeight(0.25f * scale) / 2, type.getName(), 0.25f * scale);
	}

	private static void quad(float half, float alpha) {
		glDisable(GL_TEXTURE_2D);
		glColor4f(0.1f, 0.3f, 0.4f, alpha);
		glBegin(GL_QUADS);
		glVertex2f(-half, -half);
		glVertex2f(half, -half);
		glVertex2f(half, half);
		glVertex2f(-half, half);
		glEnd();
		glColor4f(1, 1, 1, 1);
		glEnable(GL_TEXTURE_2D);
	}
}
