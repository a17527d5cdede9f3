/*
 * Builds the rows of the options screen and applies a row's new value when it is activated. The
 * constructor adds one key row per action at indices 0 to 9, then choice rows for keyboard layout,
 * display mode and terrain detail, each starting on the setting currently in effect. onActivate
 * tells rows apart only by their label text, so those labels and the matches strings must stay
 * equal.
 */
package game.menu;

import game.Main;
import game.engine.WorldLoader;
import game.input.KeyBindings;
import game.render.DisplayModes;
import game.terrain.TerrainChunk;

import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;

/**
 * Options screen, drawn over the menu it was opened from: the key of each action, the keyboard
 * layout, the display mode and the terrain detail, and a way back.
 */
public final class OptionsMenu extends Menu {

    /** The actions KeyBindings can rebind; the labels must equal its names. */
    private static final String[] ACTIONS = { "Forward", "Back", "Left", "Right", "Jump", "Speed",
            "Interaction", "Map", "Inventory", "Switch Weapon" };

    private static final String[] LAYOUTS = { "QWERTY", "AZERTY" };

    /** Chunk divisions of each terrain detail choice. */
    private static final int[] DETAIL = { 16, 32, 64 };

    public OptionsMenu() {

        for (int i = 0; i < ACTIONS.length; i++)
            items.add(new MenuItem(MenuType.OPTION_KEY, i, ACTIONS[i]));

        items.add(new MenuItem(MenuType.OPTION_MULTIPLE_CHOICE, ACTIONS.length, "Keyboard", LAYOUTS,
                Main.qwerty ? 0 : 1));

        // The windowed modes, then fullscreen.
        String[] modes = new String[DisplayModes.getModes().size() + 1];
        // Starts on the Fullscreen entry; only a windowed current mode moves it. With three modes,
        // modes has four entries and index 3 is Fullscreen.
        int current = modes.length - 1;
        for (int i = 0; i < modes.length - 1; i++) {
            DisplayMode mode = (DisplayMode) DisplayModes.getModes().get(i);
            modes[i] = mode.getWidth() + "x" + mode.getHeight();
            if (mode == DisplayModes.getCurrentMode() && !Display.isFullscreen())
                current = i;
        }
        modes[modes.length - 1] = "Fullscreen";
        items.add(new MenuItem(MenuType.OPTION_MULTIPLE_CHOICE, ACTIONS.length + 1, "Display", modes, current));

        // Stays on Low when DIVISIONS equals none of the DETAIL values.
        int detail = 0;
        for (int i = 0; i < DETAIL.length; i++)
            if (DETAIL[i] == TerrainChunk.DIVISIONS)
                detail = i;
        items.add(new MenuItem(MenuType.OPTION_MULTIPLE_CHOICE, ACTIONS.length + 2, "Terrain detail",
                new String[] { "Low", "Medium", "High" }, detail));

        // Index ACTIONS.length + 4 is 14, so index 13 is left empty as a gap above Back.
        items.add(new MenuItem(MenuType.STANDARD, ACTIONS.length + 4, "Back"));
    }

    /**
     * Darkens the menu below, then draws the rows.
     */
    public void draw() {
        // Texture 0 makes the quad a plain colour, and the colour is reset afterwards so the rows
        // are not tinted.
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);
        GL11.glColor4f(0, 0, 0, 0.8f);
        GL11.glBegin(GL11.GL_QUADS);
        GL11.glVertex2i(0, 0);
        GL11.glVertex2i(0, Display.getHeight());
        GL11.glVertex2i(Display.getWidth(), Display.getHeight());
        GL11.glVertex2i(Display.getWidth(), 0);
        GL11.glEnd();
        GL11.glColor4f(1, 1, 1, 1);

        for (int i = 0; i < items.size(); i++) {
            ((MenuItem) items.get(i)).render();
        }
    }

    protected void onActivate(final MenuItem mi) {

        if (mi.matches("Keyboard")) {
            Main.qwerty = mi.getChoice() == 0;
            // Called after the flag changes, so it runs with the new layout.
            KeyBindings.setDefaults();
        }
        if (mi.matches("Display")) {
            // Choices below the mode count are windowed modes at the same list index. With three
            // modes, choice 3 is Fullscreen.
            if (mi.getChoice() < DisplayModes.getModes().size())
                DisplayModes.applyMode((DisplayMode) DisplayModes.getModes().get(mi.getChoice()), false);
            else
                DisplayModes.enterLargestFullscreen();
        }
        if (mi.matches("Terrain detail")) {
            // The choice index picks from DETAIL, so Medium gives 32 divisions.
            WorldLoader.setTerrainDetail(DETAIL[mi.getChoice()]);
        }
        if (mi.matches("Back")) {
            MenuController.screen = MenuController.previousScreen;
            MenuController.deselectAll();
        }

    }

}
