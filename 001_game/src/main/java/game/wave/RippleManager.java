/*
 * Keeps two lists of ripples, ring and band, and runs them each frame: update moves every ripple,
 * spawns new groups on a timer, then drops dead ones from the back of each list. While
 * CreatureManager reports a selection, every ripple is reset and spawning is held. render calls
 * each kind's beginRender before drawing that batch. collideAll tests every ripple against the
 * given segments and, when the merged damage is positive, pushes all ripples away from the merged
 * knockback point.
 */
package game.wave;

import game.combat.damage.Damage;
import game.creature.CreatureManager;
import game.shader.DebugValues;
import game.engine.Camera;
import game.render.Vec3;
import game.render.Vector2;
import game.terrain.ObjectManager;

import java.util.ArrayList;

import org.lwjgl.opengl.GL11;

public final class RippleManager {
	
	// Ripple objects
	private ArrayList ringWaves = new ArrayList();
	private ArrayList bandWaves = new ArrayList();
	
	private float spawnTimer;
	private static float spawnInterval = 14f;
	
	public RippleManager(){
		
		// Starting full means the first update without a selection spawns a group at once.
		spawnTimer = spawnInterval;
	}
	
	public static void loadAssets(){
		
		RingRipple.loadAssets();
		BandRipple.loadAssets();
	}
	
	final public void update(float dt) {
		
		// Update wave objects
		for( int w=0; w<ringWaves.size(); w++)
			((Ripple) ringWaves.get(w)).update(dt);
		
		for( int w=0; w<bandWaves.size(); w++)
			((Ripple) bandWaves.get(w)).update(dt);
		
		if( CreatureManager.hasSelection() ) {
			
			// While something is selected reset all waves and restart the spawn timer
			for( int w=0; w<ringWaves.size(); w++)
				((Ripple) ringWaves.get(w)).reset();
			
			for( int w=0; w<bandWaves.size(); w++)
				((Ripple) bandWaves.get(w)).reset();
			
			spawnTimer = spawnInterval;
		}
		else {
			// Decide if time to spawn new wave objects
			spawnTimer += dt;

			if( spawnTimer >= spawnInterval) {
				// Taking off the interval plus up to 5 extra seconds leaves the timer at or below
				// zero, so gaps run about 14 to 19 seconds; e.g. 14.01 minus (14 + 3) gives -2.99.
				spawnTimer -= spawnInterval + (Math.random() * 5f);

				// Which side of heightmap are we spawing from?
				float ringDirection = (float) (Math.random() * Math.PI * 2f);
				Vector2 dir = new Vector2(Math.cos(ringDirection), Math.sin(ringDirection));
				
				// Modify direction by up to 45 degrees
				float offsetDegrees = (((float) Math.random()) - 0.5f) * 90f;
				
				// A unit vector from the camera yaw turned by up to 45 degrees either way; groups
				// are placed along its negation, past the load radius, and are handed this vector
				// as their heading.
				Vector2 angle = new Vector2(Math.sin(Math.toRadians(Camera.getYaw() + offsetDegrees)), 
												Math.cos(Math.toRadians(Camera.getYaw() + offsetDegrees)));
				
				// Pick from the three
				int randSelect = (int) (Math.random() * 3f);
				
				// Values 0 to 2 give ring groups one chance in three and band groups two.
				switch( randSelect ){
				
					case 0 :
						
						// Create random objects in the ring
						int b;
						// Six ring ripples spread over a 250 by 250 patch, 250 units beyond the
						// load radius.
						for( b=0; b<6; b++ ){
							
							Vec3 spawnPosition = Camera.getPosition().plus(new Vec3(-angle.x * (ObjectManager.loadRadius + 250), 0, -angle.y * (ObjectManager.loadRadius + 250)));
							spawnPosition.add(new Vec3(Math.random()*250, 0, Math.random()*250));
							spawnPosition.y = ObjectManager.getHeight(spawnPosition.x, spawnPosition.z) + 250;
							
							ringWaves.add(new RingRipple(spawnPosition, angle));
						}
						
						break;
					
					case 1 :
					case 2 :
						
						// Band (two of the three chances)
						for( b=0; b<50; b++ ){
							
							// Fifty band ripples packed into a 40 by 40 patch, only 40 beyond the
							// load radius.
							Vec3 spawnPosition = Camera.getPosition().plus(new Vec3(-angle.x * (ObjectManager.loadRadius + 40), 0, -angle.y * (ObjectManager.loadRadius + 40)));
							spawnPosition.add(new Vec3(Math.random()*40, 0, Math.random()*40));
							spawnPosition.y = ObjectManager.getHeight(spawnPosition.x, spawnPosition.z) + 250;
							
							bandWaves.add(new BandRipple(spawnPosition, angle));
						}
						
						break;
						
				}
				
				
				
			}
		}
		
		// Remove dead waves
		for( int w=ringWaves.size()-1; w>=0; w--)
		{
			// Walking backwards keeps each remove from shifting an element not yet checked.
			if( ((Ripple) ringWaves.get(w)).isDead() )
				ringWaves.remove(w);
		}
		
		for( int w=bandWaves.size()-1; w>=0; w--)
		{
			if( ((Ripple) bandWaves.get(w)).isDead() )
				bandWaves.remove(w);
		}
		
	}
	
	final public void render() {
		
		GL11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		
		// Render all waves
		RingRipple.beginRender();
		
		for( int w=0; w<ringWaves.size(); w++)
			((Ripple) ringWaves.get(w)).render();
		
		BandRipple.beginRender();
		
		for( int w=0; w<bandWaves.size(); w++)
			((Ripple) bandWaves.get(w)).render();
		
		// Shader debug values are set back to zero once both batches are drawn.
		DebugValues.set("axis", new Vec3(0,0,0));
		DebugValues.set("wave", new Vec3(0,0,0));
		DebugValues.set("offset", 0d);
		
	}
	
	final public Damage collideAll(ArrayList testAgainst, Damage collideDamage) {
		
		Damage combined = new Damage();

		for( int w=ringWaves.size()-1; w>=0; w--)
			combined.merge(((Ripple) ringWaves.get(w)).collideWith(testAgainst, collideDamage));
		
		for( int w=bandWaves.size()-1; w>=0; w--)
			combined.merge(((Ripple) bandWaves.get(w)).collideWith(testAgainst, collideDamage));
		
		// One shared knockback point pushes every ripple, and the doubled speed comes from
		// pushAway with flying set.
		if( combined.getAmount() > 0 ) {
			
			for( int w=0; w<ringWaves.size(); w++)
				((Ripple) ringWaves.get(w)).pushAway(combined.getKnockback(), true);
			
			for( int w=0; w<bandWaves.size(); w++)
				((Ripple) bandWaves.get(w)).pushAway(combined.getKnockback(), true);
		}
		
		return combined;
	}
}
