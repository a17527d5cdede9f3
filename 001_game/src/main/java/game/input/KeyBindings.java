/*
 * Maps game actions to LWJGL key codes. Each update it turns the raw key state from Input into a
 * four-step state per key, then routes that by game state: movement, click and hotbar flags go to
 * the player's, the camera's or the map overlay's input; menu keys switch between game, inventory,
 * map and menus; other keys flip debug toggles. setDefaults must run first, because the tracked
 * lists start empty and every lookup returns false until then. The mouse grab is set at the end
 * from whatever the state handling left in Input.mouseLookEnabled.
 */
package game.input;

import game.Main;
import game.animation.Player;
import game.creature.Creature;
import game.shader.DebugValues;
import game.engine.Camera;
import game.engine.GameState;
import game.engine.SceneRenderer;
import game.engine.WorldLoader;
import game.engine.WorldRenderer;
import game.item.Inventory;
import game.item.ui.ItemPanel;
import game.menu.MenuController;
import game.menu.MenuState;
import game.overlay.OverlayRenderer;
import game.scene.SoundManager;
import game.terrain.ObjectManager;
import game.terrain.TerrainChunk;

import java.util.ArrayList;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

public final class KeyBindings {

    private static int forwardKey, backKey, leftKey, rightKey, jumpKey, speedKey, menuKey;
    private static int upArrowKey, downArrowKey, secondaryKey, releaseMouseKey, reserveKey, toggleDebugModeKey, mapKey, debugActionKey, toggleObjectCountsKey, toggleWireframeKey, toggleCreatureDebugKey, inventoryKey, interactionKey, toggleFreeCameraKey,
            toggleGodModeKey, toggleOverlayKey;
    private static int hotbarKey1, hotbarKey2, hotbarKey3, hotbarKey4, hotbarKey5, hotbarKey6, hotbarKey7;
    private static int switchWeaponKey, reloadKey;
    private static int leftArrowKey, rightArrowKey;

    /**
     * Set only when the pause menu is opened from the GAME case, and restored when the menu key is
     * pressed in the in-game menu.
     */
    private static GameState previousState;

    /**
     * Parallel lists: keyStates.get(i) is the state of the key code at trackedKeys.get(i). Codes
     * can repeat; E is both reserveKey and interactionKey by default. indexOf finds the first
     * slot, and that slot is advanced from the same keysDown entry as the duplicate, so both slots
     * always agree.
     */
    private static ArrayList trackedKeys = new ArrayList();
    private static ArrayList keyStates = new ArrayList();

    public static void setDefaults() {
        // When Main.qwerty is false, Z and Q take forward and left and A takes weapon switching.
        // Back, right and every binding below are the same for both layouts.
        if (Main.qwerty) {
            forwardKey = Keyboard.KEY_W;
            backKey = Keyboard.KEY_S;
            leftKey = Keyboard.KEY_A;
            rightKey = Keyboard.KEY_D;
            switchWeaponKey = Keyboard.KEY_Q;
        } else {
            forwardKey = Keyboard.KEY_Z;
            backKey = Keyboard.KEY_S;
            leftKey = Keyboard.KEY_Q;
            rightKey = Keyboard.KEY_D;
            switchWeaponKey = Keyboard.KEY_A;
        }

        jumpKey = Keyboard.KEY_SPACE;
        speedKey = Keyboard.KEY_LSHIFT;
        menuKey = Keyboard.KEY_ESCAPE;

        rightArrowKey = Keyboard.KEY_RIGHT;
        leftArrowKey = Keyboard.KEY_LEFT;
        upArrowKey = Keyboard.KEY_UP;
        downArrowKey = Keyboard.KEY_DOWN;

        secondaryKey = Keyboard.KEY_P;
        releaseMouseKey = Keyboard.KEY_F1;
        reserveKey = Keyboard.KEY_E;
        toggleDebugModeKey = Keyboard.KEY_F2;
        debugActionKey = Keyboard.KEY_L;
        toggleObjectCountsKey = Keyboard.KEY_F3;
        toggleWireframeKey = Keyboard.KEY_F4;
        toggleCreatureDebugKey = Keyboard.KEY_F5;
        inventoryKey = Keyboard.KEY_TAB;
        interactionKey = Keyboard.KEY_E;
        toggleFreeCameraKey = Keyboard.KEY_F6;
        toggleGodModeKey = Keyboard.KEY_F7;
        toggleOverlayKey = Keyboard.KEY_F8;
        hotbarKey1 = Keyboard.KEY_1;
        hotbarKey2 = Keyboard.KEY_2;
        hotbarKey3 = Keyboard.KEY_3;
        hotbarKey4 = Keyboard.KEY_4;
        hotbarKey5 = Keyboard.KEY_5;
        hotbarKey6 = Keyboard.KEY_6;
        hotbarKey7 = Keyboard.KEY_7;
        reloadKey = Keyboard.KEY_R;
        mapKey = Keyboard.KEY_M;

        // Without this rebuild the lists stay empty and update tracks no key at all.
        rebuildKeyList();
    }

    /**
     * Each rebuild drops any DOWN or PRESSED state in progress. A key held while rebinding
     * therefore reads as DOWN again on the next update and can fire its toggle a second time.
     */
    private static void rebuildKeyList() {
        trackedKeys.clear();
        keyStates.clear();
        trackedKeys.add(forwardKey);
        trackedKeys.add(backKey);
        trackedKeys.add(leftKey);
        trackedKeys.add(rightKey);
        trackedKeys.add(jumpKey);
        trackedKeys.add(speedKey);
        trackedKeys.add(menuKey);
        trackedKeys.add(leftArrowKey);
        trackedKeys.add(rightArrowKey);
        trackedKeys.add(upArrowKey);
        trackedKeys.add(downArrowKey);
        trackedKeys.add(secondaryKey);
        trackedKeys.add(releaseMouseKey);
        trackedKeys.add(reserveKey);
        trackedKeys.add(toggleDebugModeKey);
        trackedKeys.add(debugActionKey);
        trackedKeys.add(toggleObjectCountsKey);
        trackedKeys.add(toggleWireframeKey);
        trackedKeys.add(toggleCreatureDebugKey);
        trackedKeys.add(inventoryKey);
        trackedKeys.add(interactionKey);
        trackedKeys.add(toggleFreeCameraKey);
        trackedKeys.add(toggleGodModeKey);
        trackedKeys.add(toggleOverlayKey);
        trackedKeys.add(hotbarKey1);
        trackedKeys.add(hotbarKey2);
        trackedKeys.add(hotbarKey3);
        trackedKeys.add(hotbarKey4);
        trackedKeys.add(hotbarKey5);
        trackedKeys.add(hotbarKey6);
        trackedKeys.add(hotbarKey7);
        trackedKeys.add(switchWeaponKey);
        trackedKeys.add(reloadKey);
        trackedKeys.add(mapKey);

        for (int i = 0; i < trackedKeys.size(); i++)
            keyStates.add(KeyState.RELEASED);
    }

    public static void update(float delta) {
        // Input must update first so keysDown holds this update's events before the key states
        // advance.
        Input.update(delta);

        // A held key goes from RELEASED or UP to DOWN for one update, then to PRESSED. On release,
        // DOWN or PRESSED becomes UP for one update, then RELEASED.
        for (int i = 0; i < trackedKeys.size(); i++)
            if (Input.keysDown[(Integer) trackedKeys.get(i)]) {
                if (keyStates.get(i) == KeyState.RELEASED || keyStates.get(i) == KeyState.UP)
                    keyStates.set(i, KeyState.DOWN);
                else if (keyStates.get(i) == KeyState.DOWN)
                    keyStates.set(i, KeyState.PRESSED);
            } else if (keyStates.get(i) == KeyState.DOWN || keyStates.get(i) == KeyState.PRESSED)
                keyStates.set(i, KeyState.UP);
            else
                keyStates.set(i, KeyState.RELEASED);

        // Toggles use DOWN, which lasts one update, so one press flips the flag once however long
        // the key is held.
        if (isKeyInState(toggleDebugModeKey, KeyState.DOWN))
            Main.debugMode = !Main.debugMode;

        if (isKeyInState(toggleObjectCountsKey, KeyState.DOWN))
            DebugValues.showObjectCounts = !DebugValues.showObjectCounts;

        switch (Main.getState()) {
            case GAME:
                // In free-camera mode the player's input fields are not written here and keep the
                // values last set.
                if (!WorldRenderer.freeCamera) {
                    // SceneRenderer.player is dereferenced without a null check, so the GAME state
                    // needs a loaded player.
                    SceneRenderer.player.input.forward = isKeyInState(forwardKey, KeyState.PRESSED);
                    SceneRenderer.player.input.backward = isKeyInState(backKey, KeyState.PRESSED);
                    SceneRenderer.player.input.left = isKeyInState(leftKey, KeyState.PRESSED);
                    SceneRenderer.player.input.right = isKeyInState(rightKey, KeyState.PRESSED);
                    SceneRenderer.player.input.jump = isKeyInState(jumpKey, KeyState.PRESSED);
                    SceneRenderer.player.input.speed = isKeyInState(speedKey, KeyState.PRESSED);
                    SceneRenderer.player.input.leftClick = Input.leftButtonClicked;
                    // leftHold becomes true only for a hold that began with a click seen here. For
                    // example, if the button was already held when this branch starts and leftHold
                    // was false, leftClick is false too, so leftHold stays false until the button
                    // is released and clicked again.
                    SceneRenderer.player.input.leftHold = Input.leftButtonHeld && (SceneRenderer.player.input.leftClick || SceneRenderer.player.input.leftHold);
                    SceneRenderer.player.input.rightClick = Input.rightButtonClicked;
                    SceneRenderer.player.input.rightHold = Input.rightButtonHeld && (SceneRenderer.player.input.rightClick || SceneRenderer.player.input.rightHold);
                    SceneRenderer.player.input.interact = isKeyInState(interactionKey, KeyState.DOWN);
                    SceneRenderer.player.input.slot1 = isKeyInState(hotbarKey1, KeyState.DOWN);
                    SceneRenderer.player.input.slot2 = isKeyInState(hotbarKey2, KeyState.DOWN);
                    SceneRenderer.player.input.slot3 = isKeyInState(hotbarKey3, KeyState.DOWN);
                    SceneRenderer.player.input.slot4 = isKeyInState(hotbarKey4, KeyState.DOWN);
                    SceneRenderer.player.input.slot5 = isKeyInState(hotbarKey5, KeyState.DOWN);
                    SceneRenderer.player.input.slot6 = isKeyInState(hotbarKey6, KeyState.DOWN);
                    SceneRenderer.player.input.slot7 = isKeyInState(hotbarKey7, KeyState.DOWN);
                } else { // input solo per la camera
                    Camera.input.forward = isKeyInState(forwardKey, KeyState.PRESSED);
                    Camera.input.backward = isKeyInState(backKey, KeyState.PRESSED);
                    Camera.input.left = isKeyInState(leftKey, KeyState.PRESSED);
                    Camera.input.right = isKeyInState(rightKey, KeyState.PRESSED);
                    Camera.input.jump = isKeyInState(jumpKey, KeyState.PRESSED);
                    Camera.input.speed = isKeyInState(speedKey, KeyState.PRESSED);
                    Camera.input.leftHold = Input.leftButtonHeld;
                }

                Input.mouseLookEnabled = true;

                if (isKeyInState(inventoryKey, KeyState.DOWN)) {
                    // The null is cast to ItemPanel to pick that overload of Inventory.select.
                    Inventory.select((ItemPanel) null);
                    Main.state = GameState.INVENTORY;
                }

                if (isKeyInState(mapKey, KeyState.DOWN))
                    Main.state = GameState.MAP;

                if (isKeyInState(menuKey, KeyState.DOWN)) {
                    previousState = Main.getState();
                    Main.state = GameState.INGAME_MENU;
                    MenuController.screen = MenuState.INGAME_MENU;
                }

                // Sound resumes only while Main.isActive(); the other states pause it under the
                // same condition.
                if (Main.isActive())
                    SoundManager.resume();
                break;

            case INVENTORY:
                Input.mouseLookEnabled = false;

                // The state changes on DOWN, and on the next update the key is PRESSED. So the
                // same Tab or E press that opened the inventory cannot also close it; closing
                // needs a fresh press.
                if (isKeyInState(menuKey, KeyState.DOWN) || isKeyInState(inventoryKey, KeyState.DOWN) || isKeyInState(interactionKey, KeyState.DOWN)) {
                    Main.state = GameState.GAME;
                }

                if (Main.isActive())
                    SoundManager.pause();
                break;

            case INGAME_MENU:
                Input.mouseLookEnabled = false;

                // Goes back to the state saved when the menu opened. By then the opening press is
                // PRESSED, so opening and closing need two separate presses.
                if (isKeyInState(menuKey, KeyState.DOWN))
                    Main.state = previousState;

                if (Main.isActive())
                    SoundManager.pause();
                break;

            case GLOBAL_MENU:
                Input.mouseLookEnabled = false;
                break;

            case LOADING_GLOBAL_MENU:
                Input.mouseLookEnabled = false;
                break;

            case LOADING_TEXTURE:
                Input.mouseLookEnabled = false;
                break;

            case LOADING_WORLD:
                Input.mouseLookEnabled = false;
                break;

            case MAP:
                // The map reuses the movement keys to pan the overlay. Zoom takes wheelDelta,
                // which Input has already scaled by delta, times 10.
                OverlayRenderer.input.forward = isKeyInState(forwardKey, KeyState.PRESSED);
                OverlayRenderer.input.backward = isKeyInState(backKey, KeyState.PRESSED);
                OverlayRenderer.input.left = isKeyInState(leftKey, KeyState.PRESSED);
                OverlayRenderer.input.right = isKeyInState(rightKey, KeyState.PRESSED);

                OverlayRenderer.zoom(Input.wheelDelta * 10f);

                Input.mouseLookEnabled = false;

                if (isKeyInState(menuKey, KeyState.DOWN) || isKeyInState(mapKey, KeyState.DOWN))
                    Main.state = GameState.GAME;

                if (Main.isActive())
                    SoundManager.pause();
                break;

            case INIT:
                Input.mouseLookEnabled = false;
                break;

            case GAME_OVER:
                Input.mouseLookEnabled = false;

                // A click or any key goes back to the main menu, as the pause menu's "Go to main
                // menu" does.
                if (Input.leftButtonClicked || keyStates.contains(KeyState.DOWN)) {
                    // Only tracked keys count here, because keyStates holds just the bound keys;
                    // pressing an unbound key does nothing.
                    WorldLoader.startLoad();
                    Main.state = GameState.LOADING_GLOBAL_MENU;
                    MenuController.screen = MenuState.GLOBAL_MENU;
                }

                if (Main.isActive())
                    SoundManager.pause();
                break;

            case GAME_END:
                Input.mouseLookEnabled = false;

                if (Main.isActive())
                    SoundManager.pause();
                break;

            case CINEMATIC:
                Input.mouseLookEnabled = true;
                break;

            default:
                break;
        }

        // Uses PRESSED, so this starts one update after the key goes down and repeats while it is
        // held. Mouse look stays off with it, so the grab at the end releases the mouse.
        if (isKeyInState(releaseMouseKey, KeyState.PRESSED))
            Input.mouseLookEnabled = false;

        if (isKeyInState(toggleWireframeKey, KeyState.DOWN))
            TerrainChunk.debugWireframe = !TerrainChunk.debugWireframe;

        if (isKeyInState(toggleCreatureDebugKey, KeyState.DOWN))
            Creature.debugMode = !Creature.debugMode;

        if (isKeyInState(toggleFreeCameraKey, KeyState.DOWN))
            WorldRenderer.freeCamera = !WorldRenderer.freeCamera;

        // God mode flips only while debug mode is on; otherwise the press is ignored.
        if (isKeyInState(toggleGodModeKey, KeyState.DOWN) && Main.debugMode) {
        	Player.godMode = !Player.godMode;
        }

        if (isKeyInState(toggleOverlayKey, KeyState.DOWN))
            WorldRenderer.skipOverlay = !WorldRenderer.skipOverlay;

        if (Main.debugMode) {
            switch (Main.getState()) {
                case GAME:
                    // The debug action acts only in GAME with debug mode on, and then calls
                    // ObjectManager.disposeAll.
                    if (isKeyInState(debugActionKey, KeyState.DOWN))
                        ObjectManager.disposeAll();

                    break;

                default:
                    break;
            }
        }

        // The grab follows mouseLookEnabled while the window is active. While the window is
        // inactive the call still runs when look is off, so the mouse can be released there but is
        // never grabbed.
        if (Main.isActive() || !Input.mouseLookEnabled)
            Mouse.setGrabbed(Input.mouseLookEnabled);
    }

    /**
     * Covers the ten rebindable actions by exact, case-sensitive name; any other string returns
     * -1.
     */
    public static int getKeyCode(String action) {
        if (action.equals("Forward"))
            return forwardKey;
        else if (action.equals("Back"))
            return backKey;
        else if (action.equals("Left"))
            return leftKey;
        else if (action.equals("Right"))
            return rightKey;
        else if (action.equals("Jump"))
            return jumpKey;
        else if (action.equals("Speed"))
            return speedKey;
        else if (action.equals("Interaction"))
            return interactionKey;
        else if (action.equals("Map"))
            return mapKey;
        else if (action.equals("Inventory"))
            return inventoryKey;
        else if (action.equals("Switch Weapon"))
            return switchWeaponKey;

        return -1;
    }

    public static String getKeyName(String action) {
        return Keyboard.getKeyName(KeyBindings.getKeyCode(action));
    }

    /**
     * Each action name matches at most one branch. An unknown name changes no binding but still
     * rebuilds the lists, which resets every key state to RELEASED. Giving an action a code
     * another action already uses leaves both tracked.
     */
    public static void setKeyCode(String action, int keyCode) {

        if (action.equals("Forward"))
            forwardKey = keyCode;
        if (action.equals("Back"))
            backKey = keyCode;
        if (action.equals("Left"))
            leftKey = keyCode;
        if (action.equals("Right"))
            rightKey = keyCode;
        if (action.equals("Jump"))
            jumpKey = keyCode;
        if (action.equals("Speed"))
            speedKey = keyCode;
        if (action.equals("Interaction"))
            interactionKey = keyCode;
        if (action.equals("Inventory"))
            inventoryKey = keyCode;
        if (action.equals("Map"))
            mapKey = keyCode;
        if (action.equals("Switch Weapon"))
            switchWeaponKey = keyCode;

        rebuildKeyList();
    }

    /**
     * Keys not in trackedKeys return false for every state, and so does every key before
     * setDefaults has run.
     */
    private static boolean isKeyInState(int key, KeyState state) {
        int i;
        if ((i = trackedKeys.indexOf(key)) != -1)
            if (keyStates.get(i) == state)
                return true;
            else
                return false;

        return false;
    }

    /**
     * Public form of the same lookup for the arrow keys, which have no action name in getKeyCode.
     */
    public static boolean isRightArrow(KeyState state) {
        int i;
        if ((i = trackedKeys.indexOf(rightArrowKey)) != -1)
            if (keyStates.get(i) == state)
                return true;
            else
                return false;

        return false;
    }

    public static boolean isLeftArrow(KeyState state) {
        int i;
        if ((i = trackedKeys.indexOf(leftArrowKey)) != -1)
            if (keyStates.get(i) == state)
                return true;
            else
                return false;

        return false;
    }
}
