package game.world;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import game.animation.Player;
import game.animation.WeaponState;
import game.engine.SceneRenderer;
import game.input.Input;
import game.item.ItemStack;
import game.item.ItemType;
import game.render.Vec3;

import org.junit.jupiter.api.Test;
import org.lwjgl.openal.AL;

/** The build rules of the habitat: faces placed and removed, neighbours, the water surface. */
class HabitatBuildTest {

	/** Ten empty neighbours in Side order. */
	private static WallCell[] around() {
		WallCell[] neighbors = new WallCell[10];
		for (int i = 0; i < neighbors.length; i++)
			neighbors[i] = new WallCell(new Vec3());
		return neighbors;
	}

	private static WallCell floor() {
		WallCell cell = new WallCell(new Vec3());
		cell.enclose();
		return cell;
	}

	/** An opened hatch cell: roof and water surface. */
	private static WallCell water() {
		WallCell cell = floor();
		cell.rebuildOpenTop();
		return cell;
	}

	@Test
	void tablesAndPotsNeedAFloorAndAPreviewAddsNothing() {
		WallCell cell = new WallCell(new Vec3());
		assertFalse(cell.tryPlace(WallType.WORKSHOP_TABLE, Facing.FRONT, around(), true));
		cell.enclose();
		assertTrue(cell.tryPlace(WallType.PLANT_POT, Facing.FRONT, around(), true));
		assertFalse(cell.hasFace(WallType.PLANT_POT));
		assertTrue(cell.tryPlace(WallType.PLANT_POT, Facing.FRONT, around(), false));
		assertFalse(cell.tryPlace(WallType.PLANT_POT, Facing.FRONT, around(), false));
		// unbuild strips every face
		cell.reset();
		assertFalse(cell.isBuilt());
		assertFalse(cell.hasFace(WallType.PLANT_POT));
		assertFalse(cell.hasFace(WallType.FLOOR));
	}

	@Test
	void aPreviewOfAnOutsidePillarAddsNothing() {
		WallCell cell = new WallCell(new Vec3());
		assertTrue(cell.placeFace(WallType.OUTSIDE_PILLAR, around(), true));
		assertFalse(cell.hasFace(WallType.OUTSIDE_PILLAR));
		assertTrue(cell.placeFace(WallType.OUTSIDE_PILLAR, around(), false));
		assertTrue(cell.hasFace(WallType.OUTSIDE_PILLAR));
	}

	@Test
	void cellsBuiltFromOneOffsetShareTheirPlace() {
		Vec3 offset = new Vec3(2, 1, 3);
		WallCell first = new WallCell(offset);
		WallCell second = new WallCell(offset);
		assertEquals(20, second.getOrigin().x);
		assertEquals(30, second.getOrigin().y);
		assertEquals(first.getOrigin().z, second.getOrigin().z);
	}

	@Test
	void aLadderFacesItsWaterNeighbourAndGoesWithIt() {
		WallCell[] neighbors = around();
		WallCell cell = floor();
		assertFalse(cell.tryPlace(WallType.LADDER, Facing.FRONT, neighbors, false));
		neighbors[Side.LEFT.index()] = water();
		assertTrue(cell.tryPlace(WallType.LADDER, Facing.FRONT, neighbors, false));
		assertEquals(Facing.LEFT, cell.findFace(WallType.LADDER).getFacing());
		assertNotNull(cell.getInteractionBox(WallType.LADDER));
		neighbors[Side.LEFT.index()] = floor();
		cell.markDirty();
		cell.rebuildFromNeighbors(neighbors);
		assertFalse(cell.hasFace(WallType.LADDER));
	}

	@Test
	void wallsPillarsAndHatchesFollowTheNeighbours() {
		WallCell[] neighbors = around();
		neighbors[Side.FRONT.index()] = floor();
		WallCell cell = new WallCell(new Vec3());
		assertTrue(cell.rebuildFromNeighbors(neighbors));
		Crop wall = cell.findFace(WallType.WALL);
		assertEquals(Facing.FRONT, wall.getFacing());
		// nothing changes until the cell is marked again
		assertFalse(cell.rebuildFromNeighbors(neighbors));
		assertTrue(cell.glazeWall(Material.GLASS, false));
		assertEquals(Material.GLASS, wall.getMaterial());
		assertFalse(cell.glazeWall(Material.GLASS, true));
		// three solid sides make a pillar in place of the wall
		neighbors[Side.RIGHT.index()] = floor();
		neighbors[Side.BACK.index()] = floor();
		cell.markDirty();
		cell.rebuildFromNeighbors(neighbors);
		assertTrue(cell.hasFace(WallType.PILLAR));
		assertFalse(cell.hasFace(WallType.WALL));
		// a floor beside an opened cell gets a hatch facing it
		WallCell[] beside = around();
		beside[Side.RIGHT.index()] = water();
		WallCell built = floor();
		built.rebuildFromNeighbors(beside);
		assertEquals(Facing.RIGHT, built.findFace(WallType.HATCH).getFacing());
	}

	/** The habitat as the engine makes it after Layers.init; it starts the engine sound loop. */
	private static VoxelWorld newHabitat() {
		assumeTrue("amd64".equals(System.getProperty("os.arch")), "LWJGL natives are x86_64 only");
		try {
			if (!AL.isCreated()) AL.create();
		} catch (Throwable e) {
			assumeTrue(false, "no OpenAL: " + e);
		}
		Layers.init();
		return new VoxelWorld();
	}

	private static float fall(VoxelWorld habitat, float x, float z) {
		WeaponState before = new WeaponState();
		before.position = new Vec3(x, 40, z);
		WeaponState after = new WeaponState();
		after.position = new Vec3(x, 30.5f, z);
		return habitat.collide(before, after).position.y;
	}

	@Test
	void theStartingHabitatHoldsOnItsFloorAndOpensAtTheHatch() {
		VoxelWorld habitat = newHabitat();
		// cell (18,1,18) is floor: its top is 31 units up
		assertEquals(31.01f, fall(habitat, 20, 20), 0.005f);
		// cell (15,1,16) is in the hatch
		assertEquals(30.5f, fall(habitat, -10, 0), 0.001f);
	}

	@Test
	void aHeldFloorIsBuiltWhereTheRayMeetsTheHabitatsSide() {
		VoxelWorld habitat = newHabitat();
		SceneRenderer.player = new Player();
		try {
			// the fourth stack, in the selected slot
			SceneRenderer.player.getInventory().add(new ItemStack(ItemType.FLOOR, 2));
			assertEquals(ItemType.FLOOR, SceneRenderer.player.getHeldItem().getType());
			// from the eye above the edge cell (19,1,16), looking out along +x to cell (20,1,16)
			habitat.castRay(new Vec3(30, 51, 0), new Vec3(1, 0, 0));
			Input.leftButtonClicked = true;
			habitat.update(0.02f);
			assertEquals(31.01f, fall(habitat, 40, 0), 0.005f);
			assertEquals(1, SceneRenderer.player.getHeldItem().getCount());
		} finally {
			Input.leftButtonClicked = false;
			SceneRenderer.player = null;
		}
	}

	@Test
	void crossingTheHatchWaterEntersAndLeavesTheAirPocket() {
		VoxelWorld habitat = newHabitat();
		SceneRenderer.player = new Player();
		try {
			// the eye rises through the hatch, 4 units a frame, to stand with the feet 17 below the
			// floor top
			for (float eye = 26; eye <= 34; eye += 4)
				habitat.interact(new Vec3(-10, eye, 0));
			assertTrue(SceneRenderer.player.insideHabitat);
			assertEquals(-4.0f, SceneRenderer.gravity.y, 0.0f);
			// dropping back out from standing on the floor (eye at 51.01) leaves the air in the
			// frame that leaves the hatch cell
			for (float eye = 51.01f; eye > 20; eye -= 4)
				habitat.interact(new Vec3(-10, eye, 0));
			assertFalse(SceneRenderer.player.insideHabitat);
			assertEquals(-1.0f, SceneRenderer.gravity.y, 0.0f);
		} finally {
			SceneRenderer.player = null;
			SceneRenderer.gravity = new Vec3(0.0f, -1.0f, 0.0f);
		}
	}
}
