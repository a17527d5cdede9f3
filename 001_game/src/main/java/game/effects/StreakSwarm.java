/*
 * Creates twelve streaks and updates and draws them as a group. Each streak's circle radius is the
 * view distance at construction minus up to 100, so the DayCycle state at that moment sets the
 * ring size.
 */
package game.effects;

import game.engine.Textures;
import game.shader.DebugValues;

import java.util.ArrayList;

import static org.lwjgl.opengl.GL11.*;

public final class StreakSwarm
{
	
	private ArrayList streaks = new ArrayList();
	private static int streakCount = 12;
	private static float streakHeight = 1000.0f;
	private static float streakWidth = 20.0f;
	
	public StreakSwarm()
	{
		for ( int i = 0; i < streakCount; i++)
		{
			streaks.add(new Streak(
					streakHeight,
					streakWidth,
					DayCycle.getViewDistance() - (float) (Math.random() * 100), -15.0f, -15.0f, null));
		}
	}
	
	public final void update(float delta)
	{
		for ( int w = 0; w < streaks.size(); w++)
			((Streak) streaks.get(w)).update(delta);
	}
	
	public final void render()
	{
		DebugValues.setFlag("directColor", true);
		// Depth writes and face culling are turned off so the quads neither hide each other nor
		// vanish when seen from behind; both are re-enabled afterwards.
		glDepthMask(false);
		glDisable(GL_CULL_FACE);
		
		glBindTexture(GL_TEXTURE_2D, Textures.streakTexture);
		
		for ( int l = 0; l < streaks.size(); l++)
			((Streak) streaks.get(l)).render();
		
		DebugValues.setFlag("directColor", false);
		glDepthMask(true);
		glEnable(GL_CULL_FACE);
	}
	
}
