package game.model;

import java.nio.FloatBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

/**
 * A mesh with key frames of the same topology. The drawn shape is a per-vertex mix of the frames:
 * blend() goes from the shape last captured toward one frame, setAnimationWeight() from frame 0.
 */
public final class Model
{
	private float[][] framePositions;
	private float[][] frameNormals;
	private float[] texCoords;
	private float[] positions;
	private float[] normals;
	private float[] capturedPositions;
	private float[] capturedNormals;
	private FloatBuffer positionBuffer;
	private FloatBuffer texBuffer;
	private FloatBuffer normalBuffer;

	/** The frames must hold the same number of vertices; the first one gives the texture coordinates. */
	public Model(StaticModel[] p_frames)
	{
		framePositions = new float[p_frames.length][];
		frameNormals = new float[p_frames.length][];
		for(int i = 0; i < p_frames.length; i++)
		{
			framePositions[i] = p_frames[i].positions;
			frameNormals[i] = p_frames[i].normals;
		}
		texCoords = p_frames[0].texCoords;
		positions = framePositions[0].clone();
		normals = frameNormals[0].clone();
		captureFrame();
		positionBuffer = BufferUtils.createFloatBuffer(positions.length);
		normalBuffer = BufferUtils.createFloatBuffer(normals.length);
		texBuffer = StaticModel.toBuffer(texCoords);
	}

	/** The current shape becomes the start of the next blend. */
	public final void captureFrame()
	{
		capturedPositions = positions.clone();
		capturedNormals = normals.clone();
	}

	/** Weight 0 gives the captured shape, 1 gives the frame. */
	public final void blend(int p_frame, float p_weight)
	{
		mix(capturedPositions, framePositions[p_frame], p_weight, positions);
		mix(capturedNormals, frameNormals[p_frame], p_weight, normals);
	}

	/** Weight 0 gives frame 0, 1 gives the frame. */
	public final void setAnimationWeight(int p_frame, float p_weight)
	{
		mix(framePositions[0], framePositions[p_frame], p_weight, positions);
		mix(frameNormals[0], frameNormals[p_frame], p_weight, normals);
	}

	private static void mix(float[] p_from, float[] p_to, float p_weight, float[] p_result)
	{
		for(int i = 0; i < p_result.length; i++)
			p_result[i] = p_from[i] + (p_to[i] - p_from[i]) * p_weight;
	}

	public final void render()
	{
		if(positionBuffer == null) return;
		positionBuffer.clear();
		positionBuffer.put(positions).flip();
		normalBuffer.clear();
		normalBuffer.put(normals).flip();
		GL11.glEnableClientState(GL11.GL_VERTEX_ARRAY);
		GL11.glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
		GL11.glEnableClientState(GL11.GL_NORMAL_ARRAY);
		GL11.glVertexPointer(3, 0, positionBuffer);
		GL11.glTexCoordPointer(2, 0, texBuffer);
		GL11.glNormalPointer(0, normalBuffer);
		GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, positions.length / 3);
		GL11.glDisableClientState(GL11.GL_NORMAL_ARRAY);
		GL11.glDisableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
		GL11.glDisableClientState(GL11.GL_VERTEX_ARRAY);
	}

	/** Drops the buffers; nothing is drawn afterwards. */
	public final void dispose()
	{
		positionBuffer = null;
		normalBuffer = null;
		texBuffer = null;
	}

	public final void destroy()
	{
		dispose();
	}
}
