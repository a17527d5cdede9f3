/*
 * Places one VoxelWorld in the scene at a point above the terrain. It moves vectors between scene
 * and local coordinates by subtracting or adding that point. In each frame with a player, update
 * runs castRay, interact and then the world's update, so a click acts on the target found in the
 * same frame. render skips the world when its bounds, shifted to the placement, are outside the
 * frustum.
 */
package game.world;

import game.collision.AxisAlignedBox;
import game.collision.Steering;
import game.render.Vec3;
import game.terrain.ObjectManager;
import game.animation.WeaponState;
import game.engine.Frustum;
import game.engine.SceneRenderer;
import game.engine.Textures;
import game.shader.DebugValues;

import org.lwjgl.opengl.GL11;

// Placement wrapper around the voxel world.
public final class WorldController {

    private VoxelWorld world;
    private Placement placement;

    public WorldController(Vec3 worldPosition) {
        this.world = new VoxelWorld();

        // The start point sits 15 units above the terrain height at the given x and z.
        Vec3 startPos;
        (startPos = worldPosition.copy()).y = ObjectManager.getHeight(worldPosition.x, worldPosition.z) + 15.0F;
        this.placement = new Placement(startPos);
    }

    public final void update(float delta) {
        if (SceneRenderer.player != null) {
            // The eye: the ray starts there, and a ladder is reached by it or by the feet 20 below.
            Vec3 localPosition = this.toLocal(SceneRenderer.player.getEyePosition());
            Vec3 lookDirection = SceneRenderer.player.getLookDirection();
            lookDirection.rotateY(-0.0F);
            this.world.castRay(localPosition, lookDirection);
            this.world.interact(this.toLocal(SceneRenderer.player.getEyePosition()));
            this.world.update(delta);
        }
    }

    public final void render() {
        AxisAlignedBox box;
        (box = new AxisAlignedBox()).copyFrom(this.world.getBounds());
        // The bounds are in local units, so a copy is shifted to the placement before the frustum
        // test.
        box.translate(this.placement.position);
        if (Frustum.isBoxVisible(box)) {
            if (SceneRenderer.player != null) {
                DebugValues.setFlag("inside", SceneRenderer.player.insideHabitat);
            }
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, Textures.voxelTexture);
            GL11.glPushMatrix();
            GL11.glTranslatef(this.placement.position.x, this.placement.position.y, this.placement.position.z);
            GL11.glRotatef(0.0F, 0.0F, 1.0F, 0.0F);
            GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
            this.world.render();
            GL11.glPopMatrix();
        }

    }

    public final Vec3 getPosition() {
        return this.placement.position;
    }

    public final AxisAlignedBox getBounds() {
        AxisAlignedBox box;
        (box = new AxisAlignedBox()).copyFrom(this.world.getInnerBounds());
        return box;
    }

    public final WeaponState collide(WeaponState query, WeaponState result) {
        // toLocal and toWorld change the vectors they are given, so query.position is turned back
        // to scene space after the call, and the returned state's position is converted too.
        query.position = this.toLocal(query.position);
        result.position = this.toLocal(result.position);
        WeaponState collided = this.world.collide(query, result);
        query.position = this.toWorld(query.position);
        collided.position = this.toWorld(collided.position);
        return collided;
    }

    /**
     * Tests against the wider innerBounds box, with the placement position as origin.
     */
    public final boolean contains(Vec3 positionVec) {
        AxisAlignedBox box = this.getBounds();
        Vec3 origin = this.placement.position;
        return Steering.pointInBox(positionVec, box, origin, new Vec3(0.0F, 0.0F, 0.0F));
    }

    /**
     * Changes positionVec itself and returns it, so the caller's vector is altered.
     */
    private Vec3 toLocal(Vec3 positionVec) {
        positionVec.subtract(this.placement.position);
        positionVec.rotateY(-0.0F);
        return positionVec;
    }

    private Vec3 toWorld(Vec3 positionVec) {
        positionVec.rotateY(0.0F);
        positionVec.add(this.placement.position);
        return positionVec;
    }

    public final Placement getPlacement() {
        return this.placement;
    }

}
