package game.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import game.creature.TestSea;
import game.engine.SceneRenderer;
import game.input.Input;
import game.render.BitmapFont;
import game.render.Vector2;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.opengl.Display;

/** Crafting as the player does it: the inventory screen with the crafting panel, clicked. */
class InventoryScreenTest {

	@BeforeAll
	static void openSea() throws Exception {
		TestSea.open();
		BitmapFont.init();
	}

	/** Clicks the screen point given from the screen's centre. */
	private static void clickAt(float x, float y) {
		Input.mouseX = Math.round(Display.getWidth() / 2 + x);
		Input.mouseY = Math.round(Display.getHeight() / 2 + y);
		Input.leftButtonClicked = true;
		Inventory.render();
		Input.leftButtonClicked = false;
	}

	/** Clicks the cell of the player's 4 by 4 grid, drawn 220 left of the centre. */
	private static void clickOwnCell(int x, int y) {
		clickAt(-220 + (x - 1.5f) * ItemGrid.CELL, (y - 1.5f) * ItemGrid.CELL);
	}

	private static ItemView ownCell(int x, int y) {
		return SceneRenderer.player.getInventory().getItemAt(new Vector2(Display.getWidth() / 2 + (x - 1.5f) * ItemGrid.CELL, Display.getHeight() / 2 + (y - 1.5f) * ItemGrid.CELL));
	}

	@Test
	void ingredientsMovedToTheCraftingGridMakeGlassOnce() {
		SceneRenderer.player.addItem(new ItemStack(ItemType.SAND, 3));
		Inventory.select(null);
		int cell = 0;
		while (ownCell(cell % 4, cell / 4).getStack().getType() != ItemType.SAND)
			cell++;
		clickOwnCell(cell % 4, cell / 4);
		assertNull(SceneRenderer.player.findItem(ItemType.SAND));

		// Glass is the first craftable, in the top left cell of the 6 by 4 list that the crafting
		// panel, drawn 220 right of the centre, shows 109 below it.
		float glassX = 220 - 2.5f * ItemGrid.CELL, glassY = 109 - 1.5f * ItemGrid.CELL;
		clickAt(glassX, glassY);
		assertEquals(1, SceneRenderer.player.findItem(ItemType.GLASS).getCount());
		clickAt(glassX, glassY);
		assertEquals(1, SceneRenderer.player.findItem(ItemType.GLASS).getCount());

		// The one sand left goes back from the panel's 2 by 2 grid, drawn at (-80, -80).
		clickAt(220 - 80 - 0.5f * ItemGrid.CELL, -80 - 0.5f * ItemGrid.CELL);
		assertEquals(1, SceneRenderer.player.findItem(ItemType.SAND).getCount());
	}
}
