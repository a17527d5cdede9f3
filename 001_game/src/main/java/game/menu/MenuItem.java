package game.menu;

import game.input.Input;
import game.input.KeyBindings;
import game.input.KeyState;
import game.render.BitmapFont;
import game.render.FontStyle;
import game.scene.SoundManager;

import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;

/**
 * One line of a menu, laid out by its index. GLOBAL_MENU items are the large buttons of the main
 * and pause menus; the others are option rows. A click activates a button once. An OPTION_KEY row
 * waits for the next key and binds its action (its text) to it. An OPTION_MULTIPLE_CHOICE row
 * steps its choice on a click or, under the mouse, on the arrow keys, and is activated by each
 * step.
 */
public final class MenuItem {

	private MenuType type;
	private int index;
	private String text;
	private String[] choices;
	private int choice;

	private boolean hovered = false;
	private boolean activated = false;
	/** An OPTION_KEY row waiting for its key. */
	private boolean selected = false;

	public MenuItem(MenuType type, int index, String text) {
		this.type = type;
		this.index = index;
		this.text = text;
	}

	public MenuItem(MenuType type, int index, String text, String[] choices, int choice) {
		this(type, index, text);
		this.choices = choices;
		this.choice = choice;
	}

	public void update(float deltaTime) {
		Rect r = getRect();
		boolean over = MenuInput.mouseX >= r.x && MenuInput.mouseX < r.x + r.width
				&& MenuInput.mouseY >= r.y && MenuInput.mouseY < r.y + r.height;
		if (over && !hovered)
			SoundManager.playSound(SoundManager.sfxHover);
		hovered = over;
		activated = false;

		if (over && MenuInput.clicked) {
			SoundManager.playSound(SoundManager.sfxClick);
			if (type == MenuType.OPTION_KEY)
				selected = true;
			else if (type == MenuType.OPTION_MULTIPLE_CHOICE)
				step(1);
			else
				activated = true;
		}

		if (selected) {
			int key = Input.findPressedKey();
			if (key != -1) {
				KeyBindings.setKeyCode(text, key);
				selected = false;
			}
		}

		if (over && type == MenuType.OPTION_MULTIPLE_CHOICE) {
			if (KeyBindings.isRightArrow(KeyState.DOWN))
				step(1);
			if (KeyBindings.isLeftArrow(KeyState.DOWN))
				step(-1);
		}
	}

	private void step(int direction) {
		choice = (choice + direction + choices.length) % choices.length;
		activated = true;
	}

	public void render() {
		Rect r = getRect();
		if (hovered || selected)
			GL11.glColor4f(1.0f, 0.85f, 0.4f, 1);
		else
			GL11.glColor4f(1, 1, 1, 1);
		BitmapFont.pushStyle();
		if (type == MenuType.GLOBAL_MENU) {
			BitmapFont.setStyle(FontStyle.ECCENTRIC);
			BitmapFont.drawTextCentered(r.x + r.width / 2, r.y, text, 0.7f);
		} else {
			BitmapFont.setStyle(FontStyle.CHAPARAL);
			if (type == MenuType.OPTION_KEY) {
				BitmapFont.drawTextScaled(r.x, r.y, text, 0.4f);
				BitmapFont.drawTextScaled(r.x + r.width / 2, r.y, selected ? "..." : KeyBindings.getKeyName(text), 0.4f);
			} else if (type == MenuType.OPTION_MULTIPLE_CHOICE) {
				BitmapFont.drawTextScaled(r.x, r.y, text, 0.4f);
				BitmapFont.drawTextScaled(r.x + r.width / 2, r.y, "< " + choices[choice] + " >", 0.4f);
			} else {
				BitmapFont.drawTextCentered(r.x + r.width / 2, r.y, text, 0.4f);
			}
		}
		BitmapFont.popStyle();
		GL11.glColor4f(1, 1, 1, 1);
	}

	/** Buttons are stacked under the middle of the screen, option rows from the top. */
	private Rect getRect() {
		if (type == MenuType.GLOBAL_MENU)
			return new Rect(Display.getWidth() / 2 - 200, Display.getHeight() / 2 - 40 + index * 60, 400, 50);
		return new Rect(Display.getWidth() / 2 - 300, 80 + index * 34, 600, 30);
	}

	public boolean isActivated() {
		return activated;
	}

	public void deselect() {
		selected = false;
		hovered = false;
	}

	public boolean matches(String label) {
		return text.equals(label);
	}

	public int getChoice() {
		return choice;
	}
}
