/*
 * Base panel that owns a width by height ItemGrid and a title, draws them around the screen
 * centre, and hit-tests cursor positions relative to that centre. Item queries and changes are
 * passed straight to the grid. update is an empty hook that CraftingPanel overrides.
 */
package game.item.ui;

import game.item.ItemGrid;
import game.item.ItemStack;
import game.item.ItemType;
import game.item.ItemView;
import game.render.BitmapFont;
import game.render.FontStyle;
import game.render.Vector2;

import org.lwjgl.opengl.Display;

import static org.lwjgl.opengl.GL11.*;

public class ItemPanel {
    protected ItemGrid items;
    protected String title;

    public ItemPanel(String title, int width, int height) {
        // Allocates an empty width by height ItemStack array for the grid.
        this(title, new ItemStack[width][height], width, height);
    }

    private ItemPanel(String title, ItemStack[][] cells, int width, int height) {
        this.title = title;
        items = new ItemGrid(cells, width, height);
    }

    public void update(float dt) {
    }

    public ItemView getItemAt(Vector2 pos) {
        // Shifts screen coordinates so the centre is (0, 0); for example, (700, 400) on 1280x720
        // becomes (60, 40).
        Vector2 centred = pos.plus(new Vector2(-Display.getWidth() / 2, -Display.getHeight() / 2));
        return items.getItemAt(centred);
    }

    public void render() {
        glColor4f(1, 1, 1, 1);
        BitmapFont.setStyle(FontStyle.ECCENTRIC);

        glPushMatrix();

        glTranslatef(Display.getWidth() / 2.0f, Display.getHeight() / 2.0f, 0);

        BitmapFont.drawTextCentered(0, -200, title, 0.9f);
        items.render();

        glPopMatrix();
    }

    public ItemStack getItem(ItemType type) {
        return items.getItem(type);
    }

    public ItemStack getItem(ItemStack stack) {
        return items.getItem(stack);
    }

    public boolean isFull() {
        return items.isFull();
    }

    public void addItem(ItemStack stack) {
        items.addItem(stack);
    }

    public void removeItem(ItemType type) {
        items.removeItem(type);
    }

}
