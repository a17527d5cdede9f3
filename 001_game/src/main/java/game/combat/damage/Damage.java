package game.combat.damage;

import game.render.Vec3;

/**
 * A bundle of hit data - amount, level, optional knockback
 */
public final class Damage {

    private float amount;
    private DamageLevel level;
    private Vec3 knockback;

    /** Empty damage. */
    public Damage() {
        this.amount = 0;
        this.level = DamageLevel.STANDARD;
        this.knockback = new Vec3();
    }

    public Damage(float amount, DamageLevel level) {
        this(amount, level, new Vec3());
    }

    private Damage(float amount, DamageLevel level, Vec3 knockback) {
        this.amount = amount;
        this.level = level;
        this.knockback = knockback;
    }

    public final float getAmount() { return amount; }
    public final DamageLevel getLevel() { return level; }
    public final Vec3 getKnockback() { return knockback; }

    public final void setKnockback(Vec3 v) { this.knockback = v.copy(); }

    /**
     * Adds an incoming hit to this one.
     * Sums amounts, keeps the higher level when the other hit has an amount,
     * and takes any non-zero knockback.
     */
    public final void merge(Damage other) {
        // Amounts always add, even when the other hit is zero; the level changes only for a
        // positive amount.
        amount += other.amount;
        if (other.amount > 0) {
            level = level.strongest(other.level);
        }
        // A zero vector means no knockback, so a hit without one never clears a knockback already
        // set.
        if (!other.knockback.isEqualTo(new Vec3())) {
            // A copy, as setKnockback takes, so the two hits do not share one vector.
            knockback = other.knockback.copy();
        }
    }
}
