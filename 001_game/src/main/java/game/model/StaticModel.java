package game.model;

import game.render.Vec3;
import game.terrain.TerrainChunk;

import java.nio.FloatBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

/**
 * A static triangle mesh: a model read by ModelLoader, or the ground of one terrain chunk made by
 * build(). Texture coordinates have two components for models and three for the ground, whose
 * third picks the layer of the 3D terrain textures.
 */
public final class StaticModel
{
	float[] positions;
	float[] texCoords;
	float[] normals;
	private int texSize = 2;
	private FloatBuffer positionBuffer = null;
	private FloatBuffer texBuffer = null;
	private FloatBuffer normalBuffer = null;

	/** An empty mesh, filled later by build(). */
	public StaticModel()
	{
	}
	public StaticModel(float[] p_positions, float[] p_texCoords, float[] p_normals)
	{
		positions = p_positions;
		texCoords = p_texCoords;
		normals = p_normals;
	}

	/**
	 * Two triangles per grid square of the chunk, in chunk-local coordinates. The texture repeats
	 * every 64 world units and its layer is the kind of the tile.
	 */
	public final void build(TerrainChunk p_chunk)
	{
		int n = TerrainChunk.DIVISIONS, step = TerrainChunk.STEP;
		positions = new float[n * n * 18];
		texCoords = new float[n * n * 18];
		normals = new float[n * n * 18];
		int[] corners = {0, 0, 0, 1, 1, 1, 0, 0, 1, 1, 1, 0};
		int k = 0;
		for(int i = 0; i < n; i++)
		{
			for(int j = 0; j < n; j++)
			{
				for(int c = 0; c < 12; c += 2)
				{
					int x = (i + corners[c]) * step, z = (j + corners[c + 1]) * step;
					Vec3 normal = p_chunk.getNormal(x, z);
					positions[k] = x; positions[k + 1] = p_chunk.getHeight(x, z); positions[k + 2] = z;
					texCoords[k] = (x + p_chunk.originX) / 64f;
					texCoords[k + 1] = (z + p_chunk.originZ) / 64f;
					texCoords[k + 2] = (p_chunk.getTile(x, z).getId() + 0.5f) / 4f;
					normals[k] = normal.x; normals[k + 1] = normal.y; normals[k + 2] = normal.z;
					k += 3;
				}
			}
		}
		texSize = 3;
		positionBuffer = null;
	}

	/** True once the mesh holds triangles; a chunk and its scenery are drawn only then. */
	public final boolean isBuilt()
	{
		return positions != null;
	}

	public final void cleanup()
	{
		positions = null;
		texCoords = null;
		normals = null;
		positionBuffer = null;
		texBuffer = null;
		normalBuffer = null;
	}

	public final void draw()
	{
		if(positions == null) return;
		if(positionBuffer == null)
		{
			positionBuffer = toBuffer(positions);
			texBuffer = toBuffer(texCoords);
			normalBuffer = toBuffer(normals);
		}
		GL11.glEnableClientState(GL11.GL_VERTEX_ARRAY);
		GL11.glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
		GL11.glEnableClientState(GL11.GL_NORMAL_ARRAY);
		GL11.glVertexPointer(3, 0, positionBuffer);
		GL11.glTexCoordPointer(texSize, 0, texBuffer);
		GL11.glNormalPointer(0, normalBuffer);
		GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, positions.length / 3);
		GL11.glDisableClientState(GL11.GL_NORMAL_ARRAY);
		GL11.glDisableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
		GL11.glDisableClientState(GL11.GL_VERTEX_ARRAY);
	}

	public final void render()
	{
		draw();
	}

	static FloatBuffer toBuffer(float[] p_values)
	{
		FloatBuffer buffer = BufferUtils.createFloatBuffer(p_values.length);
		buffer.put(p_values).flip();
		return buffer;
	}
}
