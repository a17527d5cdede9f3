/*
 * Keeps 280 dust billboards around the camera. update pulls far particles back toward the camera
 * and sets each one's alpha from its horizontal distance. render draws them tinted by the fog
 * colour with a slowly pulsing size.
 */
package game.effects;

import game.effects.particles.BillboardState;
import game.effects.particles.Dust;
import game.engine.Camera;
import game.engine.Textures;
import game.engine.Timer;
import game.render.QuadRenderer;
import game.render.Vec3;

import static org.lwjgl.opengl.GL11.*;

public final class DustField
{
	
	private Dust[] dust = new Dust[280];
	
	public DustField()
	{
		for (int i = 0; i < dust.length; i++)
			dust[i] = new Dust();
	}
	
	public final void update(float delta)
	{
		for (int d1 = 0; d1 < dust.length; d1++)
		{
			float dist;
			Dust dust = this.dust[d1];
			
			// Beyond 800 units a particle respawns; between 400 and 800 it is moved to exactly 400
			// units from the camera, along camera position minus its position.
			if ((dist = dust.position.distance(Camera.getPosition())) > 800.0f)
			{
				dust.respawn(Camera.getPosition());
			}
			else if (dist > 400.0f)
			{
				Vec3 dirToDust = Camera.getPosition().minus(dust.position);
				dirToDust.normalize();
				dust.position = Camera.getPosition().plus(dirToDust.scaled(400.0f));
			}
			
			// Horizontal distance fades alpha in from 50 to 190 and out from 260 to 400: 120 gives
			// 0.25, 330 gives 0.25, and 220 gives 0.5.
			if ((dist = dust.position.toXZ().distance(Camera.getPosition().toXZ())) - 50.0f < 140)
				dust.alpha = 0.5f * (dist - 50.0f) / 140;
			else if ((400.0f - dist) < 140)
				dust.alpha = 0.5f * (400.0f - dist) / 140;
			else
				dust.alpha = 0.5f;
		}
	}
	
	public final void render()
	{
		float size, rand;
		Vec3 color = DayCycle.getFogColor().plusValues(0.5f, 0.5f, 0.5f);
		
		BillboardState.begin();
		glBindTexture(GL_TEXTURE_2D, Textures.dustTexture);
		
		for (int dust = 0; dust < this.dust.length; dust++)
		{
			Dust dust2 = this.dust[dust];
			size = 60.0f + (((float) Math.cos((Timer.elapsedMs / 1000.0f) + dust) * 60.0f) * 0.08f);
			rand = dust2.position.x + dust2.position.y + dust2.position.z;
			
			glPushMatrix();
			
			glColor4f(color.x, color.y, color.z, dust2.alpha);
			glTranslatef(dust2.position.x, dust2.position.y, dust2.position.z);
			Camera.lookAt(dust2.position);
			glRotatef(rand, 0.0f, 0.0f, 1.0f);
			glScalef(size + (rand % 20.0f), size + (rand % 20.0f), 0.0f);
			QuadRenderer.draw();
			
			glPopMatrix();
		}
		
		BillboardState.end();
	}
}
