package game.food;

import game.shader.DebugValues;
import game.engine.Camera;
import game.engine.SceneRenderer;
import game.engine.Textures;
import game.engine.Timer;
import game.item.ItemStack;
import game.item.ItemType;
import game.render.QuadRenderer;
import game.render.Vec3;
import game.scene.SoundManager;
import game.terrain.ObjectManager;

import org.lwjgl.opengl.GL11;

/**
 * A pickup that falls to the ground and, after a 1 s cooldown, is pulled toward the world position
 * within 60 units and collected within 10. It expires after 60 s regardless.
 */
public final class FoodItem {

	private ItemType type;
	private Vec3 position;
	private Vec3 velocity;
	
	// Food flashes get sucked up when close and die after set time, like projectiles
	private float life;
	
	// Cute offset for the bobbing effect
	private float phase;
	
	// Delay before it can be picked up
	private float cooldown;
	
	public FoodItem(Vec3 spawnPoint, ItemType forType ){
		
		type = forType;
		position = spawnPoint.copy();
		
		// Random horizontal scatter of up to ±50 units/s on x and z.
		velocity = new Vec3( (Math.random() - 0.5) * 100, 0, (Math.random() - 0.5) * 100 );
		
		life = 60.0f;
		phase = (float) (Math.random() * Math.PI * 2);
		cooldown = 1.0f;
	}
	
	final public void update(float dt){
		
		// Slowly die
		life -= dt;
		
		// Wait a bit before you get sucked towards the hero
		if( cooldown > 0 )
			cooldown -= dt;
		
		// Check for ground collision
		float groundHeight = ObjectManager.getInterpolatedHeight(position.x, position.z);
		
		// If above ground accelerate to it
		if( position.y > groundHeight ){
			
			// Accelerates along gravity at 120 units/s² while airborne. Drag divides x and
			// z by 1+2dt, about 3% per frame at dt 0.016.
			velocity.add(SceneRenderer.gravity.scaled(dt * 120));
			velocity.x /= 1.0f + dt * 2;
			velocity.z /= 1.0f + dt * 2;

		}
		// Else stay on ground and have 0 velocity
		else{
		
			// On or below ground it snaps to the surface and stops, so the scatter velocity only
			// acts while airborne.
			velocity = new Vec3();
			position.y = groundHeight;
		}
		
		// Check for collision with the player to be sucked into self
		if( cooldown <= 0 ){
			
			float dist = position.distance(SceneRenderer.player.getFootPosition());
			if( dist < 60 ){
				velocity = SceneRenderer.player.getFootPosition().minus(position);
				velocity.normalize();
				
				if( dist > 10 ) {
					// Pull grows as it nears. At dist 50 and dt 0.016 the speed is 32, moving it
					// about 0.5 units this frame.
					velocity.scale(100000.0f/dist * dt);
				}
				else {
					// Zero life makes isDead true, so the owner can drop it after this pickup.
					life = 0;
					SceneRenderer.player.addItem(new ItemStack( type ));
					SoundManager.playSoundAtVolumeAndPitch(SoundManager.sfxGrab, null, 0.8f, 0.3f);
				}
			}
		}
		
		// Advance position by velocity
		position.add(velocity.scaled(dt));
	}
	
	final public void render(){
		
		// Draw as an emissive billboard
		DebugValues.set("emissive", true);
		
		// Depth writes are off so the billboard doesn't hide what is drawn after it. They are
		// restored at the end.
		GL11.glDepthMask(false);
		
		switch( type ){
			case FISH_SMALL :

				GL11.glBindTexture(GL11.GL_TEXTURE_2D, Textures.fishSmall);

				break;
				
			case FISH_BIG :
				
				GL11.glBindTexture(GL11.GL_TEXTURE_2D, Textures.fishBig);
				
				break;

			case FERTILIZER :

				GL11.glBindTexture(GL11.GL_TEXTURE_2D, Textures.fertilizer);

				break;
				
			case SEAWEED :

				GL11.glBindTexture(GL11.GL_TEXTURE_2D, Textures.seaweed);

				break;
		}
		
		// Billboard facing the camera, bobbing up and down
		GL11.glPushMatrix();
		// Bobs ±1 unit around 10 above its position, one cycle every 2π seconds. Phase staggers
		// the items.
		GL11.glTranslatef(position.x, position.y + 10 + (float) Math.cos((Timer.elapsedMs / 1000.0f) + phase), position.z);
		
		Camera.applyRotation();
		
		GL11.glScalef(8.0f,8.0f,8.0f);
		
		QuadRenderer.draw();

		GL11.glPopMatrix();
		
		GL11.glDepthMask(true);
		
		DebugValues.set("emissive", false);
		
	}
	
	final public boolean isDead() {
		
		if( life <= 0 )
			return true;
		else
			return false;
		
	}
}
