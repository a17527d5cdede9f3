package game.combat.weapon;

import game.combat.damage.Damage;
import game.render.LineSegment;

public final class Strike {

    private LineSegment hitbox;
    private Damage damage;

    /** Remaining seconds before this strike can no longer hit anything. */
    private float life;

    public Strike(LineSegment hitbox, Damage damage, float life) {
        this.hitbox = hitbox;
        this.damage = damage;
        // Every strike lasts 0.2 seconds regardless of the life argument
        this.life = 0.2f;
    }

    public final void tick(float dt) {
        life -= dt;
    }

    public final boolean isExpired() {
        // With its fixed 0.2 seconds, a strike lasts about 12 ticks at 60 frames per second.
        return life <= 0;
    }

    public final LineSegment getHitbox() { return hitbox; }
    public final Damage getDamage() { return damage; }
}
