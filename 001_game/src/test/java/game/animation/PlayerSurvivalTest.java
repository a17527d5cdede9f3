/*
 * Runs Player.update with large time steps and checks the survival numbers it keeps: health and
 * hunger after eating, bleeding and poison after a bandage, and oxygen in and out of the habitat.
 * Each test gets a fresh player at (1200, 0, 1200) as SceneRenderer.player, which the AfterEach
 * hook clears again.
 */
package game.animation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import game.creature.CreatureManager;
import game.creature.TestSea;
import game.engine.SceneRenderer;
import game.input.Input;
import game.item.ItemStack;
import game.item.ItemType;
import game.render.Vec3;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Eating, the bandage and oxygen through Player.update, in the sea of TestSea (which skips
 * without a window or OpenAL).
 */
class PlayerSurvivalTest {

	private Player player;

	@BeforeAll
	static void openWorld() throws Exception {
		TestSea.open();
		// The lists SceneRenderer.loadWorld makes while the game state reads LOADING_WORLD.
		CreatureManager.reset();
		// Each list is made only when missing, so lists already there are kept; the effects field
		// is reached by reflection since it is not visible here.
		if (SceneRenderer.entities == null) SceneRenderer.entities = new ArrayList();
		Field effects = SceneRenderer.class.getDeclaredField("effects");
		effects.setAccessible(true);
		if (effects.get(null) == null) effects.set(null, new ArrayList());
	}

	@BeforeEach
	void newPlayer() {
		player = new Player();
		player.setPosition(new Vec3(1200, 0, 1200));
		SceneRenderer.player = player;
	}

	@AfterEach
	void dropPlayer() {
		// Runs after a failing test too, so the next test starts with no click and no player.
		Input.leftButtonClicked = false;
		SceneRenderer.player = null;
	}

	private void click(ItemType type) {
		// The basic loadout fills slots 0 to 2 and selects slot 3, where the new item lands.
		player.addItem(new ItemStack(type));
		// One update of 0.01 s sees the click and uses the held item; the flag drops at once so
		// later updates do not use it again.
		Input.leftButtonClicked = true;
		player.update(0.01f);
		Input.leftButtonClicked = false;
	}

	@Test
	void eatingAFishRestoresHealthAndFoodAndUsesItUp() {
		player.insideHabitat = true;
		// A 100 s update inside the habitat brings hunger to 0.8; after 40 damage the fish lifts
		// health from 40 to 70 and hunger back to 1.
		player.update(100);
		player.damage(40, "test");
		assertEquals(40, player.getHealth(), 0.1f);
		assertEquals(0.8f, player.getHunger(), 0.01f);

		click(ItemType.FISH_SMALL);
		assertEquals(70, player.getHealth(), 0.1f);
		assertEquals(1.0f, player.getHunger(), 0.01f);
		assertNull(player.findItem(ItemType.FISH_SMALL));
	}

	@Test
	void aBandageStopsTheBleedingAndIsUsedUp() {
		player.setBleeding(true);
		player.setPoisoned(true);

		click(ItemType.BANDAGE);
		assertFalse(player.isBleeding());
		assertFalse(player.isPoisoned());
		assertNull(player.findItem(ItemType.BANDAGE));
	}

	@Test
	void oxygenDrainsInTheSeaAndRefillsInsideTheHabitatUpToTheCylinder() {
		player.update(50);
		// Fifty seconds in the sea leave 150; inside, with the cylinder, one second brings 230 and
		// ten more stop at 400.
		assertEquals(150, player.getOxygen(), 0.1f);

		player.addItem(new ItemStack(ItemType.DIVING_CYLINDER));
		player.insideHabitat = true;
		player.update(1);
		assertEquals(230, player.getOxygen(), 0.1f);
		player.update(10);
		assertEquals(400, player.getOxygen(), 0.1f);
	}

	@Test
	void withoutOxygenThePlayerTakesTwelveDamageASecond() {
		player.update(200);
		assertEquals(0, player.getOxygen(), 0.1f);
		assertEquals(68, player.getHealth(), 0.1f);
		player.update(1);
		assertEquals(56, player.getHealth(), 0.1f);
	}
}
