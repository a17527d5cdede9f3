package game.creature;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import game.combat.damage.Damage;
import game.engine.Camera;
import game.engine.SceneRenderer;
import game.item.ItemType;
import game.render.Vec3;
import game.render.Vector2;
import game.terrain.ObjectManager;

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
		SceneRenderer.world.setPosition(new Vec3(1200, 0, 1200));
	}

	@Test
	void sharkIsHurtKilledAndDropsABigFish() {
		Creature shark = CreatureManager.spawn(new Vector2(300, 300), Species.SHARK);
		shark.tick(0.05f);
		float health = shark.getSwimSpeed();

		Damage hit = CreatureManager.avoidanceAlong(TestSea.strokeAt(shark.getPosition()), TestSea.damage(1));
		assertEquals(1, hit.getAmount());
		assertEquals(health - 1, shark.getSwimSpeed());

		CreatureManager.avoidanceAlong(TestSea.strokeAt(shark.getPosition()), TestSea.damage(health));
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
		for (int i = 0; i < 120; i++) {
			jelly.tick(0.05f);
			farthest = Math.max(farthest, jelly.getPosition().toXZ().distance(start));
		}
		assertTrue(farthest > 10);

		assertEquals(2, CreatureManager.avoidanceAlong(TestSea.strokeAt(jelly.getPosition()), TestSea.damage(2)).getAmount());
		for (int i = 0; i < 100 && !jelly.isRemovable(); i++)
			jelly.tick(0.05f);
		assertTrue(jelly.isRemovable());
	}

	@Test
	void krakenRisesAtRecordedCreatureGroundWhenThePlayerComesNear() {
		// forget the spots that chunks built by earlier tests recorded
		while (CreatureManager.takeCreaturePosition(new Vector2(0, 0), Float.MAX_VALUE) != null);
		CreatureManager.addCreaturePositions(new Vector2(640, 640));
		Vec3 far = new Vec3(100, ObjectManager.getHeight(100, 100), 100);
		SceneRenderer.world.setPosition(far);
		Camera.setView(far, 0, 0);
		CreatureManager.update(0.05f);
		assertNull(CreatureManager.selectedCreature);

		Vec3 near = new Vec3(700, ObjectManager.getHeight(700, 640), 640);
		SceneRenderer.world.setPosition(near);
		Camera.setView(near, 0, 0);
		CreatureManager.update(0.05f);
		Creature kraken = CreatureManager.selectedCreature;
		assertEquals(Species.OCTOPUS, kraken.getSpecies());
		assertEquals(640, kraken.getPosition().x);
		assertEquals(640, kraken.getPosition().z);
	}
}
