package game.world;

import game.shader.DebugValues;

import org.lwjgl.opengl.GL11;

/**
 * The render passes of the habitat, drawn in index order: opaque faces, the far sides of the
 * glass, the near sides of the glass, then the water surfaces. Each pass draws the faces whose
 * render kind for its side flag matches (see Crop.getRenderKind).
 */
public final class Layers {

    public static final int SOLID = 0;
    public static final int GLASS = 1;
    public static final int WATER = 2;

    public static final int LAYER_COUNT = 4;

    private static int[] kinds;
    /** True for the pass that draws the outer, far side of a face. */
    private static boolean[] flags;

    public static void init() {
        kinds = new int[] {SOLID, GLASS, GLASS, WATER};
        flags = new boolean[] {false, true, false, false};
    }

    public static int layerKind(int layer) {
        return kinds[layer];
    }

    public static boolean layerFlag(int layer) {
        return flags[layer];
    }

    /**
     * Sets the shader flags, depth writes and culling of a pass. Glass and water are blended, so
     * they write no depth; the far sides of the glass are drawn by culling the front faces.
     */
    public static void selectLayer(int layer) {
        DebugValues.setFlag("alphaLight", kinds[layer] == GLASS);
        DebugValues.setFlag("water", kinds[layer] == WATER);
        GL11.glDepthMask(kinds[layer] == SOLID);
        if (kinds[layer] == WATER) {
            GL11.glDisable(GL11.GL_CULL_FACE);
        } else {
            GL11.glEnable(GL11.GL_CULL_FACE);
            GL11.glCullFace(flags[layer] ? GL11.GL_FRONT : GL11.GL_BACK);
        }
    }
}
