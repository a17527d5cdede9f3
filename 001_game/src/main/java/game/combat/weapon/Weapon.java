package game.combat.weapon;

import game.combat.damage.Damage;
import game.combat.damage.DamageLevel;
import game.creature.CreatureManager;
import game.effects.EffectManager;
import game.effects.Burst;
import game.render.Vec3;
import game.hud.HitRecorder;
import game.terrain.ObjectManager;

import java.util.ArrayList;

/**
 * Subclasses must set type before attacking, since rollDamage() reads its base damage.
 */
public abstract class Weapon {

    /**
     * Active strikes from recent swings. Each tick they are checked for hits
     * and removed once they connect or expire.
     */
    protected ArrayList strikes;

    /** Whether the weapon can be fired this frame. */
    protected boolean ready;

    /** True if the last shot flew off (thrown weapons). */
    protected boolean thrown;

    /** True while the player is holding the trigger. */
    protected boolean triggerHeld;

    protected int ammo;
    protected int maxAmmo;
    protected WeaponType type;

    public Weapon() {
        strikes = new ArrayList();
        ready = true;
        thrown = false;
        triggerHeld = false;
    }

    /** Advance internal timers. */
    public abstract void update(float dt);

    /** Draw the weapon model in view space. */
    public abstract void render();

    /** Fire or swing the weapon. */
    public abstract void attack(Vec3 eye, Vec3 aim, Vec3 right, Vec3 up);

    /**
     * Tick active strikes and apply damage to anything they touch.
     */
    public final void tick(float dt) {
        update(dt);

        // Walks backwards so removing entry i leaves the unvisited lower indices in place.
        for (int i = strikes.size() - 1; i >= 0; i--) {
            ((Strike) strikes.get(i)).tick(dt);

            // Check against creatures first
            Damage hit = CreatureManager.damageAlong(((Strike) strikes.get(i)).getHitbox(), ((Strike) strikes.get(i)).getDamage());
            ObjectManager.notifyNearby(((Strike) strikes.get(i)).getHitbox());

            // Then add hits reported by the effect manager
            hit.merge(EffectManager.castSweep(((Strike) strikes.get(i)).getHitbox(), ((Strike) strikes.get(i)).getDamage()));

            // A strike is removed on its first positive hit and until then keeps testing every
            // tick. Its life is ticked before this check, so it is still checked on the tick it
            // expires.
            if (hit.getAmount() > 0) {
                // Reduced hits spawn no burst
                if (hit.getLevel() != DamageLevel.REDUCED) {
                    // The burst gets the merged hit's knockback vector.
                    EffectManager.addSprite(new Burst(hit.getKnockback(), 7));
                }
                HitRecorder.record(hit);
                strikes.remove(i);
            } else if (((Strike) strikes.get(i)).isExpired()) {
                strikes.remove(i);
            }
        }
    }

    /** Top up ammo. */
    public final void reload() {
        // Weapons that never set maxAmmo, like Knife, stay at 0 ammo.
        ammo = maxAmmo;
        thrown = false;
    }

    public final void pressTrigger() { triggerHeld = true; }

    public final void releaseTrigger() { triggerHeld = false; }

    public final boolean isReady() { return ready; }
    public final WeaponType getType() { return type; }
    public final boolean isThrown() { return thrown; }

    /**
     * Roll damage for a single strike.
     * 10% of the time it's a critical (1.5x damage).
     */
    protected final Damage rollDamage() {
        // Crit when Math.random() <= 0.1; a base of 4 gives a 6-point crit, and a base of 2 gives
        // 3.
        Damage damage = new Damage(type.getDamage(), DamageLevel.STANDARD);
        if (Math.random() <= 0.1f) {
            damage = new Damage(1.5f * type.getDamage(), DamageLevel.CRITICAL_HIT);
        }
        return damage;
    }
}
