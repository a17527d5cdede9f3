package game.effects.particles;

import game.render.Vec3;

/**
 * One dust mote of the dust field, which moves and draws it.
 */
public final class Dust
{
	public Vec3 position;
	public float alpha = 0f;

	public Dust()
	{
		respawn(new Vec3());
	}

	/** Puts the mote at random within 400 units of the centre on each axis. */
	public final void respawn(Vec3 p_centre)
	{
		position = p_centre.plus(new Vec3(Math.random() - 0.5, Math.random() - 0.5, Math.random() - 0.5).scaled(800f));
	}
}
