package game.creature;

/**
 * The flag marks species that can become CreatureManager.selectedCreature.
 */
public enum Species {
    OCTOPUS(true),
    JELLYFISH(false),
    SHARK(false);


    private boolean surfaces;

    Species(boolean surfaces) {
        this.surfaces = surfaces;
    }

    public final boolean isSurfacing() {
        return this.surfaces;
    }
}
