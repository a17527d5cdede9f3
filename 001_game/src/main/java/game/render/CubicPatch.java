package game.render;

/**
 * One cubic piece of a height curve: c0 + c1*t + c2*t^2 + c3*t^3.
 */
public final class CubicPatch
{
	public float c0, c1, c2, c3;

	public final float evaluate(float t)
	{
		return ((c3 * t + c2) * t + c1) * t + c0;
	}
}
