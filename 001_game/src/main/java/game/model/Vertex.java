package game.model;

import game.render.Vec3;
import game.render.Vector2;

/**
 * One corner of a quad: a position and its texture coordinates.
 */
public final class Vertex
{
	public Vec3 position;
	public Vector2 texCoord;

	public Vertex(Vec3 p_position, Vector2 p_texCoord)
	{
		position = p_position;
		texCoord = p_texCoord;
	}
}
