/*
 * Runs world loading as a phased process. startLoad and startNewWorld stop any running generator,
 * dispose loaded objects and start a new WorldManager on its own thread. update is then called
 * each frame: it follows ObjectManager's loadedObjects and queuedObjects through the LoadPhase
 * stages, turns that into progress from 0 to 1, and at DONE switches Main.state and passes the
 * spawn to SceneRenderer.loadWorld. render draws the current phase's message and a bar filled by
 * progress. phase, totalWork and progress are static and shared by these methods.
 */
package game.engine;

import game.Main;
import game.creature.CreatureManager;
import game.effects.Cinematics;
import game.render.BitmapFont;
import game.render.FontStyle;
import game.render.Vec3;
import game.terrain.ObjectManager;
import game.terrain.TerrainChunk;
import game.terrain.TileGrid;
import game.terrain.WorldManager;

import org.lwjgl.opengl.Display;

import static org.lwjgl.opengl.GL11.*;

public final class WorldLoader {
    /**
     * The object count seen when the first objects arrive; the full value of the bar is twice
     * this.
     */
    private static int totalWork = 0;
    private static float progress = 0;
    
    public static WorldManager worldGenerator;

    private static Thread generatorThread;

    private static LoadPhase phase;
    
    
    /**
     * Unlike startNewWorld, this also unloads the current scene and starts the generator with wipe
     * off.
     */
    public static void startLoad(){
        SceneRenderer.unloadWorld();
        resetProgress();
        stopGenerator();
        ObjectManager.disposeAll();
        startGenerator(null, false);
    }
    
    public static void startNewWorld(){
        if (Main.debug) {
            System.out.println("New World");
        }
        resetProgress();
        // The old generator is stopped and its thread joined before the new one starts, so these
        // calls never leave two generator threads running.
        stopGenerator();
        ObjectManager.disposeAll();
        startGenerator(null, true);
    }

    public static void setTerrainDetail(int divisions) {
        resetProgress();

        /* Ask the current generator to clear and wait until it has. */
        if (worldGenerator != null) {
            worldGenerator.requestClear();
            // Blocks the calling thread, polling every 500 ms; an interrupt is printed and the
            // loop goes on.
            while (!worldGenerator.isCleared()) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }

        // The chunk size changes only after the generator reports that it has cleared.
        TerrainChunk.setChunkSize(divisions);

        ObjectManager.disposeAll();

        if (worldGenerator != null)
            worldGenerator.cancelClear();
    }

    public static void update(float dt) {
        int work = 0;
        // Requires worldGenerator to be set, since it is dereferenced without a check. While
        // loading a world, nothing advances until the generator has a spawn. The camera is placed
        // every frame, either at a fixed menu view or at the spawn.
        if (worldGenerator.isStarted() && (Main.getState()!= GameState.LOADING_WORLD || worldGenerator.getSpawn() != null)) {
            
            if (Main.getState() == GameState.LOADING_GLOBAL_MENU) {
                Camera.setView(new Vec3(130, 100, 80), -135, -10);
            } else if (Main.getState() == GameState.LOADING_WORLD) {
                Camera.setView(worldGenerator.getSpawn(), 0, 0);
            }

            ObjectManager.update(dt);

            switch (phase) {
                case GENERATE_NEW_WORLD:
                    // Waits for the first objects, then records their count as totalWork.
                    if (ObjectManager.loadedObjects.size() != 0) {
                        totalWork = ObjectManager.loadedObjects.size();
                        phase = LoadPhase.MODEL_TERRAIN;
                    }
                    break;
                case MODEL_TERRAIN:
                    // Work here is the generator's own progress value; the phase ends once
                    // loadedObjects is empty.
                    work = (worldGenerator != null ? worldGenerator.getProgress() : 0);
                    if (ObjectManager.loadedObjects.size() == 0) {
                        phase = LoadPhase.PUSH_TO_VBO;
                    }
                    break;
                case PUSH_TO_VBO:
                    // Each object leaving the queue adds one to work. For example, totalWork 50
                    // with 20 still queued gives work 80 and progress 0.8.
                    work = 2 * totalWork - ObjectManager.queuedObjects .size();
                    if (ObjectManager.queuedObjects.size() == 0) {
                        phase = LoadPhase.DONE;
                    }
                    break;
                case DONE:
                    work = 2 * totalWork;
                    // Only the two loading states are switched; any other state keeps its value.
                    if (Main.getState() == GameState.LOADING_WORLD) {
                        Cinematics.start();
                        Main.state = GameState.CINEMATIC;
                    } else if (Main.getState() == GameState.LOADING_GLOBAL_MENU) {
                        Main.state = GameState.GLOBAL_MENU;
                    }
                    SceneRenderer.loadWorld(worldGenerator.getSpawn());
                    break;
            }
            // totalWork is still 0 until the first batch of objects arrives.
            progress = totalWork == 0 ? 0 : (float) work / (totalWork * 2);
        } else {
            progress = 0;
        }
    }

    public static void render() {
        /* Choose text message from the current progress of loading. */
        String message;
        switch (phase) {
            case GENERATE_NEW_WORLD:
                message = "Digging...";
                break;
            case MODEL_TERRAIN:
                message = "Erosion...";
                break;
            case PUSH_TO_VBO:
                message = "Adding sand, rocks, seaweeds and more...";
                break;
            default:
                message = "Rendering...";
                break;
        }

        /* Render messages and progress bar. */
        BitmapFont.pushStyle();
        BitmapFont.setStyle(FontStyle.ECCENTRIC);
        glColor4f(1, 1, 1, 1);
        BitmapFont.drawTextCentered(Display.getWidth() / 2, Display.getHeight() / 2 - BitmapFont.lineHeight(0.7f) - 10, message, 0.6f);
        BitmapFont.popStyle();
        
        glColor4f(1, 1, 1, 1);
        glPushMatrix();
        glTranslatef(Display.getWidth() / 2, Display.getHeight() / 2, 0);
        
        // The fill spans 408 * progress pixels from the left edge, and its u coordinate runs only
        // to progress, so the texture is cropped rather than squeezed. For example, progress 0.5
        // draws x from -204 to 0 with the left half of the texture.
        glBindTexture(GL_TEXTURE_2D, Textures.LOADING_BAR_FILL);
        glBegin(GL_QUADS);
        
        glTexCoord2f(0, 0);
        glVertex2i(-204, -5);
        glTexCoord2f(0, 1);
        glVertex2i(-204, 5);
        glTexCoord2f(progress, 1);
        glVertex2f(-204 + 408 * progress, 5);
        glTexCoord2f(progress, 0);
        glVertex2f(-204 + 408 * progress, -5);
        
        glEnd();
        
        glBindTexture(GL_TEXTURE_2D, Textures.LOADING_BAR_SHADE);
        glBegin(GL_QUADS);
        
        // A 10-pixel gradient from transparent to black ends at the leading edge of the fill.
        glColor4f(0, 0, 0, 0);
        glVertex2f(-204 + 408 * progress - 10, -5);
        glColor4f(0, 0, 0, 0);
        glVertex2f(-204 + 408 * progress - 10, 5);
        glColor4f(0, 0, 0, 1);
        glVertex2f(-204 + 408 * progress, 5);
        glColor4f(0, 0, 0, 1);
        glVertex2f(-204 + 408 * progress, -5);
        
        glEnd();

        // Reset to white because the shade quad leaves the current color black.
        glColor4f(1, 1, 1, 1);
        glBindTexture(GL_TEXTURE_2D, Textures.LOADING_BAR_FRAME);
        
        glBegin(GL_QUADS);

        glTexCoord2f(0, 0);
        glVertex2i(-204, -5);
        glTexCoord2f(0, 1);
        glVertex2i(-204, 5);
        glTexCoord2f(1, 1);
        glVertex2f(204, 5);
        glTexCoord2f(1, 0);
        glVertex2f(204, -5);
        glEnd();
        
        glPopMatrix();
    }

    private static void resetProgress() {
        progress = 0;
        // totalWork keeps its old value, but progress stays 0 until GENERATE_NEW_WORLD records a
        // new count, because work is 0 in that phase.
        phase = LoadPhase.GENERATE_NEW_WORLD;
    }

    private static void startGenerator(TileGrid map, boolean wipe) {
        worldGenerator = new WorldManager(null, wipe);
        // its chunks record the kraken spots of the new world
        CreatureManager.clearCreaturePositions();
        generatorThread = new Thread(worldGenerator);
        if (Main.debug) {
            System.out.println("WorldManager Thread -> Start");
        }
        generatorThread.start();
    }

    public static void stopGenerator() {
        if (worldGenerator != null) {
            if (Main.debug) {
                System.out.println("WorldManager Thread -> Stop");
            }
            // Joining blocks until the generator thread ends; worldGenerator is left set
            // afterwards.
            worldGenerator.stop();
            try {
                generatorThread.join();
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }
}
