/*
 * Builds a sorted list of fullscreen-capable display modes that match the desktop's refresh rate
 * and colour depth, and switches the LWJGL display between them. loadModes must run first, because
 * it fills the shared list and picks the largest mode that the enter methods then read. Each
 * switch records its mode in currentMode, which applyMode checks so it can skip a switch that
 * would change nothing.
 */
package game.render;

import java.util.ArrayList;

import org.lwjgl.LWJGLException;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;

public final class DisplayModes {

	/**
	 * Chosen by pixel area; it stays null if no mode passes the filter in loadModes.
	 */
	private static DisplayMode largestMode;
	private static ArrayList modes = new ArrayList();
	private static DisplayMode currentMode = null;

	public static void loadModes() {
		int largest = 0;
		try {
			DisplayMode[] availableModes = Display.getAvailableDisplayModes();

			for (int a = 0; a < availableModes.length; a++) {
				if (availableModes[a].isFullscreenCapable()
						&& availableModes[a].getFrequency() == Display
								.getDesktopDisplayMode().getFrequency()
						&& availableModes[a].getBitsPerPixel() == Display
								.getDesktopDisplayMode().getBitsPerPixel()) {

					// The >= means that among modes of equal area, the last one found wins.
					if (availableModes[a].getWidth()
							* availableModes[a].getHeight() >= largest) {
						largest = availableModes[a].getWidth()
								* availableModes[a].getHeight();
						largestMode = availableModes[a];
					}
					modes.add(availableModes[a]);
				}

			}
		} catch (LWJGLException e) {
			e.printStackTrace();
		}
		// Two bubble sorts run here, the first by area and the second by width. Swaps happen only
		// on a strict >, so the second pass keeps the area order among equal widths, and the list
		// ends up sorted by width and then by area.
		for (int u = 0; u < modes.size(); u++) {
			for (int h = 0; h < modes.size() - 1; h++) {
				if (((DisplayMode) modes.get(h)).getWidth()
						* ((DisplayMode) modes.get(h)).getHeight() > ((DisplayMode) modes
						.get(h + 1)).getWidth()
						* ((DisplayMode) modes.get(h + 1)).getHeight()) {
					DisplayMode swap = (DisplayMode) modes.get(h);
					modes.set(h, modes.get(h + 1));
					modes.set(h + 1, swap);
				}
			}
		}
		for (int u = 0; u < modes.size(); u++) {
			for (int h = 0; h < modes.size() - 1; h++) {
				if (((DisplayMode) modes.get(h)).getWidth() > ((DisplayMode) modes
						.get(h + 1)).getWidth()) {
					DisplayMode swap = (DisplayMode) modes.get(h);
					modes.set(h, modes.get(h + 1));
					modes.set(h + 1, swap);
				}
			}
		}
	}

	public static ArrayList getModes() {
		return modes;
	}

	public static DisplayMode getCurrentMode() {
		if (currentMode != null) {
			return currentMode;
		} else {
			return new DisplayMode(Display.getWidth(), Display.getHeight());
		}
	}

	public static void enterLargestFullscreen() {
		applyMode(largestMode, true);
	}

	public static void enterFullscreen() {
		try {
			Display.setFullscreen(true);
			Display.setDisplayMode(largestMode);
			currentMode = largestMode;
		} catch (LWJGLException e) {
			e.printStackTrace();
		}
	}

	public static void enterWindowed() {
		try {
			Display.setFullscreen(false);
			// Picks the mode a quarter of the way up the sorted list, e.g. index 2 of 8 modes.
			// With an empty list, get(0) throws IndexOutOfBoundsException.
			Display.setDisplayMode((DisplayMode) modes.get(modes.size() / 4));
			currentMode = (DisplayMode) modes.get(modes.size() / 4);
		} catch (LWJGLException e) {
			e.printStackTrace();
		}
	}

	public static void applyMode(DisplayMode newMode, boolean full) {
		// Modes are compared by reference, so an equal but distinct DisplayMode object still
		// triggers a switch.
		if (newMode != currentMode || Display.isFullscreen() != full) {
			try {
				Display.setFullscreen(full);
				Display.setDisplayMode(newMode);
				GL11.glViewport(0, 0, Display.getWidth(), Display.getHeight());
				currentMode = newMode;
			} catch (LWJGLException e) {
				e.printStackTrace();
			}
		}
	}

}
