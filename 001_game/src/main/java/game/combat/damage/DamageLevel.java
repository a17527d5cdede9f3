package game.combat.damage;

/** How heavy the hit was. Ranked weakest to strongest. */
public enum DamageLevel {
    STANDARD(0),
    /** Still counts as a hit, but spawns no burst effect. */
    REDUCED(1),
    CRITICAL_HIT(2);

    private int power;

    DamageLevel(int power) {
        this.power = power;
    }

    /** Returns whichever of two levels is stronger. */
    public final DamageLevel strongest(DamageLevel other) {
        // Compares power, not declaration order; on a tie this level is kept.
        return other.power > this.power ? other : this;
    }
}
