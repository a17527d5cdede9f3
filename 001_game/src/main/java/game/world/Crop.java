package game.world;

import game.collision.AxisAlignedBox;
import game.item.ui.ItemPanel;
import game.model.StaticModel;
import game.render.Vec3;

import org.lwjgl.opengl.GL11;

/**
 * One piece of a habitat cell: floor, roof, wall, pillar, water surface, hatch, ladder, workshop
 * table or plant pot. Coordinates are local to the cell: x and z from -5 to 5 around its centre,
 * y from 0 to 30. Each piece is made of boxes given for the FRONT facing (+x) and turned to its
 * facing.
 */
public final class Crop {

    /** Growth per second of a planted pot; from 0.1 a potato is ripe after 90 s. */
    private static final float GROWTH_RATE = 0.01F;

    /** Boxes per WallType, in the order of its constants: x0, y0, z0, x1, y1, z1. */
    private static final float[][][] SHAPES = {
        {{-5, 0, -5, 5, 1, 5}},                            // FLOOR
        {{4, 0, -5, 5, 30, 5}},                            // WALL
        {{3, 0, -5, 5, 30, -3}},                           // ACUTE_ANGLE_WALL
        {{4, 0, -5, 5, 30, 5}, {-5, 0, -5, 4, 30, -4}},    // OBTUSE_ANGLE_WALL
        {{-5, 0, -5, 5, 30, 5}},                           // PILLAR
        {{-1, 0, -1, 1, 30, 1}},                           // OUTSIDE_PILLAR
        {{-5, 29, -5, 5, 30, 5}},                          // ROOF
        {{-5, 0, -5, 5, 0.5F, 5}},                         // TOP
        {{-5, 29.5F, -5, 5, 30, 5}},                       // BOTTOM
        {{-5, 0.9F, -5, 5, 1, 5}},                         // WATER
        {{4, 0, -5, 5, 1, 5}},                             // HATCH
        {{4, -30, -2, 5.5F, 30, -1.5F}, {4, -30, 1.5F, 5.5F, 30, 2}, {4.5F, -30, -1.5F, 5, 30, 1.5F}}, // LADDER
        {{-4, 8, -3, 4, 10, 3}, {-3.5F, 0, -2.5F, 3.5F, 8, 2.5F}}, // WORKSHOP_TABLE
        {{-2, 0, -2, 2, 5, 2}}                             // PLANT_POT
    };
    /** The plant of a pot, scaled in height by its growth. */
    private static final float[][] PLANT = {{-1, 0, -1, 1, 12, 1}};

    private static StaticModel[] models;
    private static StaticModel plantModel;

    private WallType type;
    private Facing facing;
    private Material material = Material.METAL;
    private int offset;
    private float growth;
    /** The contents of a workshop table; null for every other piece. */
    public ItemPanel storedItems;

    public Crop(WallType type) {
        this(type, Facing.FRONT);
    }

    public Crop(WallType type, Facing facing) {
        this.type = type;
        this.facing = facing;
        if (type == WallType.WORKSHOP_TABLE) {
            storedItems = new ItemPanel("Workshop table", 3, 3);
        }
    }

    /** Builds the model of every piece from its boxes. */
    public static void loadModels() {
        models = new StaticModel[SHAPES.length];
        for (int i = 0; i < SHAPES.length; i++) {
            models[i] = buildModel(SHAPES[i]);
        }
        plantModel = buildModel(PLANT);
    }

    public final WallType getType() {
        return type;
    }

    public final Facing getFacing() {
        return facing;
    }

    public final Material getMaterial() {
        return material;
    }

    public final void setMaterial(Material material) {
        this.material = material;
    }

    /** Lowers the piece by this many units. */
    public final void setOffset(int offset) {
        this.offset = offset;
    }

    public final float getGrowth() {
        return growth;
    }

    public final void setGrowth(float growth) {
        this.growth = growth;
    }

    /** Flagged pieces are updated every frame: the plant pots. */
    public final boolean isFlagged() {
        return type == WallType.PLANT_POT;
    }

    /** A planted pot grows until it is ripe at exactly 1. */
    public final void update(float delta) {
        if (growth > 0.0F && growth < 1.0F) {
            growth = Math.min(1.0F, growth + delta * GROWTH_RATE);
        }
    }

    /** Hatches, ladders, tables and pots are drawn one by one after the layers. */
    public final boolean hasDetail() {
        return type == WallType.HATCH || type == WallType.LADDER || type == WallType.WORKSHOP_TABLE || type == WallType.PLANT_POT;
    }

    /**
     * The Layers kind this piece is drawn in for the given side, or -1 for none. Glass is drawn
     * from both sides, the rest only in the near-side passes.
     */
    public final int getRenderKind(boolean exterior) {
        if (hasDetail()) {
            return -1;
        }
        if (material == Material.GLASS) {
            return Layers.GLASS;
        }
        if (exterior) {
            return -1;
        }
        return type == WallType.WATER ? Layers.WATER : Layers.SOLID;
    }

    /** Draws the piece; the side drawn is chosen by the culling of the current layer. */
    public final void render(boolean exterior) {
        GL11.glPushMatrix();
        turn();
        models[type.ordinal()].draw();
        GL11.glPopMatrix();
    }

    public final void renderDetail() {
        GL11.glPushMatrix();
        turn();
        models[type.ordinal()].draw();
        if (type == WallType.PLANT_POT && growth > 0.0F) {
            GL11.glTranslatef(0.0F, 5.0F, 0.0F);
            GL11.glScalef(1.0F, growth, 1.0F);
            plantModel.draw();
        }
        GL11.glPopMatrix();
    }

    /** A new box on each call, since callers move it to the cell. Null for pieces one passes through. */
    public final AxisAlignedBox getCollisionBox() {
        if (type == WallType.WATER || type == WallType.HATCH || type == WallType.LADDER) {
            return null;
        }
        float[][] boxes = SHAPES[type.ordinal()];
        float[] bounds = boxes[0].clone();
        for (int i = 1; i < boxes.length; i++) {
            for (int j = 0; j < 3; j++) {
                bounds[j] = Math.min(bounds[j], boxes[i][j]);
                bounds[j + 3] = Math.max(bounds[j + 3], boxes[i][j + 3]);
            }
        }
        return toBox(bounds);
    }

    /**
     * A new box on each call. The ladder is reached from half its cell and half the open cell it
     * faces, from the water below up to the roof. The water box tops out at the surface, level
     * with the top of the floor.
     */
    public final AxisAlignedBox getInteractionBox() {
        if (type == WallType.LADDER) {
            return toBox(new float[] {0, -30, -5, 10, 30, 5});
        }
        if (type == WallType.WATER) {
            return toBox(new float[] {-5, 0, -5, 5, 1, 5});
        }
        return null;
    }

    private void turn() {
        GL11.glTranslatef(0.0F, -offset, 0.0F);
        GL11.glRotatef(angle(), 0.0F, 1.0F, 0.0F);
    }

    /** Degrees about y that take +x to the facing: RIGHT is +z, BACK -x, LEFT -z. */
    private float angle() {
        switch (facing) {
            case RIGHT:
                return -90.0F;
            case BACK:
                return 180.0F;
            case LEFT:
                return 90.0F;
            default:
                return 0.0F;
        }
    }

    /** The box turned to the facing and lowered by the offset. */
    private AxisAlignedBox toBox(float[] b) {
        Vec3 p = turned(b[0], b[2]);
        Vec3 q = turned(b[3], b[5]);
        return new AxisAlignedBox(new Vec3(), new Vec3(Math.min(p.x, q.x), b[1] - offset, Math.min(p.z, q.z)), new Vec3(Math.max(p.x, q.x), b[4] - offset, Math.max(p.z, q.z)));
    }

    private Vec3 turned(float x, float z) {
        switch (facing) {
            case RIGHT:
                return new Vec3(-z, 0.0F, x);
            case BACK:
                return new Vec3(-x, 0.0F, -z);
            case LEFT:
                return new Vec3(z, 0.0F, -x);
            default:
                return new Vec3(x, 0.0F, z);
        }
    }

    /** Twelve triangles per box, wound counter-clockwise seen from outside. */
    private static StaticModel buildModel(float[][] boxes) {
        float[] positions = new float[boxes.length * 108];
        float[] texCoords = new float[boxes.length * 72];
        float[] normals = new float[boxes.length * 108];
        // per face: the axis of its normal, the sign, then the two axes spanning it
        int[][] faces = {{0, 1, 1, 2}, {0, -1, 2, 1}, {1, 1, 2, 0}, {1, -1, 0, 2}, {2, 1, 0, 1}, {2, -1, 1, 0}};
        float[][] quad = {{0, 0}, {1, 0}, {1, 1}, {0, 0}, {1, 1}, {0, 1}};
        int p = 0;
        int t = 0;
        for (int b = 0; b < boxes.length; b++) {
            for (int f = 0; f < 6; f++) {
                for (int v = 0; v < 6; v++) {
                    float[] corner = new float[3];
                    corner[faces[f][0]] = boxes[b][faces[f][0] + (faces[f][1] > 0 ? 3 : 0)];
                    corner[faces[f][2]] = boxes[b][faces[f][2] + (int) quad[v][0] * 3];
                    corner[faces[f][3]] = boxes[b][faces[f][3] + (int) quad[v][1] * 3];
                    for (int k = 0; k < 3; k++) {
                        positions[p + k] = corner[k];
                        normals[p + k] = k == faces[f][0] ? faces[f][1] : 0;
                    }
                    texCoords[t] = quad[v][0];
                    texCoords[t + 1] = quad[v][1];
                    p += 3;
                    t += 2;
                }
            }
        }
        return new StaticModel(positions, texCoords, normals);
    }
}
