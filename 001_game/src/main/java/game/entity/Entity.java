/*
 * Base for world objects with a position and a hitbox. Subclasses supply per-frame update, drawing
 * and collision sweeps.
 */
package game.entity;

import game.animation.WeaponState;
import game.collision.AxisAlignedBox;
import game.engine.Frustum;
import game.engine.SceneRenderer;
import game.render.Vec3;
import game.terrain.ObjectManager;

public abstract class Entity {
	protected Vec3 position;
	protected AxisAlignedBox hitbox;
	
	public final void renderIfVisible()
	{
		// Draws nothing until a player exists. After that, an entity draws only when it is within
		// the load radius of the player's feet and its hitbox passes the frustum test.
		if (SceneRenderer.player != null) {
			if (SceneRenderer.player.getFootPosition().distance(this.position) < ObjectManager.loadRadius && Frustum.isBoxVisible(this.hitbox))
			{
				render();
			}
		}
	}
	
	public abstract void update(float delta);
	public abstract void render();
	public abstract WeaponState sweep(WeaponState start, WeaponState end);
	
	public final Vec3 getPosition() {return this.position;}
}
