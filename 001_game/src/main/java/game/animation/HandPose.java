/*
 * Lists the hand-model poses; each carries the blend index that HeldWeapon passes to the hand
 * model.
 */
package game.animation;

public enum HandPose {

    OPEN(0),
    OPEN_RELAX_TRANSITION(1),
    RELAX_0(2),
    RELAX_1(3),
    RELAX_2(4),
    CLOSED_RELAX_TRANSITION(5),
    CLOSED(6);
    private final int index;

    private HandPose(int index) {
        this.index = index;
    }

    public final int getIndex() {
        return index;
    }
}
