/*
 * Mutable pair of integer coordinates, held in public fields.
 */
package game.render;

public final class Point2i
{
	public int x;
	public int y;

	public Point2i(int xPoint, int yPoint)
	{
		x = xPoint;
		y = yPoint;
	}
}
