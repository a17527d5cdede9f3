/*
 * Draws one vertical light band on a circle around the camera. Its alpha pulses with a cosine
 * phase and is capped by the day cycle's night factor, and the band jumps to a new spot on the
 * circle only while it is nearly invisible.
 */
package game.effects;

import game.engine.Camera;
import game.render.Vec3;

import static org.lwjgl.opengl.GL11.*;

public final class Streak
{
	private float height;
	private float width;
	private float randomOffset;
	private float alpha;
	private Vec3 position;
	private float pitch;
	private float roll;
	private float radius;
	private float yaw;
	private Vec3 anchor;
	private Vec3 tint;
	
	public Streak(float height, float width, float radius, float pitch, float roll, Vec3 anchor)
	{
		this.height = height;
		
		this.width = width;
		
		this.radius = radius;
		
		// The pitch, roll and anchor arguments are ignored; fixed values are used instead
		this.pitch = -15.0f;
		this.roll = -15.0f;
		
		this.anchor = null;
		
		tint = new Vec3(1.0f, 1.0f, 1.0f);
		
		// yaw is passed straight to cos and sin, so the start point is radius units from the
		// camera horizontally and 100 above it.
		this.yaw = (float) (Math.random() * 360.0);
		this.randomOffset = (float) (Math.random() * 360.0);
		
		position = Camera.getPosition()
				.plus(new Vec3(radius * Math.cos(yaw), 100, radius * Math.sin(yaw)));
		
		alpha = (float) (Math.cos(randomOffset) + 1) / 2;
	}
	
	public final void update(float delta)
	{
		
		randomOffset += delta;
		if (randomOffset > Math.PI * 2.0)
			randomOffset -= Math.PI * 2.0;
		
		alpha = (float) (Math.cos(randomOffset) + 1) / 2;
		
		// Alpha peaks at 0.4; phase π/2 gives 0.5 / 2.5 = 0.2 before the night cap.
		alpha = alpha / 2.5f;
		
		alpha = Math.min(alpha, DayCycle.getNightFactor());
		
		// Below 0.02 render skips the streak, so the move back onto the circle, now at camera
		// height, cannot be seen.
		if (alpha < 0.02f)
		{
			if (anchor == null)
			{
				position = Camera.getPosition()
						.plus(new Vec3(radius * Math.cos(yaw), 0, radius * Math.sin(yaw)));
			}
			else
			{
				position = anchor
						.plus(new Vec3(radius * Math.cos(yaw), 0, radius * Math.sin(yaw)));
			}
		}
	}
	
	public final void render()
	{
		if (alpha <= 0.02f)
			return;
		
		glPushMatrix();
		
		glTranslatef(position.x, position.y, position.z);
		
		glRotatef(pitch, 1, 0, 0);
		glRotatef(roll, 0, 0, 1);
		glRotatef(Camera.getYaw(), 0, 1, 0);
		
		glBegin(GL_QUADS);
		
		// The two quads share a middle edge at height/2 with full alpha and fade to zero at the
		// base and at the top, giving a band twice width wide.
		glTexCoord2f(0, 0);
		glColor4f(tint.x, tint.y, tint.z, alpha);
		glVertex3f(-width, height / 2, 0);
		
		glTexCoord2f(0, 1);
		glColor4f(tint.x, tint.y, tint.z, 0);
		glVertex3f(-width, 0, 0);
		
		glTexCoord2f(1, 1);
		glColor4f(tint.x, tint.y, tint.z, 0);
		glVertex3f(width, 0, 0);
		
		glTexCoord2f(1, 0);
		glColor4f(tint.x, tint.y, tint.z, alpha);
		glVertex3f(width, height / 2, 0);
		
		glTexCoord2f(0, 0);
		glColor4f(tint.x, tint.y, tint.z, alpha);
		glVertex3f(-width, height / 2, 0);
		
		glTexCoord2f(0, 1);
		glColor4f(tint.x, tint.y, tint.z, 0);
		glVertex3f(-width, height, 0);
		
		glTexCoord2f(1, 1);
		glColor4f(tint.x, tint.y, tint.z, 0);
		glVertex3f(width, height, 0);
		
		glTexCoord2f(1, 0);
		glColor4f(tint.x, tint.y, tint.z, alpha);
		glVertex3f(width, height / 2, 0);
		
		glEnd();
		
		glPopMatrix();
	}
	
}
