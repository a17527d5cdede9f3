/*
 * Shows a crafting screen made of the panel's own 2 by 2 grid, a fixed list of craftable types in
 * craftGrid, and a Required section showing the recipe of the hovered craftable. getItemAt does
 * the hit testing and also the crafting: hovering a craftable loads its recipe into recipeGrid,
 * and a left click crafts it when the panel's items satisfy that recipe. craftGrid and recipeGrid
 * are static, so every instance shares them, and only the first constructor call builds the list.
 * render draws the layout that the offsets in getItemAt assume.
 */
package game.item.ui;

import game.engine.SceneRenderer;
import game.engine.Textures;
import game.item.Inventory;
import game.item.ItemGrid;
import game.item.ItemStack;
import game.item.ItemType;
import game.item.ItemView;
import game.input.Input;
import game.render.BitmapFont;
import game.render.FontStyle;
import game.render.Vector2;
import game.scene.SoundManager;

import org.lwjgl.opengl.Display;

import static org.lwjgl.opengl.GL11.*;

public final class CraftingPanel extends ItemPanel {

    private static ItemGrid craftGrid;
    private static ItemGrid recipeGrid;

    public CraftingPanel(String title, int width, int height) {
        // The own grid is always 2 by 2; the width and height arguments are not used.
        super(title, 2, 2);

        if (craftGrid == null) {
            // Built only on the first construction; 16 types go into a 6 by 4 grid.
            craftGrid = new ItemGrid(6, 4);
            craftGrid.addItem(new ItemStack(ItemType.GLASS));
            
            craftGrid.addItem(new ItemStack(ItemType.KNIFE));
            craftGrid.addItem(new ItemStack(ItemType.SPEARGUN));
            craftGrid.addItem(new ItemStack(ItemType.SPEAR));

            craftGrid.addItem(new ItemStack(ItemType.NEW));
            craftGrid.addItem(new ItemStack(ItemType.FLOOR));
            craftGrid.addItem(new ItemStack(ItemType.GLASS_WALL));
            craftGrid.addItem(new ItemStack(ItemType.HATCH));
            craftGrid.addItem(new ItemStack(ItemType.LADDER));
            craftGrid.addItem(new ItemStack(ItemType.EXTRACTOR));
            craftGrid.addItem(new ItemStack(ItemType.PLANT_POT));
            craftGrid.addItem(new ItemStack(ItemType.WORKSHOP_TABLE));

            craftGrid.addItem(new ItemStack(ItemType.BANDAGE));
            craftGrid.addItem(new ItemStack(ItemType.DIVING_HELMET));
            craftGrid.addItem(new ItemStack(ItemType.DIVING_SUIT));
            craftGrid.addItem(new ItemStack(ItemType.DIVING_CYLINDER));

        }
        if (recipeGrid == null) {
            recipeGrid = new ItemGrid(2, 2);
        }
    }

    @Override
    public ItemView getItemAt(Vector2 pos) {
        // The offsets mirror render: the own grid is drawn at the screen centre minus (80, 80) and
        // the list at the centre plus (0, 109). For example, on 1280x720 a cursor at (560, 280) is
        // (0, 0) in the own grid.
        Vector2 centred = pos.plus(new Vector2(-Display.getWidth() / 2, -Display.getHeight() / 2));
        ItemView own = items.getItemAt(centred.plus(new Vector2(80, 80)));
        ItemView craftable = craftGrid.getItemAt(centred.plus(new Vector2(0, -109)));

        if (craftable != null && craftable.getStack() != null) {
            // Hovering alone replaces recipeGrid with the hovered type's recipe so render shows
            // it; moving off the list resets it to an empty 2 by 2 grid.
            recipeGrid = craftable.getStack().getType().getRecipe();
            if (Input.leftButtonClicked) {
                ItemGrid recipe = craftable.getStack().getType().getRecipe();
                // A click crafts only when items.canCraft accepts the recipe; the new stack goes
                // to the player and the build sound plays.
                if (items.canCraft(recipe)) {
                    SceneRenderer.player.addItem(new ItemStack(craftable.getStack().getType()));
                    SoundManager.playSoundAtVolume(SoundManager.sfxBuild, null, 0.8f);
                }
            }
        } else {
            recipeGrid = new ItemGrid(2, 2);
        }

        // Only views from the own grid are returned; a craftable under the cursor yields null.
        if (own != null) {
            return own;
        }

        return null;
    }

    @Override
    public void update(float dt) {
        // Any output view of craftGrid is added to Inventory on each update.
        ItemView output = craftGrid.getOutput();
        if (output != null) {
            Inventory.addItem(output.getStack());
        }
    }

    @Override
    public void render() {
        glColor4f(1, 1, 1, 1);
        BitmapFont.setStyle(FontStyle.ECCENTRIC);

        glPushMatrix();

        glTranslatef(Display.getWidth() / 2.0f, Display.getHeight() / 2.0f - 80, 0);

        glPushMatrix();

        // The background quad is 400 wide and 510 tall, starting at y -180 from the panel centre,
        // with u running from right to left.
        glTranslatef(0, -360 / 2, 0);

        glBindTexture(GL_TEXTURE_2D, Textures.CRAFTING_PANEL);
        glBegin(GL_QUADS);

        glTexCoord2f(0, 0);
        glVertex2f(400 / 2, 0);
        glTexCoord2f(1, 0);
        glVertex2f(-400 / 2, 0);
        glTexCoord2f(1, 1);
        glVertex2f(-400 / 2, 1020 / 2);
        glTexCoord2f(0, 1);
        glVertex2f(400 / 2, 1020 / 2);

        glEnd();
        glPopMatrix();

        BitmapFont.drawTextCentered(0, -170, title, 0.9f);

        glPushMatrix();
        glTranslatef(-80, 0, 0);
        items.render();
        glPopMatrix();

        // Drawn whenever recipeGrid reports not full, including the empty grid set when nothing is
        // hovered.
        if (!recipeGrid.isFull()) {
            glPushMatrix();
            glTranslatef(80, -81, 0);

            BitmapFont.setStyle(FontStyle.CHAPARAL);

            BitmapFont.drawTextCentered(0, 0, "Required", 0.4f);

            // Moves to the first recipe cell, relative to the Required heading.
            glTranslatef(-27, 48.6f, 0);

            // x walks the width and y the height. Each entry is offset 54 per column and 40.5 (54
            // * 3/4) per row, then moved back so every cell starts from the same origin.
            for (int x = 0; x < recipeGrid.getWidth(); x++) {
                for (int y = 0; y < recipeGrid.getHeight(); y++) {
                    if (recipeGrid.getView(x, y).getStack() != null) {
                        glTranslatef(54 * x, 54 * (3f / 4f) * y, 0);
                        ItemView.draw(recipeGrid.getView(x, y).getStack().getType(), 0.55f);
                        // The name is drawn 16 units right of the icon and shifted by half a
                        // 0.4-scale line height so it sits level with the icon.
                        BitmapFont.drawTextScaled(16, -BitmapFont.lineHeight(0.4f) / 2, "" + recipeGrid.getView(x, y).getStack().getName(), 0.4f);
                        glTranslatef(-54 * x, -54 * (3f / 4f) * y, 0);
                    }
                }
            }
            glPopMatrix();
        }

        glPushMatrix();
        // 63 * 3 = 189 from a panel centre that is itself 80 off the screen centre, giving the 109
        // offset that getItemAt uses.
        glTranslatef(0, 63 * 3, 0);
        craftGrid.render(false);

        glPopMatrix();

        glPopMatrix();
    }
}
