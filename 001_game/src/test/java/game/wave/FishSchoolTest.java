/*
 * Opens the shared test sea once for the class, then follows one RingRipple 150 above the terrain.
 * It moves along x, a hit of 0.4 leaves it alive with knockback at the stroke's upper end, a hit
 * of 2 kills it, and the small fish it drops reaches the player.
 */
package game.wave;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import game.combat.damage.Damage;
import game.creature.TestSea;
import game.engine.Camera;
import game.item.ItemType;
import game.render.Vec3;
import game.render.Vector2;
import game.terrain.ObjectManager;

import java.util.ArrayList;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class FishSchoolTest {

	@BeforeAll
	static void openSea() throws Exception {
		TestSea.open();
	}

	@AfterAll
	static void closeSea() {
		TestSea.close();
	}

	@Test
	void schoolSwimsLosesEnergyToHitsAndDropsASmallFish() {
		Vec3 start = new Vec3(600, ObjectManager.getHeight(600, 600) + 150, 600);
		Camera.setView(start, 0, 0);
		Ripple school = new RingRipple(start.copy(), new Vector2(1, 0));
		school.update(0.1f);
		float x = school.position.x;
		school.update(0.1f);
		// The Vector2 direction (1, 0) shows as growing world x between two updates.
		assertTrue(school.position.x > x);

		ArrayList stroke = new ArrayList();
		stroke.add(TestSea.strokeAt(school.position));
		Damage hit = school.collideWith(stroke, TestSea.damage(0.4f));
		assertEquals(0.4f, hit.getAmount());
		assertTrue(hit.getKnockback().isEqualTo(school.position.plusValues(0, 10, 0)));
		assertFalse(school.isDead());

		// The 0.4 hit alone did not kill it, and this hit of 2 does.
		school.collideWith(stroke, TestSea.damage(2));
		assertTrue(school.isDead());
		assertTrue(TestSea.pickUp(school.position, ItemType.FISH_SMALL));
	}
}
