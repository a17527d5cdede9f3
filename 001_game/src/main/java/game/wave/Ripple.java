package game.wave;

import game.collision.AxisAlignedBox;
import game.collision.Steering;
import game.combat.damage.Damage;
import game.effects.EffectManager;
import game.engine.Camera;
import game.engine.SceneRenderer;
import game.food.FoodItem;
import game.item.ItemType;
import game.render.LineSegment;
import game.render.Vec3;
import game.render.Vector2;
import game.terrain.ObjectManager;
import game.world.WorldController;

import java.util.ArrayList;

/**
 * Base for waves that glide over the heightmap, get shoved by world entities and by hits, and lose
 * energy on collisions until they are removed.
 */
public abstract class Ripple {
	
	// ------------------------------------
	// Attributes
	// ------------------------------------
	
	// The position of the ripple in 3D world space
	protected Vec3 position;
	/**
	 * This holds the last smoothed movement direction, not a position. It stays
	 * null until the first update finishes.
	 */
	protected Vec3 lastMove;
	protected Vec3 rotation = new Vec3();
	
	// The direction the ripple travels in on the xz plane
	protected Vector2 direction;
	
	// The speed of the ripple (in units/sec)
	protected float speed;
	
	// The height above the heightmap that the ripple travels at
	protected float heightOffset;

	protected float energy = 1;
	protected AxisAlignedBox probe;
	
	// ------------------------------------
	// Methods
	// ------------------------------------
	
	final public void update(float dt) {
		
		// Move in the correct direction
		Vec3 move = new Vec3(direction.x*speed*dt, 0, direction.y*speed*dt);
		Vec3 pushedPos = position.plus(move);
		
		// Adjust pushedpos to heightmap level
		pushedPos.y = ObjectManager.getHeight(pushedPos.x, pushedPos.z) + heightOffset;
		
		// Handle entity collision
		if( SceneRenderer.entities != null ){
			for( int w=0; w<SceneRenderer.entities.size(); w++ ){
				WorldController curWorld = (WorldController) SceneRenderer.entities.get(w);
				if( !curWorld.contains(position) )
					continue;
				
				pushAway(curWorld.getPlacement().position, false);
			}
		}

		// Adjust movement vec to heightmap level
		move = pushedPos.minus(position);
		// Normalized so the blend below mixes directions, 5% new and 95% old. The step length then
		// comes only from speed*dt.
		move.normalize();
		
		// Add a bit of smoothing if we've already updated
		if( lastMove != null )
			move = move.scaled(0.05f).plus(lastMove.scaled(0.95f));
		
		// Move a little bit
		position.add(move.scaled(speed*dt));
		
		// Notify the subclass once a previous movement exists
		if( lastMove != null )
			onMove();
		
		// Save last movement direction
		lastMove = move.copy();
	}
	
	final public boolean isDead() {
		
		// If energy is 0 then remove
		if( energy <= 0 )
			return true;
		
		// If we get further away from the camera xz position than one and a half times the radius, remove
		Vector2 xz = new Vector2(position.x, position.z);
		
		Vector2 cameraXZ = new Vector2(Camera.getPosition().x, Camera.getPosition().z);
		
		// Distance is measured on the xz plane only, so height never keeps a ripple alive. With
		// loadRadius 400 the cutoff is 600.
		if( xz.distance(cameraXZ) > ObjectManager.loadRadius * 1.5f )
			return true;
		
		// Otherwise keep it
		return false;
		
	}
	
	
	/**
	 * Each flying push doubles speed, so repeated hits compound it until reset sets it back to
	 * 200.
	 */
	final public void pushAway(Vec3 relative, boolean flying) {
		
		// When pushed by a hit, speed the ripple up
		if( flying )
			speed *= 2f;
		
		direction = new Vector2(position.x - relative.x, position.z - relative.z);
		direction.normalize();
	}
	
	
	final public void reset() {
		
		// Just reset - speed and direction based on cam position
		speed = 200f;
		// Aims the wave straight away from the camera on the xz plane.
		direction = new Vector2(position.x - Camera.getPosition().x, position.z - Camera.getPosition().z);
		direction.normalize();
	}
	
	// Rendering is left to the subclasses
	public abstract void render();
	protected abstract void onMove();

	final public Damage collideWith(ArrayList testAgainst, Damage collideDamage) {
		
		Damage intersect = new Damage();
		boolean hit = false;
		
		for( int i=0; i<testAgainst.size(); i++ ) {

			if( Steering.segmentHitsBox((LineSegment) testAgainst.get(i), probe, position, rotation) ) {
				hit = true;
				intersect.setKnockback(((LineSegment) testAgainst.get(i)).start);
			}
		}

		if( hit ) {
			
			// Combine damage for push back and drain energy
			intersect.merge(collideDamage);
			// Energy starts at 1, so with damage 0.4 the third hit leaves -0.2.
			energy -= collideDamage.getAmount();
			
			// Only a strictly negative result drops the fish as food. Landing exactly on 0 still
			// makes isDead true, but drops nothing.
			if( energy < 0 )
			{
				energy = 0;
				EffectManager.addFoodItem(new FoodItem(position, ItemType.FISH_SMALL));
			}
		}
		
		// Without a hit this is a fresh Damage with nothing merged into it.
		return intersect;
	}
}
