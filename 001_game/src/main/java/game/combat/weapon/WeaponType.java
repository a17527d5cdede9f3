package game.combat.weapon;

/** The weapon kinds with their slot and base damage. */
public enum WeaponType {
    /**
     * Slots 0 and 1; crits from rollDamage() raise these base damages to 3 and 6.
     */
    KNIFE(0, 2),
    HARPOON(1, 4);

    private int slot;

    /** Base damage before rolling for crits. */
    private int damage;

    WeaponType(int slot, int damage) {
        this.slot = slot;
        this.damage = damage;
    }

    public final int getSlot() { return slot; }
    public final int getDamage() { return damage; }
}
