/*
 * Owns 200 sparks, updating each one and drawing them as billboards with the spark texture at
 * scale 1.25.
 */
package game.effects;

import game.effects.particles.BillboardState;
import game.effects.particles.Spark;
import game.engine.Textures;

import static org.lwjgl.opengl.GL11.*;

public final class SparkField
{
	private Spark[] sparks = new Spark[200];
	
	public SparkField()
	{
		for (int i = 0; i < sparks.length; i++)
			sparks[i] = new Spark();
	}
	
	public final void update(float delta)
	{
		for (int s = 0; s < sparks.length; s++)
			sparks[s].update(delta);
	}
	
	public final void render()
	{
		// begin and end bracket all the spark draws, so billboard state is set once for the whole
		// batch.
		BillboardState.begin();
		
		glBindTexture(GL_TEXTURE_2D, Textures.sparkTexture);
		
		for (int x = 0; x < sparks.length; x++)
			sparks[x].render(1.25f);
		
		BillboardState.end();
	}
}
