/*
 * Drives the player's panel on a 4 by 4 grid through adding, hotbar selection, removal and
 * refresh, checking that stacks merge by type, that a freed slot is reused and that selection
 * wraps over seven hotbar slots.
 */
package game.item.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import game.item.ItemStack;
import game.item.ItemType;

import org.junit.jupiter.api.Test;

/** The player's own panel: stacking, the hotbar, selection and using items up. */
class InventoryTest {

	@Test
	void sameTypeStacksAndTheHotbarFollowsTheGrid() {
		Inventory inventory = new Inventory("Inventory", 4, 4);
		inventory.add(new ItemStack(ItemType.KNIFE));
		inventory.add(new ItemStack(ItemType.SPEAR, 10));
		inventory.add(new ItemStack(ItemType.SPEAR, 5));

		// The second spear stack merges into the first, so 10 + 5 = 15 sit in one slot, slot 1,
		// after the knife.
		assertEquals(15, inventory.find(ItemType.SPEAR).getCount());
		inventory.selectSlot(1);
		assertSame(inventory.find(ItemType.SPEAR), inventory.getSelected());
		inventory.selectSlot(2);
		assertNull(inventory.getSelected());

		inventory.removeOne(ItemType.SPEAR);
		assertEquals(14, inventory.find(ItemType.SPEAR).getCount());
	}

	@Test
	void usingUpTheLastItemEmptiesItsSlotAndTheOthersStay() {
		Inventory inventory = new Inventory("Inventory", 4, 4);
		inventory.add(new ItemStack(ItemType.NEW));
		inventory.add(new ItemStack(ItemType.EXTRACTOR));
		inventory.selectSlot(0);

		// refresh drops the NEW item from slot 0 and clears the selection that pointed at it.
		inventory.refresh();
		assertNull(inventory.find(ItemType.NEW));
		assertNull(inventory.getSelected());
		inventory.removeSelected();
		inventory.selectSlot(1);
		assertEquals(ItemType.EXTRACTOR, inventory.getSelected().getType());

		// The potato fills slot 0, freed above, rather than going after the extractor.
		inventory.add(new ItemStack(ItemType.POTATO));
		inventory.selectSlot(0);
		assertEquals(ItemType.POTATO, inventory.getSelected().getType());
	}

	@Test
	void selectionWrapsAroundTheSevenSlots() {
		Inventory inventory = new Inventory("Inventory", 4, 4);
		for (int i = 0; i < 8; i++)
			inventory.add(new ItemStack(ItemType.values()[i]));

		inventory.selectSlot(0);
		// Stepping back from slot 0 wraps to slot 6, the seventh item added, and stepping on
		// returns to slot 0.
		inventory.selectPrevious();
		assertEquals(ItemType.values()[6], inventory.getSelected().getType());
		inventory.selectNext();
		assertEquals(ItemType.values()[0], inventory.getSelected().getType());
	}
}
