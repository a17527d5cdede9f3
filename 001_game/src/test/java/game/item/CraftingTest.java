/*
 * Runs canCraft on a 2 by 2 ItemGrid against item recipes and checks that a success uses the
 * ingredients up once, while a failure leaves every stack as it was.
 */
package game.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The crafting panel's check: its grid against an item's recipe. */
class CraftingTest {

	@Test
	void enoughIngredientsCraftAndAreUsedUpOnce() {
		ItemGrid table = new ItemGrid(2, 2);
		table.addItem(new ItemStack(ItemType.SAND, 3));

		assertTrue(table.canCraft(ItemType.GLASS.getRecipe()));
		// Three sand leave one, so the glass recipe takes two.
		assertEquals(1, table.getItem(ItemType.SAND).getCount());

		// The one sand left is too few for a second glass, and it is kept.
		assertFalse(table.canCraft(ItemType.GLASS.getRecipe()));
		assertEquals(1, table.getItem(ItemType.SAND).getCount());
	}

	@Test
	void tooFewOfOneIngredientUsesUpNothing() {
		ItemGrid table = new ItemGrid(2, 2);
		table.addItem(new ItemStack(ItemType.IRON, 5));
		table.addItem(new ItemStack(ItemType.GLASS, 2));

		assertFalse(table.canCraft(ItemType.NEW.getRecipe()));
		assertEquals(5, table.getItem(ItemType.IRON).getCount());
		assertEquals(2, table.getItem(ItemType.GLASS).getCount());

		table.addItem(new ItemStack(ItemType.GLASS));
		assertTrue(table.canCraft(ItemType.NEW.getRecipe()));
		// Five iron and three glass are used up whole, so getItem returns null for both emptied
		// stacks.
		assertNull(table.getItem(ItemType.IRON));
		assertNull(table.getItem(ItemType.GLASS));
	}
}
