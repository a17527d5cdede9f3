/*
 * Creature kinds; only OCTOPUS is selectable, which CreatureManager uses for selectedCreature.
 */
package game.creature;

public enum Species {
    OCTOPUS(true),
    JELLYFISH(false),
    SHARK(false);


    private boolean selectable;

    Species(boolean selectable) {
        this.selectable = selectable;
    }

    public final boolean isSelectable() {
        return this.selectable;
    }
}
