/*
 * Tracks an energy pool that drain lowers and isEmpty tests against zero.
 */
package game.dash;

import game.render.Vec3;

public class Dasher
{
	private float energy = 25.0f;

	public Dasher(final Vec3 startPos, final float startAngle)
	{
	}

	public final void drain(final float amount)
	{
		// Each unit drained costs 80 energy, so the starting 25 runs out after 0.3125 units.
		energy -= amount * 80.0f;
	}

	public final boolean isEmpty()
	{
		if (energy <= 0.0f)
		{
			return true;
		}
		return false;
	}
}
