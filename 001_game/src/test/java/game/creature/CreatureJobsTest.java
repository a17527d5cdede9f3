/*
 * Runs creature jobs in the sea that TestSea opens and closes: strokes that hurt and kill a shark
 * and a jellyfish, a kraken rising from patches of creature ground, a shark following the player's
 * blood, a chasing seeker and a tentacle's effects. Before each test the creatures and kraken
 * spots are cleared and the shared player goes back to (1200, 0, 1200).
 */
package game.creature;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import game.animation.Player;
import game.combat.damage.Damage;
import game.kraken.Tentacle;
import game.effects.EffectManager;
import game.effects.Burst;
import game.engine.Camera;
import game.engine.SceneRenderer;
import game.item.ItemType;
import game.render.Vec3;
import game.render.Vector2;
import game.terrain.ObjectManager;
import game.world.ai.Seeker;
import game.world.ai.SeekerMode;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CreatureJobsTest {

	@BeforeAll
	static void openSea() throws Exception {
		TestSea.open();
	}

	@AfterAll
	static void closeSea() {
		TestSea.close();
	}

	@BeforeEach
	void noCreatures() {
		CreatureManager.reset();
		CreatureManager.clearCreaturePositions();
		SceneRenderer.player.setPosition(new Vec3(1200, 0, 1200));
	}

	/** Puts the player and the camera on the sea floor at x, z. */
	private static Vec3 swimTo(float x, float z) {
		// The feet stand at the terrain height of the spot, and the camera is moved with them so
		// both point at the same place.
		Vec3 feet = new Vec3(x, ObjectManager.getHeight((int) x, (int) z), z);
		SceneRenderer.player.setPosition(feet);
		Camera.setView(feet, 0, 0);
		return feet;
	}

	@Test
	void sharkIsHurtKilledAndDropsABigFish() {
		Creature shark = CreatureManager.spawn(new Vector2(300, 300), Species.SHARK);
		// Health is read after one tick and both hits are measured against it; a damage of 1 must
		// land in full.
		shark.tick(0.05f);
		float health = shark.getHealth();

		Damage hit = CreatureManager.damageAlong(TestSea.strokeAt(shark.getPosition()), TestSea.damage(1));
		assertEquals(1, hit.getAmount());
		assertEquals(health - 1, shark.getHealth());

		CreatureManager.damageAlong(TestSea.strokeAt(shark.getPosition()), TestSea.damage(health));
		// The second hit takes all remaining health; up to 200 ticks of 0.05 s, 10 s, are allowed
		// before the shark is removable with its big fish at its position.
		for (int i = 0; i < 200 && !shark.isRemovable(); i++)
			shark.tick(0.05f);
		assertTrue(shark.isRemovable());
		assertTrue(TestSea.pickUp(shark.getPosition(), ItemType.FISH_BIG));
	}

	@Test
	void jellyfishMovesAndDiesOfOneKnifeHit() {
		Creature jelly = CreatureManager.spawn(new Vector2(300, 300), Species.JELLYFISH);
		Vector2 start = jelly.getPosition().toXZ();
		// it may be back home by the end, so the farthest it went counts
		float farthest = 0;
		// 120 ticks of 0.05 s, 6 s in all, must take it more than 10 units from its start at some
		// moment.
		for (int i = 0; i < 120; i++) {
			jelly.tick(0.05f);
			farthest = Math.max(farthest, jelly.getPosition().toXZ().distance(start));
		}
		assertTrue(farthest > 10);

		assertEquals(2, CreatureManager.damageAlong(TestSea.strokeAt(jelly.getPosition()), TestSea.damage(2)).getAmount());
		// Two damage kill it within 100 ticks, 5 s.
		for (int i = 0; i < 100 && !jelly.isRemovable(); i++)
			jelly.tick(0.05f);
		assertTrue(jelly.isRemovable());
	}

	@Test
	void krakenRisesOnceAPatchOfCreatureGroundWhenThePlayerComesNear() {
		// two spots of one patch, within one arena, and a spot of another patch
		CreatureManager.addCreaturePositions(new Vector2(640, 640));
		CreatureManager.addCreaturePositions(new Vector2(768, 640));
		CreatureManager.addCreaturePositions(new Vector2(1408, 640));
		// 640 and 768 lie in one patch, 1408 in another; from (100, 100) none rises, while at
		// (700, 640) the octopus rises at (640, 640).
		swimTo(100, 100);
		CreatureManager.update(0.05f);
		assertNull(CreatureManager.selectedCreature);

		swimTo(700, 640);
		CreatureManager.update(0.05f);
		Creature kraken = CreatureManager.selectedCreature;
		assertEquals(Species.OCTOPUS, kraken.getSpecies());
		assertEquals(640, kraken.getPosition().x);
		assertEquals(640, kraken.getPosition().z);

		// once it is gone the patch is spent, and the next patch gives the next kraken
		CreatureManager.reset();
		// The player still stands by the first patch, yet nothing rises after the reset, since
		// that patch is spent; the other patch then gives a kraken at 1408.
		CreatureManager.update(0.05f);
		assertNull(CreatureManager.selectedCreature);
		swimTo(1400, 640);
		CreatureManager.update(0.05f);
		assertEquals(1408, CreatureManager.selectedCreature.getPosition().x);
	}

	@Test
	void aSharkSeeksThePlayersBloodAndAttacks() {
		Vec3 feet = swimTo(300, 300);
		CreatureManager.spawn(new Vector2(400, 300), Species.SHARK);
		float health = SceneRenderer.player.getHealth();
		// the blood a bleeding player leaves
		EffectManager.addSprite(new Burst(feet.plusValues(0, 10, 0), 7));
		// The shark starts 100 units along +x; up to 600 updates, 30 s, are allowed for its first
		// bite, whose cause the Player then holds.
		for (int i = 0; i < 600 && SceneRenderer.player.getHealth() == health; i++)
			CreatureManager.update(0.05f);
		assertTrue(SceneRenderer.player.getHealth() < health);
		assertEquals("You were killed by a shark", Player.deathCause);
	}

	@Test
	void creaturesUpdateWhileNoWorldIsLoaded() {
		Player player = SceneRenderer.player;
		SceneRenderer.player = null;
		// Restored in finally, since every later test here uses the shared player of TestSea.
		try {
			assertDoesNotThrow(() -> CreatureManager.update(0.05f));
		} finally {
			SceneRenderer.player = player;
		}
	}

	@Test
	void aChasingSeekerTurnsTowardThePlayer() {
		Vec3 feet = swimTo(300, 300);
		// 300 to the player's +x side, heading across along +z
		Seeker seeker = new Seeker(feet.plusValues(300, 150, 0), 100, SeekerMode.CLEVER);
		// Two free moves of 300 along +z each must succeed before the chase; 30 updates, 1.5 s,
		// must then bring its x below its start.
		for (int i = 0; i < 2; i++)
			assertTrue(seeker.tryMove(seeker.getPosition().plusValues(0, 0, 300)));
		seeker.startChasing();
		for (int i = 0; i < 30; i++)
			seeker.update(0.05f, 70);
		assertTrue(seeker.getPosition().x < feet.x + 300);
	}

	@Test
	void aSinkingTentacleGlowsWhereItWillBurstUp() {
		Vec3 feet = swimTo(300, 300);
		Tentacle tentacle = new Tentacle(new Vector2(300, 300), 0, 1, 1);
		// After 0.1 s of sinking from its spot the tentacle must draw effects around the player's
		// feet there.
		tentacle.startDisappear(new Vector2(300, 300), 0);
		tentacle.update(0.1f);
		assertTrue(TestSea.drawsAround(feet, tentacle::renderEffects));
	}

	@Test
	void aWindingUpTentacleDrawsItsBeams() {
		Vec3 feet = swimTo(300, 300);
		Tentacle tentacle = new Tentacle(new Vector2(300, 300), 0, 1, 1);
		// At rest it draws nothing near the feet; it draws only once the attack winds up.
		assertFalse(TestSea.drawsAround(feet, tentacle::renderEffects));
		tentacle.attack(false, 0.8f);
		assertTrue(TestSea.drawsAround(feet, tentacle::renderEffects));
	}
}
