/*
 * Base for creatures run by CreatureManager: subclasses supply drawing, movement, targeting and
 * damage, while the final methods drive the shared life cycle. tick moves a living creature; once
 * die has run, it instead updates the death bubbles and counts down deathTimer until the creature
 * is removable. An optional ring of rock walls built by buildRockWalls is updated, pruned, drawn
 * and collided against whether the creature lives or not, and die releases it. damageFor returns
 * an empty Damage for a dead creature rather than asking the subclass.
 */
package game.creature;

import game.animation.WeaponState;
import game.combat.damage.Damage;
import game.engine.SceneRenderer;
import game.engine.WorldLoader;
import game.render.LineSegment;
import game.render.Orbiter;
import game.render.Vec3;

import java.util.ArrayList;

public abstract class Creature {

    protected Species species;

    protected float health, maxHealth;
    protected String name;
    protected int tier = 0;
    protected Vec3 position;
    protected boolean visible = false;
    protected float hitFlash = 0;
    protected boolean dead = false;
    /**
     * Created only by die when spears are given, so it stays null after a death without spears;
     * tick checks for that.
     */
    private ArrayList bubbles;
    /**
     * Seconds of death left; die sets 2.5 and tick counts it down to 0.
     */
    private float deathTimer;
    protected float scale = 1;
    protected boolean canCharge = false;
    protected float charge = 0;
    /**
     * Set by tick once deathTimer runs out; CreatureManager removes the creature when it sees
     * this.
     */
    private boolean removable = false;

    /**
     * Null until buildRockWalls; each tick updates the walls and drops finished ones, alive or
     * dead.
     */
    private ArrayList rockWalls;

    public static boolean debugMode = false;

    // ---- Drawing ----
    public abstract void beginDraw();

    /**
     * Called by draw only while alive; CreatureManager wraps each run of one species in beginDraw
     * and endDraw.
     */
    public abstract void drawBody();

    public abstract void endDraw();

    public abstract void beginShadowPass();

    public abstract void drawShadow();

    public abstract void endShadowPass();

    /**
     * Called by tick only while not dead.
     */
    public abstract void move(float dt);

    public abstract void onTargetSelected();

    /**
     * Called with a position this creature should attack.
     */
    public abstract void attackAt(Vec3 target);

    /**
     * Called when this creature is removed from the manager, either because it
     * is too far from the camera or because it has become removable.
     */
    public abstract void onRemove();

    /**
     * Computes this creature's result for the given segments; only called
     * while the creature is alive.
     */
    public abstract Damage computeDamage(ArrayList collisions, Damage dmg);

    /**
     * Dead creatures contribute an empty result; living ones delegate to
     * {@link #computeDamage}.
     */
    public final Damage damageFor(ArrayList collisions, Damage dmg) {
        // Dead creatures never reach computeDamage.
        if (dead) {
            return new Damage();
        }
        return computeDamage(collisions, dmg);
    }

    public final void tick(float dt) {
        // Only hides the creature; nothing here sets visible back to true.
        if (SceneRenderer.player != null && SceneRenderer.player.insideHabitat) {
            this.visible = false;
        }
        if (this.dead) {
            if (this.bubbles != null) {
                for (int i = 0; i < this.bubbles.size(); i++) {
                    ((Orbiter) this.bubbles.get(i)).update(dt);
                }
            }

            // With dt 1 the timer goes 2.5, 1.5, 0.5, -0.5, and the fourth dead tick then finds it
            // at or below 0, clamps it and marks the creature removable.
            if (this.deathTimer <= 0.0F) {
                this.removable = true;
                this.deathTimer = 0.0F;
            } else {
                this.deathTimer -= dt;
            }
        } else {
            move(dt);
        }

        if (this.rockWalls != null) {
            for (int i = 0; i < this.rockWalls.size(); i++) {
                ((RockWall) this.rockWalls.get(i)).update(dt);
            }
            // Removes from the end so that a removal does not shift entries not yet checked.
            for (int i = this.rockWalls.size() - 1; i >= 0; i--) {
                if (((RockWall) this.rockWalls.get(i)).isFinished()) {
                    this.rockWalls.remove(i);
                }
            }
        }
    }

    public final void draw() {
        if (!this.dead) {
            drawBody();
        }
        // Walls are drawn even after death, so released walls stay visible until they finish.
        if (this.rockWalls != null) {
            for (int i = 0; i < this.rockWalls.size(); i++) {
                ((RockWall) this.rockWalls.get(i)).render();
            }
        }
    }

    public void drawShadowed() {
        if (!this.dead) {
            drawShadow();
        }
    }

    /**
     * Each wall's output feeds the next wall, all tested against the same origin.
     */
    public final WeaponState collideRockWalls(WeaponState origin, WeaponState newW) {
        if (this.rockWalls != null) {
            WeaponState result = newW;
            for (int i = 0; i < this.rockWalls.size(); i++) {
                result = ((RockWall) this.rockWalls.get(i)).collide(origin, result);
            }
            return result;
        }
        return newW;
    }

    protected final void buildRockWalls(float circleSize) {
        this.rockWalls = new ArrayList();
        // Builds 36 walls, one every 10 degrees on a circle of radius 340 around position, each
        // 100 units below the ground there: i = 0 sits at +340 in z, i = 90 at +340 in x. The new
        // list replaces any earlier one.
        for (int i = 0; i < 360; i += 10) {
            Vec3 wallPos = this.position.plusValues(
                    340.0F * (float) Math.sin(Math.toRadians(i)),
                    0.0F,
                    340.0F * (float) Math.cos(Math.toRadians(i)));
            wallPos.y = WorldLoader.worldGenerator.heightAt(wallPos.x, wallPos.z) - 100.0F;
            this.rockWalls.add(new RockWall(wallPos, i + 90));
        }
    }

    public final String getName() {
        return this.name;
    }

    public final float getHealth() {
        return this.health;
    }

    public final float getMaxHealth() {
        return this.maxHealth;
    }

    public Vec3 getPosition() {
        return this.position;
    }

    public final boolean canCharge() {
        return this.canCharge;
    }

    public final float getCharge() {
        return this.charge;
    }

    public final Species getSpecies() {
        return this.species;
    }

    /**
     * Emits a bubble every 3 units along each spear up to its getLength(). A value of 10 gives
     * bubbles at 0, 3, 6 and 9. Speed is 60 horizontally and 30 to 90 upward.
     */
    protected final void die(ArrayList spears) {
        this.dead = true;
        this.deathTimer = 2.5F;
        if (spears != null) {
            this.bubbles = new ArrayList();
            for (int i = 0; i < spears.size(); i++) {
                float j = 0.0F;
                while (j < ((LineSegment) spears.get(i)).getLength()) {
                    Vec3 pos = ((LineSegment) spears.get(i)).start.plus(
                            ((LineSegment) spears.get(i)).direction().scaled(j));
                    float angle = (float) (Math.random() * 3.141592653589793D * 2.0D);
                    Vec3 velo = new Vec3(Math.cos(angle) * 60.0D, 30.0D + 60.0D * Math.random(), Math.sin(angle) * 60.0D);
                    this.bubbles.add(new Orbiter(pos.copy(), velo.copy(), new Vec3(), new Vec3(), 0.1F, 1.0F + (float) Math.random() * 2.0F));
                    j += 3.0F;
                }
            }
        }

        // Released walls keep updating and drawing through tick and draw until each reports
        // finished.
        if (this.rockWalls != null) {
            for (int i = 0; i < this.rockWalls.size(); i++) {
                ((RockWall) this.rockWalls.get(i)).release();
            }
        }
    }

    public final boolean isRemovable() {
        return this.removable;
    }
}
