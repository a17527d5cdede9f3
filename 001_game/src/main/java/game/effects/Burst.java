/*
 * Animates a short-lived effect of seven puff sprites scattered at random around a fixed origin.
 * update advances the age and fades every puff together, render draws them with depth writes off,
 * and isExpired reports when the age reaches the shared lifetime.
 */
package game.effects;

import game.effects.particles.Cloud;
import game.effects.particles.Puff;
import game.engine.Textures;
import game.render.Vec3;

import static org.lwjgl.opengl.GL11.*;

public final class Burst
{
	private Puff[] sprites;
	private float age = 0.0f;
	private Vec3 origin;
	private static float lifetime = 8.0f;
	
	public Burst(Vec3 origin, int particles)
	{
		this.origin = origin.copy();
		
		sprites = new Puff[7];
		
		for ( int l = 0; l < 7; l++)
		{
			sprites[l] = new Puff(
					origin.plus(new Vec3(Math.random() - 0.5, Math.random() - 0.5, Math.random() - 0.5).scaled(4.0f)), 0.5f);
		}
	}
	
	public final void update(float delta)
	{
		age += delta;
		
		for (int i = 0; i < sprites.length; i++)
		{
			// Linear fade from 0.5 down to 0: with lifetime 8, age 4 gives 0.25.
			sprites[i].alpha = 0.5f - ((age / lifetime) * 0.5f);
		}
	}
	
	public final void render()
	{
		glDepthMask(false);
		
		glBindTexture(GL_TEXTURE_2D, Textures.puffTexture);
		
		for (int u = 0; u < sprites.length; u++)
		{
			sprites[u].render();
		}
		Cloud.endRendering();
	}
	
	public final boolean isExpired()
	{
		return(age >= lifetime);
	}
	
	public final Vec3 getOrigin()
	{
		return origin;
	}
}
