package game.item.ui;

import game.item.ItemGrid;
import game.item.ItemStack;
import game.item.ItemType;
import game.item.ItemView;

import java.util.ArrayList;

import org.lwjgl.opengl.Display;

import static org.lwjgl.opengl.GL11.*;

/**
 * The player's own items. The hotbar shows the first seven cells of the grid, row by row, so a
 * stack keeps its slot and a used-up stack leaves its slot empty; one of its slots is selected.
 * Diving gear counts as worn while it is in here.
 */
public final class Inventory extends ItemPanel {
	private static final int HOTBAR = 7;

	private ArrayList slots = new ArrayList();
	private int selected = 0;
	private boolean hidden = false;

	public Inventory(String title, int width, int height) {
		super(title, width, height);
	}

	public void add(ItemStack stack) {
		items.addItem(stack);
		rebuild();
	}

	/** Refills the hotbar from the grid, after stacks were added, used up or moved. */
	public void rebuild() {
		slots.clear();
		for (int i = 0; i < HOTBAR; i++)
			slots.add(items.getView(i % items.getWidth(), i / items.getWidth()).getStack());
	}

	/** Uses up the selected item, as placing a habitat kit or an extractor does. */
	public void refresh() {
		removeSelected();
	}

	public void selectSlot(int slot) {
		selected = slot;
	}

	public void selectNext() {
		selected = (selected + 1) % HOTBAR;
	}

	public void selectPrevious() {
		selected = (selected + HOTBAR - 1) % HOTBAR;
	}

	/** The stack in the selected slot, or null when the slot is empty. */
	public ItemStack getSelected() {
		if (selected < slots.size())
			return (ItemStack) slots.get(selected);
		return null;
	}

	public ItemStack find(ItemType type) {
		return items.getItem(type);
	}

	public void removeOne(ItemType type) {
		items.removeItem(type);
		rebuild();
	}

	public void removeSelected() {
		if (getSelected() != null)
			removeOne(getSelected().getType());
	}

	public int getOxygenBonus() {
		return find(ItemType.DIVING_CYLINDER) != null ? 200 : 0;
	}

	public int getDepthRating() {
		return find(ItemType.DIVING_SUIT) != null ? 400 : 0;
	}

	public float getDamageMultiplier() {
		float multiplier = 1;
		if (find(ItemType.DIVING_HELMET) != null)
			multiplier *= 0.8f;
		if (find(ItemType.DIVING_SUIT) != null)
			multiplier *= 0.8f;
		return multiplier;
	}

	public void toggle() {
		hidden = !hidden;
	}

	/** Draws the hotbar along the bottom of the screen, the selected slot larger. */
	public void draw() {
		if (hidden)
			return;
		for (int i = 0; i < HOTBAR; i++) {
			ItemStack stack = i < slots.size() ? (ItemStack) slots.get(i) : null;
			glPushMatrix();
			glTranslatef(Display.getWidth() / 2f + (i - HOTBAR / 2) * ItemGrid.CELL, Display.getHeight() - ItemGrid.CELL, 0);
			if (i == selected)
				glScalef(1.2f, 1.2f, 1);
			new ItemView(new ItemStack[][] { { stack } }, 0, 0).render(true);
			glPopMatrix();
		}
	}
}
