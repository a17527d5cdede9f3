package game.world;

import game.render.Vec3;

import org.lwjgl.opengl.GL11;

/**
 * The build preview of a habitat: a pulsing outline of the cell that the held building item
 * would act on.
 */
public final class WorldBuffer {

    private WallCell target;
    private float time;

    /** The cell to outline, or null for none. */
    public final void setTarget(WallCell cell) {
        target = cell;
    }

    /** After a change to the structure the outline is dropped until the next ray picks a cell. */
    public final void flush() {
        target = null;
        time = 0.0F;
    }

    public final void update(float delta) {
        time += delta;
    }

    public final void render() {
        if (target == null) {
            return;
        }
        Vec3 o = target.getOrigin();
        float[] xs = {o.x - 5.0F, o.x + 5.0F};
        float[] ys = {o.y, o.y + 30.0F};
        float[] zs = {o.z - 5.0F, o.z + 5.0F};
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 0.5F + 0.3F * (float) Math.sin(time * 6.0F));
        GL11.glBegin(GL11.GL_LINES);
        // the twelve edges: four along each axis
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 2; j++) {
                GL11.glVertex3f(xs[0], ys[i], zs[j]);
                GL11.glVertex3f(xs[1], ys[i], zs[j]);
                GL11.glVertex3f(xs[i], ys[0], zs[j]);
                GL11.glVertex3f(xs[i], ys[1], zs[j]);
                GL11.glVertex3f(xs[i], ys[j], zs[0]);
                GL11.glVertex3f(xs[i], ys[j], zs[1]);
            }
        }
        GL11.glEnd();
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        GL11.glEnable(GL11.GL_TEXTURE_2D);
    }
}
