package game.creature;

import game.animation.WeaponState;
import game.combat.damage.Damage;
import game.dash.Jellyfish;
import game.kraken.Kraken;
import game.shark.Shark;
import game.effects.DayCycle;
import game.engine.Camera;
import game.engine.SceneRenderer;
import game.render.LineSegment;
import game.render.Vec3;
import game.render.Vector2;
import game.terrain.ObjectManager;

import java.util.ArrayList;

import org.lwjgl.opengl.GL11;

/**
 * reset must run before update or rendering, since the creature list is null until then.
 */
public final class CreatureManager {

    public static Creature selectedCreature;
    private static ArrayList creatures;
    private static ArrayList creaturePositions = new ArrayList();
    /** The spots a kraken has risen at; every spot within the arena of one is spent with it. */
    private static ArrayList risenPositions = new ArrayList();
    /**
     * Fixed when the class loads.
     */
    private static float despawnRadius = DayCycle.getBaseDistance() + 400F;

    public static void initialize() {
        RockWall.loadModels();
        Kraken.reset();
        Jellyfish.reset();
        Shark.loadResources();
    }

    public static void reset() {
        selectedCreature = null;
        creatures = new ArrayList();
        CreatureSpawner.resetSpawner();
    }

    public static void update(float dt) {
        CreatureSpawner.updateSpawner(dt);
        if (SceneRenderer.player != null) {
            // Ends up as the last selectable creature in list order, or null.
            selectedCreature = null;
            for (int i = 0; i < creatures.size(); i++) {
                if (((Creature) creatures.get(i)).getSpecies().isSelectable()) {
                    selectedCreature = (Creature) creatures.get(i);
                }
            }
        }

        for (int i = 0; i < creatures.size(); i++)
            ((Creature) creatures.get(i)).tick(dt);

        if (SceneRenderer.player != null) {
            // Walks back to front so removals do not skip entries. onRemove always runs before
            // removal.
            for (int i = creatures.size() - 1; i >= 0; i--)
                if (((Creature) creatures.get(i)).getPosition().distance(Camera.getPosition()) > despawnRadius) {
                    ((Creature) creatures.get(i)).onRemove();
                    creatures.remove(i);
                } else if (((Creature) creatures.get(i)).isRemovable()) {
                    ((Creature) creatures.get(i)).onRemove();
                    creatures.remove(i);
                }
        }

        if (hasSelection()) {
            for (int i = 0; i < creatures.size(); i++)
                ((Creature) creatures.get(i)).onTargetSelected();
        }
    }

    // Begins and ends a draw batch whenever the species changes
    public static void renderAll() {
        // Only adjacent creatures of one species share a batch; interleaved species open a new
        // batch at each change. The previous batch is closed through the last creature of the
        // previous run.
        Species lastS = null;
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        for (int i = 0; i < creatures.size(); i++) {
            if (lastS == null || ((Creature) creatures.get(i)).getSpecies() != lastS) {
                if (i > 0) ((Creature) creatures.get(i - 1)).endDraw();
                ((Creature) creatures.get(i)).beginDraw();
                lastS = ((Creature) creatures.get(i)).getSpecies();
            }
            ((Creature) creatures.get(i)).draw();
        }
        // Closes the final batch. An empty list opens no batch at all.
        if (creatures.size() > 0) {
            ((Creature) creatures.get(creatures.size() - 1)).endDraw();
        }
    }

    public static void renderShadows() {
        Species lastS = null;
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        for (int i = 0; i < creatures.size(); i++) {
            if (lastS == null || ((Creature) creatures.get(i)).getSpecies() != lastS) {
                if (i > 0) ((Creature) creatures.get(i - 1)).endShadowPass();
                ((Creature) creatures.get(i)).beginShadowPass();
                lastS = ((Creature) creatures.get(i)).getSpecies();
            }
            ((Creature) creatures.get(i)).drawShadowed();
        }
        if (creatures.size() > 0) {
            ((Creature) creatures.get(creatures.size() - 1)).endShadowPass();
        }
    }

    public static boolean hasSelection() {
        if (selectedCreature != null) {
            return true;
        }
        return false;
    }

    public static ArrayList getCreatures() {
        return creatures;
    }

    /**
     * Merges {@link Creature#damageFor(ArrayList, Damage)} of every creature
     * for the given segments.
     */
    private static Damage damageFromList(
            ArrayList collisions, Damage dmg) {
        Damage total = new Damage();
        for (int i = 0; i < creatures.size(); i++) {
            total.merge(((Creature) creatures.get(i)).damageFor(collisions, dmg));
        }
        return total;
    }

    public static Damage damageAlong(
            LineSegment weaponMove, Damage dmg) {
        ArrayList collisions = new ArrayList();
        collisions.add(weaponMove);
        return damageFromList(collisions, dmg);
    }

    public static WeaponState collideRockWallsOfAll(
            WeaponState origin, WeaponState newW) {
        for (int i = 0; i < creatures.size(); i++) {
            newW = ((Creature) creatures.get(i)).collideRockWalls(origin, newW);
        }
        return newW;
    }

    /**
     * Records a spot of creature ground where the kraken can rise. Chunks call this from the
     * world-generator thread, and a rebuilt chunk records the same spot only once.
     */
    public static synchronized void addCreaturePositions(Vector2 sea) {
        for (int i = 0; i < creaturePositions.size(); i++)
            if (((Vector2) creaturePositions.get(i)).isEqualTo(sea))
                return;
        creaturePositions.add(sea);
    }

    /** Forgets the spots of the last world, as a new one starts. */
    public static synchronized void clearCreaturePositions() {
        creaturePositions.clear();
        risenPositions.clear();
    }

    /**
     * Returns the first recorded spot closer than range, the arena's radius, to the given xz
     * point and not spent, and records it as risen; null when there is none.
     */
    public static synchronized Vector2 takeCreaturePosition(Vector2 near, float range) {
        next:
        for (int i = 0; i < creaturePositions.size(); i++) {
            Vector2 lair = (Vector2) creaturePositions.get(i);
            if (lair.distance(near) >= range)
                continue;
            for (int j = 0; j < risenPositions.size(); j++)
                if (((Vector2) risenPositions.get(j)).distance(lair) < range)
                    continue next;
            risenPositions.add(lair);
            return lair;
        }
        return null;
    }

    public static Creature spawn(Vector2 position, Species s) {
        Vec3 pos = new Vec3(position.x, 0.0F, position.y);
        // Height is sampled at the truncated integer coordinates.
        pos.y = ObjectManager.getHeight((int) pos.x, (int) pos.z);
        switch (s) {
            case OCTOPUS:
                creatures.add(new Kraken(pos, 0));
                break;
            case JELLYFISH:
                creatures.add(new Jellyfish(pos, 0));
                break;
            case SHARK:
                creatures.add(new Shark(pos, 0));
                break;
            default:
                break;
        }

        // Every Species value has a case above, so the last element is the creature just added.
        return (Creature) creatures.get(creatures.size() - 1);
    }
}
