package game.item;

import game.engine.SceneRenderer;
import game.input.Input;
import game.item.ui.CraftingPanel;
import game.item.ui.ItemPanel;
import game.render.Vector2;

import static org.lwjgl.opengl.GL11.*;

/**
 * The inventory screen: the player's items on the left and, on the right, the panel that was
 * opened (a chest, an extractor's storage, a workshop table) or else the crafting panel. A click
 * on a stack moves it to the other side.
 */
public final class Inventory {
	/** How far each side is drawn from the screen's centre. */
	private static final int OFFSET = 220;

	private static ItemPanel panel;
	private static CraftingPanel crafting;

	public static void open(ItemPanel opened) {
		select(opened);
	}

	/** null selects the crafting panel. */
	public static void select(ItemPanel opened) {
		if (opened == null) {
			if (crafting == null)
				crafting = new CraftingPanel("Crafting", 2, 2);
			opened = crafting;
		}
		panel = opened;
	}

	/** Gives the stack to the player. */
	public static void addItem(ItemStack stack) {
		SceneRenderer.player.addItem(stack);
	}

	public static void render() {
		ItemPanel own = SceneRenderer.player.getInventory();
		Vector2 mouse = new Vector2(Input.mouseX, Input.mouseY);
		// Each side is hit-tested with the mouse moved back by the offset it is drawn at. The
		// panel is asked every frame, as the crafting panel shows the recipe under the mouse.
		ItemView mine = own.getItemAt(mouse.plus(new Vector2(OFFSET, 0)));
		ItemView other = panel.getItemAt(mouse.plus(new Vector2(-OFFSET, 0)));
		if (Input.leftButtonClicked) {
			if (mine != null && mine.getStack() != null)
				move(mine, panel);
			else if (other != null && other.getStack() != null)
				move(other, own);
		}
		// The panels' update takes no time into account.
		panel.update(0);

		glPushMatrix();
		glTranslatef(-OFFSET, 0, 0);
		own.render();
		glPopMatrix();

		glPushMatrix();
		glTranslatef(OFFSET, 0, 0);
		panel.render();
		glPopMatrix();
	}

	/** Moves the whole stack if the other side has its type or a free cell. */
	private static void move(ItemView from, ItemPanel to) {
		ItemStack stack = from.getStack();
		if (to.getItem(stack.getType()) != null || !to.isFull()) {
			from.setStack(null);
			to.addItem(stack);
		}
	}
}
