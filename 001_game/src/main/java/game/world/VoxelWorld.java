/*
 * Keeps a 32 × 8 × 32 grid of WallCell objects that the player builds on. Each cell is 10 local
 * units wide and deep and 30 tall, and the grid is centred in x and z on the local origin. castRay
 * picks and checks a target cell for the held building item. interact handles plant pots, workshop
 * tables, ladders and water crossings near the player. update applies a click to the target, then
 * calls refreshAround and rebuildCache so neighbours, per-layer draw lists and bounds match the
 * grid. castRay must run before interact and update in a frame, since they read the target and
 * facing it sets.
 */
package game.world;

import game.Main;
import game.collision.AxisAlignedBox;
import game.gui.Messages;
import game.input.Input;
import game.input.KeyBindings;
import game.item.Inventory;
import game.item.ItemStack;
import game.item.ItemType;
import game.item.ToolCategory;
import game.render.Vec3;
import game.render.Vector2;
import game.animation.WeaponState;
import game.engine.GameState;
import game.engine.SceneRenderer;
import game.shader.DebugValues;
import game.scene.SoundManager;

import java.util.ArrayList;

import org.lwjgl.opengl.GL11;

// Buildable 32 x 8 x 32 cell structure: placement, interaction and rendering.
public final class VoxelWorld {

    /**
     * Grid indexed [x][y][z] in cell coordinates; every slot is filled in the constructor, and
     * cells are then edited in place, not replaced.
     */
    private WallCell[][][] cells;
    /**
     * One list per layer, holding the cells with a face of that layer's kind and flag; render
     * walks these lists, so rebuildCache must have filled them first, which the constructor does.
     */
    private ArrayList[] chunkCells;
    /**
     * Grid coordinates of the cells whose hasRenderable was true at the last rebuildCache, drawn
     * one by one after the layer pass.
     */
    private ArrayList renderPositions;
    /**
     * Filled from each cell's getFlaggedFaces; update casts every entry to Crop and advances it.
     */
    private ArrayList dynamicObjects;
    /**
     * Grid coordinate of the cell castRay chose and validated, or null when nothing valid is aimed
     * at; update acts on it when the player clicks.
     */
    private Vec3 target;
    /**
     * Set by castRay from the look direction; used when placing items and by findObject to choose
     * which neighbouring cell to inspect.
     */
    private Facing facing;
    /**
     * Both boxes are recomputed in rebuildCache from the extent of built cells; innerBounds is one
     * cell wider than bounds in every direction.
     */
    private AxisAlignedBox bounds;
    private AxisAlignedBox innerBounds;
    /**
     * Receives the highlighted target cell through setTarget, and is updated, flushed after edits
     * and drawn each frame.
     */
    private WorldBuffer renderer = new WorldBuffer();
    /**
     * Eye position from the last interact call, in local units; null until the first call, which
     * only records it.
     */
    private Vec3 previousPosition;
    /**
     * Loop sound handle shared by all instances; -1 means the loop has not started, so only the
     * first VoxelWorld constructed starts it.
     */
    private static int soundId = -1;

    /**
     * Builds the starting structure: a 7 × 7 floor at level 1 around cell (16,16), pillars under
     * its four corners, a 3 × 3 open hatch, a ladder and a workshop table; it then refreshes
     * geometry and fills the caches.
     */
    public VoxelWorld() {
        this.bounds = new AxisAlignedBox();
        this.innerBounds = new AxisAlignedBox();
        this.renderPositions = new ArrayList();
        this.dynamicObjects = new ArrayList();
        this.chunkCells = new ArrayList[Layers.LAYER_COUNT];

        if (soundId == -1) {
            soundId = SoundManager.playLoop(SoundManager.sfxEngine, null);
        }

        // the world is meant to hold 32 x 8 x 32 cells
        this.cells = new WallCell[32][8][32];

        int x;
        int y;
        int z;
        // first allocate all cells
        for (x = 0; x < 32; ++x) {
            for (y = 0; y < 8; ++y) {
                for (z = 0; z < 32; ++z) {
                    // A cell's position is its grid coordinate shifted by -16 in x and z, so cell
                    // (16, y, 16) sits at (0, y, 0).
                    this.cells[x][y][z] = new WallCell(new Vec3(x - 16, y, z - 16));
                }
            }
        }

        // create the floor
        for (x = -3; x <= 3; ++x) {
            for (y = -3; y <= 3; ++y) {
                // Here y walks the grid's z axis; offsets from -3 to 3 map to cells 13 to 19 on
                // both horizontal axes at level 1.
                this.cells[x + 16][1][y + 16].enclose();

                // Only the four corners, where both offsets are ±3, get a pillar one level below
                // the floor.
                if ((Math.abs(x) == 3) && (Math.abs(y) == 3)) {
                    this.cells[x + 16][0][y + 16].placeFace(WallType.OUTSIDE_PILLAR, this.neighborsOf(new Vec3(x + 16, 0.0F, y + 16)), false);
                }
            }
        }

        // open the hatch area in the floor
        for (x = -2; x <= 0; ++x) {
            for (y = -1; y <= 1; ++y) {
                // Covers cells 14 to 16 in x and 15 to 17 in z.
                this.cells[x + 16][1][y + 16].rebuildOpenTop();
            }
        }

        // place the starting ladder and workshop table
        this.cells[15][1][18].tryPlace(WallType.LADDER, Facing.FRONT, this.neighborsOf(new Vec3(15.0F, 1.0F, 18.0F)), false);
        // Placement passes false as the last argument, as update does when a click places an item;
        // castRay passes true when it only checks.
        this.cells[18][1][16].tryPlace(WallType.WORKSHOP_TABLE, this.facing, this.neighborsOf(new Vec3(18.0F, 1.0F, 16.0F)), false);

        // add geometry faces
        for (x = -3; x <= 3; ++x) {
            for (y = -3; y <= 3; ++y) {
                // Geometry is refreshed around every floor cell, then rebuildCache fills the draw
                // lists and bounds that render and getBounds rely on.
                this.refreshAround(new Vec3(x + 16, 1.0F, y + 16));
            }
        }

        this.rebuildCache();

    }

    /**
     * Per frame: ticks crops, applies a left click to the target from castRay, then updates the
     * renderer.
     */
    public final void update(float delta) {
        int i;
        // update the dynamic objects
        for (i = 0; i < this.dynamicObjects.size(); ++i) {
            ((Crop) this.dynamicObjects.get(i)).update(delta);
        }
        // mouse action
        if (Input.leftButtonClicked && this.target != null && SceneRenderer.player.getHeldItem() != null) {
            int x = (int) this.target.x;
            int y = (int) this.target.y;
            int z = (int) this.target.z;
            // Each case maps the held item to an edit at the target and refreshes the inventory; a
            // held type with no case makes no edit but still triggers the rebuild below.
            switch (SceneRenderer.player.getHeldItem().getType()) {
                case FLOOR:
                    this.cellAt(x, y, z).enclose();
                    SceneRenderer.player.refreshInventory();
                    break;
                case WORKSHOP_TABLE:
                    this.cellAt(x, y, z).tryPlace(WallType.WORKSHOP_TABLE, this.facing, this.neighborsOf(this.target), false);
                    SceneRenderer.player.refreshInventory();
                    break;
                case HATCH:
                    this.cellAt(x, y, z).rebuildOpenTop();
                    SceneRenderer.player.refreshInventory();
                    break;
                case UNBUILD:
                    this.cells[(int) this.target.x][(int) this.target.y][(int) this.target.z].reset();
                    SceneRenderer.player.refreshInventory();
                    break;
                case GLASS_WALL:
                    this.cellAt(x, y, z).glazeWall(Material.GLASS, false);
                    SceneRenderer.player.refreshInventory();
                    break;
                case LADDER:
                    this.cellAt(x, y, z).tryPlace(WallType.LADDER, this.facing, this.neighborsOf(this.target), false);
                    SceneRenderer.player.refreshInventory();
                    break;
                case PLANT_POT:
                    this.cellAt(x, y, z).tryPlace(WallType.PLANT_POT, this.facing, this.neighborsOf(this.target), false);
                    SceneRenderer.player.refreshInventory();
            }

            // After a click, the target's neighbourhood is rebuilt, the caches are gathered again
            // and the renderer is flushed, so new or removed faces show up and new crops join
            // dynamicObjects.
            this.refreshAround(this.target);
            this.rebuildCache();
            this.renderer.flush();
        }
        // update the renderer
        this.renderer.update(delta);
        SoundManager.setSourcePitch(soundId, delta);
    }

    /**
     * Draws in three steps: the per-layer lists with their layer selected, then the visible
     * objects of cells in renderPositions, then the renderer's own drawing.
     */
    public final void render() {
        int i;
        // render the cells of each layer
        for (i = 0; i < Layers.LAYER_COUNT; ++i) {
            // The layer is selected before its cells are drawn, and each cell call passes that
            // same layer's kind and flag.
            Layers.selectLayer(i);

            for (int j = 0; j < this.chunkCells[i].size(); ++j) {
                ((WallCell) this.chunkCells[i].get(j)).renderKind(Layers.layerKind(i), Layers.layerFlag(i));
            }
        }

        // These flags and the GL state are set after the layer loop, so the object pass runs with
        // them whatever the last layer left.
        DebugValues.setFlag("alphaLight", false);
        DebugValues.setFlag("water", false);
        GL11.glDepthMask(true);
        GL11.glEnable(GL11.GL_CULL_FACE);

        for (i = 0; i < this.renderPositions.size(); ++i) {
            this.cellAt((int) ((Vec3) this.renderPositions.get(i)).x, (int) ((Vec3) this.renderPositions.get(i)).y, (int) ((Vec3) this.renderPositions.get(i)).z).renderVisible();

        }


        this.renderer.render();

    }

    /**
     * Rescans all 8192 cells for the per-layer lists, render positions and dynamic objects, then
     * finds the built extent for both boxes. Each list is replaced or cleared first, so entries do
     * not pile up across calls.
     */
    private void rebuildCache() {
        int i;
        int z;
        // collect the cells drawn in each layer
        for (i = 0; i < Layers.LAYER_COUNT; ++i) {
            this.chunkCells[i] = new ArrayList();

            for (int x = 0; x < 32; ++x) {
                for (int y = 0; y < 8; ++y) {
                    for (z = 0; z < 32; ++z) {
                        if (this.cells[x][y][z].hasFaceKind(Layers.layerKind(i), Layers.layerFlag(i))) {
                            this.chunkCells[i].add(this.cells[x][y][z]);
                        }
                    }
                }
            }
        }

        this.renderPositions.clear();
        this.dynamicObjects.clear();

        int y;
        for (int x = 0; x < 32; ++x) {
            for (y = 0; y < 8; ++y) {
                for (z = 0; z < 32; ++z) {
                    if (this.cells[x][y][z].hasRenderable()) {
                        this.renderPositions.add(new Vec3((float) x, (float) y, (float) z));
                    }
                    this.dynamicObjects.addAll(this.cells[x][y][z].getFlaggedFaces());
                }
            }
        }

        // The extent starts at cell (16,4,16) instead of the first built cell, so both boxes
        // always include that point, even when nothing is built.
        Vec3 minCorner = new Vec3(16.0F, 4.0F, 16.0F);
        Vec3 maxCorner = new Vec3(16.0F, 4.0F, 16.0F);

        // find the extent of the built cells
        for (int x = 0; x < 32; ++x) {
            for (y = 0; y < 8; ++y) {
                for (z = 0; z < 32; ++z) {
                    if (this.cells[x][y][z].isBuilt()) {
                        if (minCorner.x > x) {
                            minCorner.x = (float) x;
                        }
                        if (minCorner.y > y) {
                            minCorner.y = (float) y;
                        }
                        if (minCorner.z > z) {
                            minCorner.z = (float) z;
                        }
                        if (maxCorner.x < x) {
                            maxCorner.x = (float) x;
                        }
                        if (maxCorner.y < y) {
                            maxCorner.y = (float) y;
                        }
                        if (maxCorner.z < z) {
                            maxCorner.z = (float) z;
                        }
                    }
                }
            }
        }

        // pad the extent for the first box
        minCorner.addValues(-2.0F, -1.0F, -2.0F);
        // Padding is 2 cells in x and z, 1 below and 2 above. Example: built cells spanning x and
        // z 13 to 19 at level 1 give min (13,1,13) and max (19,4,19). These pad to (11,0,11) and
        // (21,6,21), which toWorldSpace maps to (-55,0,-55) and (45,180,45).
        maxCorner.addValues(2.0F, 2.0F, 2.0F);
        this.bounds = new AxisAlignedBox(new Vec3(), toWorldSpace(minCorner), toWorldSpace(maxCorner));
        // widen by one more cell for the second box
        minCorner.addValues(-1.0F, -1.0F, -1.0F);
        // In the same example innerBounds spans grid (10,-1,10) to (22,7,22), which is
        // (-65,-30,-65) to (55,210,55) in local units.
        maxCorner.addValues(1.0F, 1.0F, 1.0F);
        this.innerBounds = new AxisAlignedBox(new Vec3(), toWorldSpace(minCorner), toWorldSpace(maxCorner));

    }

    public final AxisAlignedBox getBounds() {
        return this.bounds;
    }

    /**
     * Returned directly; WorldController copies it before handing it on.
     */
    public final AxisAlignedBox getInnerBounds() {
        return this.innerBounds;
    }

    /**
     * Chooses the target for the held building item from the eye position and look direction, both
     * in local units. It changes direction in place and sets facing even when no building item is
     * held.
     */
    public final void castRay(Vec3 positionVec, Vec3 direction) {
        this.target = null;
        // ray origin in grid space
        Vec3 gridPosition = toGridSpace(positionVec);
        // scale the direction into grid units
        direction.x /= 10.0F;
        // Dividing by the cell size (10 wide, 30 tall) before normalizing makes a step of 1 along
        // the ray one cell in grid space, so the loop below samples 50 points up to 5 cells away.
        direction.y /= 30.0F;
        direction.z /= 10.0F;
        direction.normalize();
        this.facing = Facing.FRONT;
        Vector2 horizontal = new Vector2(direction.x, direction.z);
        // pick the facing from the horizontal angle
        float angle = horizontal.angle();
        // Angles from π/4 up to 7π/4 are split into RIGHT, BACK and LEFT quarters; any other angle
        // keeps FRONT.
        if (angle >= 0.7853981633974483D && angle < 2.356194490192345D) {
            this.facing = Facing.RIGHT;
        } else if (angle >= 2.356194490192345D && angle < 3.9269908169872414D) {
            this.facing = Facing.BACK;
        } else if (angle >= 3.9269908169872414D && angle < 5.497787143782138D) {
            this.facing = Facing.LEFT;
        }

        // Only items of the BUILDING category get a target; any other item clears both the target
        // and the highlight at the end.
        if (SceneRenderer.player.getHeldItem() != null && SceneRenderer.player.getHeldItem().getType().category() == ToolCategory.BUILDING) {
            // march along the ray looking for a buildable cell
            for (float distance = 0.0F; distance < 5.0F; distance += 0.1F) {
                Vec3 sample;
                // Samples outside the grid are skipped, and the first sample that qualifies ends
                // the march.
                if ((sample = gridPosition.plus(direction.scaled(distance))).x >= 0.0F && sample.x < 32.0F && sample.y >= 0.0F && sample.y < 8.0F && sample.z >= 0.0F && sample.z < 32.0F) {
                    // A built cell qualifies only when the sample is within 0.1 of the bottom of
                    // its level: y 1.05 qualifies, y 1.5 does not. An empty cell qualifies if any
                    // of its eight horizontal neighbours is built, so targets grow from existing
                    // structure.
                    if (this.safeCell(sample).isBuilt()) {
                        // only near the bottom of a built cell
                        if (sample.y % 1.0F < 0.1F) {
                            this.target = new Vec3((int) sample.x, (int) sample.y, (int) sample.z);
                            break;
                        }
                    } else {
                        WallCell[] neighbors = this.neighborsOf(sample);
                        if (neighbors[Side.LEFT.index()].isBuilt() || neighbors[Side.RIGHT.index()].isBuilt() || neighbors[Side.FRONT.index()].isBuilt() || neighbors[Side.BACK.index()].isBuilt() || neighbors[Side.FRONT_RIGHT.index()].isBuilt() || neighbors[Side.FRONT_LEFT.index()].isBuilt() || neighbors[Side.BACK_RIGHT.index()].isBuilt() || neighbors[Side.BACK_LEFT.index()].isBuilt()) {
                            this.target = new Vec3((int) sample.x, (int) sample.y, (int) sample.z);
                            break;
                        }
                    }
                }
            }

            // Second stage: for the held item, the edit update would make is checked, and target
            // is cleared when it would not apply. tryPlace and glazeWall get true here, where
            // update passes false, and their boolean result decides.
            if (this.target != null && SceneRenderer.player.getHeldItem() != null) {
                int x = (int) this.target.x;
                int y = (int) this.target.y;
                int z = (int) this.target.z;
                switch (SceneRenderer.player.getHeldItem().getType()) {
                    case FLOOR:
                        if (this.cellAt(x, y, z).hasFace(WallType.FLOOR) && this.cellAt(x, y, z).isBuilt()) {
                            this.target = null;
                        }

                        // FLOOR is also refused in the outermost layer of cells: 0 or 31 in x and
                        // z, 0 or 7 in y.
                        if (x <= 0 || x >= 31 || y <= 0 || y >= 7 || z <= 0 || z >= 31) {
                            this.target = null;
                        }
                        break;
                    case WORKSHOP_TABLE:
                        if (!this.cellAt(x, y, z).tryPlace(WallType.WORKSHOP_TABLE, this.facing, this.neighborsOf(this.target), true)) {
                            this.target = null;
                        }
                        break;
                    case HATCH:
                        // HATCH needs a built cell with no WATER face; UNBUILD below needs a built
                        // cell.
                        if (!this.cellAt(x, y, z).isBuilt() || this.cellAt(x, y, z).hasFace(WallType.WATER)) {
                            this.target = null;
                        }
                        break;
                    case UNBUILD:
                        if (!this.cellAt(x, y, z).isBuilt()) {
                            this.target = null;
                        }
                        break;
                    case GLASS_WALL:
                        if (!this.cellAt(x, y, z).glazeWall(Material.GLASS, true)) {
                            this.target = null;
                        }
                        break;
                    case LADDER:
                        if (!this.cellAt(x, y, z).tryPlace(WallType.LADDER, this.facing, this.neighborsOf(this.target), true)) {
                            this.target = null;
                        }
                        break;
                    case PLANT_POT:
                        if (!this.cellAt(x, y, z).tryPlace(WallType.PLANT_POT, this.facing, this.neighborsOf(this.target), true)) {
                            this.target = null;
                        }
                }
            }

            // The renderer highlights the surviving target cell, or nothing.
            if (this.target != null) {
                this.renderer.setTarget(this.cells[(int) this.target.x][(int) this.target.y][(int) this.target.z]);
                return;
            }
            this.renderer.setTarget(null);
            return;
        }
        this.renderer.setTarget(null);
        this.target = null;

    }

    /**
     * Handles interactions near the eye position, in local units. The first call only records the
     * position, since the water check compares each position with the one before.
     */
    public final void interact(Vec3 positionVec) {
        Crop pot;
        Crop table;
        ArrayList ladders;
        if (this.previousPosition != null) {
            // plant pot, workshop table, ladder and water checks
            if ((pot = this.findObject(positionVec, WallType.PLANT_POT)) != null) {
                // Planting needs an empty pot (growth exactly 0) and a potato in hand, and sets
                // growth to 0.1. Harvesting needs growth exactly 1, gives 4 potatoes and resets
                // growth to 0. Each prompt shows whether or not the key is pressed.
                if (pot.getGrowth() == 0.0F && SceneRenderer.player.getHeldItem() != null && SceneRenderer.player.getHeldItem().getType() == ItemType.POTATO) {
                    Messages.show(KeyBindings.getKeyName("Interaction") + " - Plant potato");
                    if (SceneRenderer.player.isInteractPressed()) {
                        SceneRenderer.player.refreshInventory();
                        pot.setGrowth(0.1F);
                    }
                }

                if (pot.getGrowth() == 1.0F) {
                    Messages.show(KeyBindings.getKeyName("Interaction") + " - Harvest potatoes");
                    if (SceneRenderer.player.isInteractPressed()) {
                        SceneRenderer.player.addItem(new ItemStack(ItemType.POTATO, 4));
                        pot.setGrowth(0.0F);
                    }
                }
            }

            // Pressing interact switches the game to INVENTORY and opens the table's storedItems
            // there.
            if ((table = this.findObject(positionVec, WallType.WORKSHOP_TABLE)) != null) {
                Messages.show(KeyBindings.getKeyName("Interaction") + " - Use workshop table");
                if (SceneRenderer.player.isInteractPressed()) {
                    Main.state = GameState.INVENTORY;
                    Inventory.open(table.storedItems);
                }
            }

            // climb when touching a ladder at this height or 20 units below
            if ((ladders = this.findCells(positionVec, WallType.LADDER)) != null) {
                // 20 local units is two thirds of a cell's 30-unit height. Every ladder in reach
                // whose box holds the eye or the point 20 below calls setHung.
                for (int i = 0; i < ladders.size(); ++i) {
                    AxisAlignedBox ladderBox;
                    if ((ladderBox = ((WallCell) ladders.get(i)).getInteractionBox(WallType.LADDER)).contains(positionVec) || ladderBox.contains(positionVec.minusValues(0.0F, 20.0F, 0.0F))) {
                        SceneRenderer.player.setHung();
                    }
                }
            }

            AxisAlignedBox waterBox;
            // The water box comes from the cell holding the current position, or, if that cell has
            // none, from the previous position's cell, so a step across a cell border still finds
            // it.
            if ((waterBox = this.safeCell(toGridSpace(positionVec)).getInteractionBox(WallType.WATER)) != null || (waterBox = this.safeCell(toGridSpace(this.previousPosition)).getInteractionBox(WallType.WATER)) != null) {
                Vec3 previous = this.previousPosition.copy();
                Vec3 current = positionVec.copy();
                // Only the horizontal footprint is tested: either position must lie inside the box
                // in x and z.
                if (previous.x >= waterBox.min.x && previous.x <= waterBox.max.x && previous.z >= waterBox.min.z && previous.z <= waterBox.max.z || current.x >= waterBox.min.x && current.x <= waterBox.max.x && current.z >= waterBox.min.z && current.z <= waterBox.max.z) {
                    // Both heights become relative to the water surface, the box's top. A product
                    // of zero or less means the heights lie on opposite sides, or one is on the
                    // surface. Previous 5 and current -2 give -10, a crossing downward; 5 and 3
                    // give 15, no crossing.
                    previous.y -= waterBox.max.y;
                    current.y -= waterBox.max.y;
                    // the water surface was crossed since the last call
                    if (previous.y * current.y <= 0.0F) {
                        // At or above the surface this sets insideHabitat. Below the surface it
                        // clears insideHabitat, and the sound plays only if insideHabitat was set
                        // before.
                        if (current.y >= 0.0F) {
                            SceneRenderer.player.insideHabitat = true;
                            SceneRenderer.gravity = new Vec3(0.0F, -4.0F, 0.0F);
                        }

                        if (current.y < 0.0F) {
                            // sound when dropping below the surface
                            if (SceneRenderer.player.insideHabitat) {
                                SoundManager.playSoundAtVolumeAndPitch(SoundManager.sfxInWater, null, 0.8F, 0.4F);
                            }

                            SceneRenderer.player.insideHabitat = false;
                            // Below the surface, gravity is a quarter of the value set above it.
                            SceneRenderer.gravity = new Vec3(0.0F, -1.0F, 0.0F);
                        }
                    }
                }
            }
        }

        // Stored as a copy, so later changes to the caller's vector leave the previous position as
        // it was.
        this.previousPosition = positionVec.copy();
    }

    /**
     * Passes result through every grid cell of the 5 × 5 × 5 block around the query's cell,
     * skipping coordinates outside the grid. Each cell's output feeds the next cell; with no cell
     * in range, the passed result comes back unchanged.
     */
    public final WeaponState collide(WeaponState query, WeaponState result) {
        Vec3 center;
        int x = (int) (center = toGridSpace(query.position)).x - 2;

        for (int maxX = (int) center.x + 2; x <= maxX; ++x) {
            for (int y = (int) center.y - 2; y <= (int) center.y + 2; ++y) {
                for (int z = (int) center.z - 2; z <= (int) center.z + 2; ++z) {
                    if (x >= 0 && x < 32 && y >= 0 && y < 8 && z >= 0 && z < 32) {
                        result = this.cells[x][y][z].collide(query, result);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Gathers the cells with a face of the given type in the 3 × 3 × 3 block around the position.
     * It returns null rather than an empty list when there are none, which is what interact tests.
     */
    private ArrayList findCells(Vec3 position, WallType type) {
        Vec3 coord = toGridSpace(position);
        ArrayList cachedCells = new ArrayList();

        for (int i = (int) coord.x - 1; i <= (int) coord.x + 1; ++i) {
            for (int j = (int) coord.y - 1; j <= (int) coord.y + 1; ++j) {
                for (int k = (int) coord.z - 1; k <= (int) coord.z + 1; ++k) {
                    if (i >= 0 && i < 32 && j >= 0 && j < 8 && k >= 0 && k < 32 && this.cells[i][j][k].hasFace(type)) {
                        cachedCells.add(this.cells[i][j][k]);
                    }
                }
            }
        }

        return cachedCells.size() > 0 ? cachedCells : null;
    }

    /**
     * Inspects only the one horizontal neighbour in the facing direction: BACK is x-1, FRONT x+1,
     * LEFT z-1, RIGHT z+1. It returns null when facing is unset or that cell lacks the face.
     */
    private Crop findObject(Vec3 position, WallType type) {
        Vec3 coord = toGridSpace(position);
        if (this.facing == null) {
            return null;
        } else {
            switch (this.facing) {
                case BACK:
                    if (this.safeCell(new Vec3((int) coord.x - 1, (int) coord.y, (int) coord.z)).hasFace(type)) {
                        return this.safeCell(new Vec3((int) coord.x - 1, (int) coord.y, (int) coord.z)).findFace(type);
                    }
                    break;
                case FRONT:
                    if (this.safeCell(new Vec3((int) coord.x + 1, (int) coord.y, (int) coord.z)).hasFace(type)) {
                        return this.safeCell(new Vec3((int) coord.x + 1, (int) coord.y, (int) coord.z)).findFace(type);
                    }
                    break;
                case LEFT:
                    if (this.safeCell(new Vec3((int) coord.x, (int) coord.y, (int) coord.z - 1)).hasFace(type)) {
                        return this.safeCell(new Vec3((int) coord.x, (int) coord.y, (int) coord.z - 1)).findFace(type);
                    }
                    break;
                case RIGHT:
                    if (this.safeCell(new Vec3((int) coord.x, (int) coord.y, (int) coord.z + 1)).hasFace(type)) {
                        return this.safeCell(new Vec3((int) coord.x, (int) coord.y, (int) coord.z + 1)).findFace(type);
                    }
            }

            return null;
        }
    }

    /**
     * Maps local units to fractional grid coordinates: x and z divided by 10 and shifted by 16.5,
     * y divided by 30. (-55, 45, 12) gives (11, 1.5, 17.7), which is cell (11, 1, 17); (0,0,0)
     * lands mid-cell in (16,0,16).
     */
    private static Vec3 toGridSpace(Vec3 positionVec) {
        Vec3 gridPosition;
        (gridPosition = new Vec3(positionVec.x / 10.0F, positionVec.y / 30.0F, positionVec.z / 10.0F)).addValues(16.5F, 0.0F, 16.5F);
        return gridPosition;
    }

    /**
     * Inverse of toGridSpace, so grid 16.5 in x or z maps back to 0; used for the bounds corners.
     */
    private static Vec3 toWorldSpace(Vec3 positionVec) {
        Vec3 worldPosition;
        (worldPosition = positionVec.minusValues(16.5F, 0.0F, 16.5F)).x *= 10.0F;
        worldPosition.y *= 30.0F;
        worldPosition.z *= 10.0F;
        return worldPosition;
    }

    /**
     * The pass marks the cell and each Side neighbour dirty, then rebuilds outward through
     * propagate, and runs twice. Neighbours outside the grid resolve to detached cells, so marking
     * them has no lasting effect.
     */
    private void refreshAround(Vec3 coord) {
        int i = 0;
        // mark the cell and its neighbours dirty, then rebuild them; done twice
        while (i < 2) {
            this.safeCell(coord).markDirty();
            Side[] sides;
            int sideCount = (sides = Side.values()).length;
            for (int s = 0; s < sideCount; ++s) {
                Side side = sides[s];
                this.safeCell(coord.plus(side.offset())).markDirty();
            }
            this.propagate(coord);
            ++i;
        }

    }

    /**
     * Rebuilds the cell from its neighbours, then each Side neighbour, recursing from every
     * neighbour whose rebuild reports a change. Recursion stops at cells outside the grid and ends
     * once rebuilds stop reporting changes.
     */
    private void propagate(Vec3 coord) {
        if (coord.x >= 0.0F && coord.x < 32.0F && coord.y >= 0.0F && coord.y < 8.0F && coord.z >= 0.0F && coord.z < 32.0F) {
            this.safeCell(coord).rebuildFromNeighbors(this.neighborsOf(coord));
            Side[] sides = Side.values();
            int sizeSides = sides.length;
            for (int i = 0; i < sizeSides; ++i) {
                Side side = sides[i];
                Vec3 neighbor = coord.plus(side.offset());
                boolean changed = this.safeCell(neighbor).rebuildFromNeighbors(this.neighborsOf(neighbor));

                if (changed) {
                    this.propagate(neighbor);
                }
            }

        }
    }

    /**
     * Ten slots indexed by Side.index(): TOP, BOTTOM, four edges and four diagonals on the same
     * level. Slots outside the grid hold fresh detached cells, so no entry is null.
     */
    private WallCell[] neighborsOf(Vec3 coord) {
        WallCell[] neigh = new WallCell[10];
        neigh[Side.TOP.index()] = this.safeCell(coord.plus(Side.TOP.offset()));
        neigh[Side.BOTTOM.index()] = this.safeCell(coord.plus(Side.BOTTOM.offset()));
        neigh[Side.LEFT.index()] = this.safeCell(coord.plus(Side.LEFT.offset()));
        neigh[Side.RIGHT.index()] = this.safeCell(coord.plus(Side.RIGHT.offset()));
        neigh[Side.FRONT.index()] = this.safeCell(coord.plus(Side.FRONT.offset()));
        neigh[Side.BACK.index()] = this.safeCell(coord.plus(Side.BACK.offset()));
        neigh[Side.FRONT_RIGHT.index()] = this.safeCell(coord.plus(Side.FRONT_RIGHT.offset()));
        neigh[Side.FRONT_LEFT.index()] = this.safeCell(coord.plus(Side.FRONT_LEFT.offset()));
        neigh[Side.BACK_RIGHT.index()] = this.safeCell(coord.plus(Side.BACK_RIGHT.offset()));
        neigh[Side.BACK_LEFT.index()] = this.safeCell(coord.plus(Side.BACK_LEFT.offset()));
        return neigh;
    }

    private WallCell cellAt(int x, int y, int z) {
        return this.safeCell(new Vec3(x, y, z));
    }

    // out-of-range coordinates get a fresh detached cell
    private WallCell safeCell(Vec3 coord) {
        // Each call outside the grid builds a new cell that is not stored, so edits to it are lost
        // and two calls never return the same object.
        return coord.x >= 0.0F && coord.x < 32.0F && coord.y >= 0.0F && coord.y < 8.0F && coord.z >= 0.0F && coord.z < 32.0F ? this.cells[(int) coord.x][(int) coord.y][(int) coord.z] : new WallCell(coord.minusValues(16.0F, 4.0F, 16.0F));
    }

}
