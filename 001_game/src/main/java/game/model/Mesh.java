package game.model;

import java.nio.FloatBuffer;
import java.util.ArrayList;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

/**
 * A list of quads, four Vertex objects each, drawn with client-side vertex arrays. The list is
 * copied, so the caller may clear its own. The arrays are filled by build(); reset() drops them so
 * the next draw reads the vertices again.
 */
public final class Mesh
{
	private ArrayList vertices;
	private FloatBuffer positions = null;
	private FloatBuffer texCoords = null;
	private int count = 0;

	public Mesh(ArrayList p_vertices)
	{
		this(p_vertices, false);
	}
	/**
	 * With p_deferred the arrays are filled on build() or on the first draw, so the vertices may
	 * still change until then.
	 */
	public Mesh(ArrayList p_vertices, boolean p_deferred)
	{
		vertices = new ArrayList(p_vertices);
		if(!p_deferred) build();
	}

	public final void build()
	{
		count = vertices.size();
		positions = BufferUtils.createFloatBuffer(count * 3);
		texCoords = BufferUtils.createFloatBuffer(count * 2);
		for(int i = 0; i < count; i++)
		{
			Vertex v = (Vertex)vertices.get(i);
			positions.put(v.position.x).put(v.position.y).put(v.position.z);
			texCoords.put(v.texCoord.x).put(v.texCoord.y);
		}
		positions.flip();
		texCoords.flip();
	}

	public final void reset()
	{
		positions = null;
		texCoords = null;
	}

	public final void draw()
	{
		if(positions == null) build();
		if(count == 0) return;
		GL11.glEnableClientState(GL11.GL_VERTEX_ARRAY);
		GL11.glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
		GL11.glVertexPointer(3, 0, positions);
		GL11.glTexCoordPointer(2, 0, texCoords);
		GL11.glDrawArrays(GL11.GL_QUADS, 0, count);
		GL11.glDisableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
		GL11.glDisableClientState(GL11.GL_VERTEX_ARRAY);
	}
}
