/*
 * Two-component vector kept in a Vec3 whose z every constructor sets to 0; copy, clone and plus
 * return new Vector2 objects.
 */
package game.render;

public final class Vector2 extends Vec3
{
	public Vector2()
	{
		super(0,0,0);
	}
	public Vector2(int p_x, int p_y)
	{
		super(p_x, p_y, 0);
	}
	public Vector2(float p_x, float p_y)
	{
		super(p_x, p_y, 0);
	}
	public Vector2(double p_x, double p_y)
	{
		super(p_x, p_y, 0);
	}

	public final Vector2 copy2()
	{
		return new Vector2(x, y);
	}

	public final Vector2 plus(Vector2 p_value)
	{
		return new Vector2(x + p_value.x, y + p_value.y);
	}
	public final Vector2 toPercent(float p_value)
	{
		return new Vector2(x * 100, y * 100);
	}

	/**
	 * Gives the angle from the positive x axis in radians, from 0 up to 2π. acos yields 0 to π and
	 * negative y mirrors it, so (0, -1) gives 3π/2.
	 */
	public final float angle()
	{
		Vector2 normal = new Vector2(x, y);
		normal.normalize();
			
		float angle = (float)Math.acos(normal.x);
		if(normal.y < 0.0f){ angle = 6.2831855f - angle; }
		return angle;
	}

	@Override
	public final Vec3 copy()
	{
		return copy2();
	}
	@Override
	public final Object clone()
	{
		return copy2();
	}
}
