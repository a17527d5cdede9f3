/*
 * Holds one mutable snapshot of position, velocity, orientation, ground and jump flags, and vital
 * stats. The adders clamp each stat to its range. Health reaching zero sets dead, and nothing here
 * clears it. copyFrom calls set on this state's own vectors instead of reassigning them.
 */
package game.animation;

import game.render.Vec3;

public final class WeaponState {

    public Vec3 position = new Vec3(0, 0, 0);
    public Vec3 velocity = new Vec3(0, 0, 0);
    public float yaw = 0;
    public float pitch = 0;
    public boolean onGround = true;
    public boolean jumping = false;
    public boolean dead = false;
    private float health = 80;
    private float oxygen = 200;
    private float food = 500;
    private boolean poisoned = false;
    private boolean bleeding = false;

    public final void copyFrom(WeaponState fromState) {
        position.set(fromState.position);
        velocity.set(fromState.velocity);
        yaw = fromState.yaw;
        pitch = fromState.pitch;
        onGround = fromState.onGround;
        health = fromState.health;
        oxygen = fromState.oxygen;
        dead = fromState.dead;
        poisoned = fromState.poisoned;
        bleeding = fromState.bleeding;
        food = fromState.food;
        jumping = fromState.jumping;
    }

    /**
     * Clears only the vertical velocity and the jumping flag, and sets onGround.
     */
    public final void reset() {
        velocity.y = 0;

        onGround = true;

        jumping = false;
    }

    public final float getHealth() {
        return health;
    }

    public final float getOxygen() {
        return oxygen;
    }

    /**
     * Normalised by the 500 cap, e.g. 250 food gives 0.5.
     */
    public final float getFoodRatio() {
        return food / 500f;
    }

    public final boolean isBleeding() {
        return bleeding;
    }

    public final boolean isPoisoned() {
        return poisoned;
    }

    public final void addHealth(float delta) {
        health += delta;

        // Health is capped at 80. For example, health 10 plus a delta of −15 clamps to 0 and marks
        // the state dead.
        if (health > 80.0f) {
            health = 80.0f;
        }

        if (health <= 0) {
            health = 0;
            dead = true;
        }
    }

    /**
     * The upper bound comes from the caller on each call, while zero is the fixed lower bound.
     */
    public final void addOxygen(float delta, float max) {
        oxygen += delta;

        if (oxygen > max) {
            oxygen = max;
        }

        if (oxygen < 0) {
            oxygen = 0;
        }
    }

    public final void addFood(float delta) {
        food += delta;

        // Food stays between 0 and 500, which matches the divisor in getFoodRatio.
        if (food > 500.0f) {
            food = 500.0f;
        }

        if (food < 0) {
            food = 0;
        }
    }

    public final void setBleeding(boolean bleeding) {
        this.bleeding = bleeding;
    }

    public final void setPoisoned(boolean poisoned) {
        this.poisoned = poisoned;
    }
}
