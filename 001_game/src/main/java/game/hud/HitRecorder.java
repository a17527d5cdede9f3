package game.hud;

import game.combat.damage.Damage;

/**
 * Feedback for a landed hit or a meal: the HUD shows a marker while time is above 0 and counts
 * it down.
 */
public final class HitRecorder {

	public static float time = 0;

	public static void record(Damage hit) {
		time = 2.5f;
	}
}
