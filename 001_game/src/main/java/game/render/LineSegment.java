/*
 * Holds two Vec3 endpoints by reference and derives length and unit direction from them; copy and
 * clone duplicate both endpoints.
 */
package game.render;

public final class LineSegment
{
	public Vec3 start;
	public Vec3 end;

	public LineSegment(Vec3 p_start, Vec3 p_end)
	{
		start = p_start;
		end   = p_end;
	}
	public final float getLength()
	{
		return end.distance(start);
	}
	public final Vec3 direction()
	{
		Vec3 direction = end.minus(start);
		direction.normalize();
		return direction;
	}

	public final LineSegment copy()
	{
		return new LineSegment(start.copy(), end.copy());
	}
	@Override
	public final Object clone()
	{
		return copy();
	}
}
