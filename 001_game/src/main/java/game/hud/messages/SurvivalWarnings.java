package game.hud.messages;

import game.engine.SceneRenderer;
import game.render.Vector2;
import game.terrain.ObjectManager;
import game.terrain.TerrainChunk;

/**
 * Contains static methods for updating all survival related warnings. Also
 * holds the current states of those warnings.
 */
public final class SurvivalWarnings {

    /** Warning state for when the player is running out of oxygen. */
    private static boolean oxygenWarned = false;

    /** Warning state for when the player is starving. */
    private static boolean starvationWarned = false;

    /** Warning state for when the player is getting weak. */
    private static boolean weakWarned = false;

    /** Warning state for when the player starts bleeding. */
    private static boolean bleedingWarned = false;

    /** Warning state for when the player is near maximum dive depth. */
    private static boolean pressureWarned = false;

    /**
     * Timer for regulating updates to the pressure checking logic.
     */
    private static float warningTimer = 4.0f;

    /**
     * Resets all warning states.
     */
    public static void reset() {
        oxygenWarned = false;
        starvationWarned = false;
        weakWarned = false;
        bleedingWarned = false;
        pressureWarned = false;
        // Restores the 4 second delay before the first pressure check.
        warningTimer = 4.0f;
    }

    /**
     * Updates all survival related warnings, i.e. checks global warning states
     * against appropriate game world variables and queues warnings if
     * necessary.
     * 
     * @param deltaTime
     *            Amount of time since last frame (in seconds).
     */
    public static void update(final float deltaTime) {

        // Nothing is checked before a world exists, and the pressure timer does not advance.
        if (SceneRenderer.player == null) {
            return;
        }
        // Each warning fires once, then stays silent until reset clears its flag.
        if (!oxygenWarned && (SceneRenderer.player.getOxygen() < 60f)) {
            // The wording depends on whether SceneRenderer.entities holds any entries.
            if (SceneRenderer.entities != null && SceneRenderer.entities.size() > 0) {
                MessageQueue
                .enqueue("My oxygen level is low! I need to get back to my base before it's too late!");
            } else {
                MessageQueue
                .enqueue("My oxygen level is low! I should quickly build a base!");
            }
            oxygenWarned = true;
        }

        if (!starvationWarned && (SceneRenderer.player.getHunger() < 0.2f)) {
            // When both starvation and weakness apply, only the first of the two messages suggests
            // fish. If both trigger in one update, starvation is checked first, so the weak
            // message gets the shorter wording.
            if (weakWarned) {
                MessageQueue.enqueue("I'm starving! I need to eat something.");
            } else {
                MessageQueue
                        .enqueue("I'm starving! I need to kill and eat some fish...");
            }
            starvationWarned = true;
        }

        // The warning fires once health falls below half of maximum health.
        if (!weakWarned
                && ((SceneRenderer.player.getHealth() / SceneRenderer.player
                        .getMaxHealth()) < 0.5f)) {
            if (starvationWarned) {
                MessageQueue.enqueue("I'm feeling weak. I need to eat something.");
            } else {
                MessageQueue.enqueue("I'm feeling weak. I need to kill and eat some fish...");
            }
            weakWarned = true;
        }

        if (!bleedingWarned
                && (SceneRenderer.player.isBleeding() || SceneRenderer.player
                        .isPoisoned())) {
            MessageQueue
                    .enqueue("I'm bleeding! I should cut some seaweed and make a bandage before being spotted!");
            bleedingWarned = true;
        }

        // Terrain sampling is throttled. The first check comes 4 s after reset, then one check per
        // second until the warning fires.
        if (!pressureWarned) {
            warningTimer -= deltaTime;
            if (warningTimer <= 0f) {
                Vector2 pos = SceneRenderer.player.getFlatPosition();
                // Samples four points two chunk sizes away along each axis. Any point lower than
                // -1500 triggers the warning.
                if ((ObjectManager.getHeight(
                        pos.x + TerrainChunk.SIZE * 2, pos.y) < -1500f)
                        || (ObjectManager.getHeight(pos.x,
                                pos.y + TerrainChunk.SIZE * 2) < -1500f)
                        || (ObjectManager.getHeight(pos.x - TerrainChunk.SIZE
                                * 2, pos.y) < -1500f)
                        || (ObjectManager.getHeight(pos.x, pos.y
                                - TerrainChunk.SIZE * 2) < -1500f)) {
                    MessageQueue
                            .enqueue("I should be prepared before going down there. The pressure is really high!");
                    pressureWarned = true;
                } else {
                    warningTimer = 1.0f;
                }
            }
        }

    }

}
