/*
 * Spawns a set of clouds that all start at one position and head in directions jittered around one
 * base direction. Each update advances every cloud, render draws them with the cloud texture and
 * depth writes off, and the group expires after three units of accumulated delta.
 */
package game.effects;

import game.effects.particles.Cloud;
import game.engine.Textures;
import game.render.Vec3;

import static org.lwjgl.opengl.GL11.*;

public final class CloudGroup
{
	private Cloud[] clouds;
	private float age = 0;
	private float maxAge = 3.0f;
	private static float drawScale = 40.0f;
	
	public CloudGroup(Vec3 position, Vec3 direction, float maxSize, int count)
	{
		clouds = new Cloud[count];
		
		direction.normalize();
		
		for (int p = 0; p < count; p++)
		{
			Vec3 cloudDir = direction.copy();
			
			// Each angle is drawn from [-22.5, 22.5); only the Z angle is converted from degrees
			// to radians before rotating.
			float xRotAngle = ((float) Math.random() * 45.0f) - 22.5f;
			float yRotAngle = ((float) Math.random() * 45.0f) - 22.5f;
			float zRotAngle = ((float) Math.random() * 45.0f) - 22.5f;
			
			cloudDir.rotateX(xRotAngle);
			cloudDir.rotateY(yRotAngle);
			cloudDir.rotateZ(zRotAngle * 3.14159265359f / 180.0f);
			
			clouds[p] = new Cloud(position, cloudDir, maxSize, 1 + (float) Math.random());
		}
	}
	
	public final void update(float delta)
	{
		age += delta;
		for (int t = 0; t < clouds.length; t++)
		{
			clouds[t].update(delta);
		}
	}
	
	public final void render()
	{
		glDepthMask(false);
		glBindTexture(GL_TEXTURE_2D, Textures.cloudTexture);
		for (int k = 0; k < clouds.length; k++)
		{
			clouds[k].render(drawScale);
		}
		Cloud.endRendering();
	}
	
	public final boolean isExpired()
	{
		return(age >= maxAge);
	}
}
