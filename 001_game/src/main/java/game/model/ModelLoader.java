/*
 * Turns names into classpath resources under res/models/ and reads them: read(String) opens the
 * resource, read(InputStream) parses the OBJ text into flat per-corner arrays, and a StaticModel
 * wraps them. The animated overloads load frames one after another and hand them to Model as key
 * frames. Textures are decoded by Texture and uploaded through Textures, which yields the GL id.
 */
package game.model;

import game.engine.Textures;
import game.render.Texture;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Reads models from Wavefront OBJ files (v, vt, vn and f lines; faces of more than three corners
 * are cut into fans) and their textures from PNG images, both under res/models/. A model's texture
 * has the model's name. Key frame i of an animated model is <name>_<i>.obj.
 */
public final class ModelLoader
{
	public static StaticModel loadModel(String p_name)
	{
		return read("res/models/" + p_name + ".obj");
	}
	public static StaticModel loadModel(String p_folder, String p_name)
	{
		return loadModel(p_folder + "/" + p_name);
	}
	public static Model loadModel(String p_name, int p_frames)
	{
		// Needs at least one frame, since Model takes the texture coordinates from frame 0;
		// loadModel("fish", 3) reads fish_0, fish_1 and fish_2.
		StaticModel[] frames = new StaticModel[p_frames];
		for(int i = 0; i < p_frames; i++)
			frames[i] = loadModel(p_name + "_" + i);
		return new Model(frames);
	}
	public static Model loadAnimatedModel(String p_name, int p_frames)
	{
		return loadModel(p_name, p_frames);
	}

	public static int loadTexture(String p_name, boolean p_rotate, boolean p_flip)
	{
		return Textures.upload(new Texture("res/models/" + p_name + ".png", p_rotate, p_flip));
	}
	public static int loadTexture(String p_name)
	{
		return loadTexture(p_name, false, false);
	}
	public static int loadTexture(String p_folder, String p_name)
	{
		return loadTexture(p_folder + "/" + p_name);
	}
	public static int loadTextureId(String p_name)
	{
		return loadTexture(p_name);
	}
	public static int loadModelTexture(String p_name)
	{
		return loadTexture(p_name);
	}

	private static StaticModel read(String p_path)
	{
		// The leading slash makes the path absolute from the classpath root rather than relative
		// to this package.
		InputStream in = ModelLoader.class.getResourceAsStream("/" + p_path);
		if(in == null) throw new RuntimeException(p_path + ": model not found");
		try
		{
			return read(in);
		}
		catch(IOException e)
		{
			// Rethrown unchecked with the path, so callers need no try block but learn which file
			// failed.
			throw new RuntimeException(p_path + ": " + e.getMessage());
		}
	}

	/**
	 * Texture v is turned upside down, since images are uploaded with their top row first.
	 */
	public static StaticModel read(InputStream p_in) throws IOException
	{
		ArrayList v = new ArrayList(), vt = new ArrayList(), vn = new ArrayList();
		ArrayList positions = new ArrayList(), texCoords = new ArrayList(), normals = new ArrayList();
		BufferedReader reader = new BufferedReader(new InputStreamReader(p_in, "UTF-8"));
		String line;
		while((line = reader.readLine()) != null)
		{
			// Blank lines split to [""] and comment lines start with "#", so both match no case
			// and are skipped.
			String[] parts = line.trim().split("\\s+");
			if(parts[0].equals("v") || parts[0].equals("vn"))
				(parts[0].equals("v") ? v : vn).add(new float[] {Float.parseFloat(parts[1]), Float.parseFloat(parts[2]), Float.parseFloat(parts[3])});
			else if(parts[0].equals("vt"))
				vt.add(new float[] {Float.parseFloat(parts[1]), 1f - Float.parseFloat(parts[2])});
			else if(parts[0].equals("f"))
			{
				// Fans from the first corner: "f a b c d" gives (a,b,c) at i=2 and (a,c,d) at i=3;
				// a triangle gives one, fewer than three corners give none.
				for(int i = 2; i + 1 < parts.length; i++)
				{
					String[] corners = {parts[1], parts[i], parts[i + 1]};
					for(int c = 0; c < 3; c++)
					{
						// A corner reads "v/vt/vn" with 1-based indices, hence the -1; "5//2"
						// leaves index[1] empty, so its texture coordinate becomes (0,0).
						String[] index = corners[c].split("/");
						add(positions, (float[])v.get(Integer.parseInt(index[0]) - 1));
						add(texCoords, index.length > 1 && index[1].length() > 0 ? (float[])vt.get(Integer.parseInt(index[1]) - 1) : new float[2]);
						// A corner without a normal points straight up.
						add(normals, index.length > 2 ? (float[])vn.get(Integer.parseInt(index[2]) - 1) : new float[] {0f, 1f, 0f});
					}
				}
			}
		}
		reader.close();
		// Every corner gets its own copy, so each triangle adds 9 position, 6 texture and 9 normal
		// floats, drawn unindexed.
		return new StaticModel(toArray(positions), toArray(texCoords), toArray(normals));
	}

	private static void add(ArrayList p_list, float[] p_values)
	{
		for(int i = 0; i < p_values.length; i++)
			p_list.add(Float.valueOf(p_values[i]));
	}

	private static float[] toArray(ArrayList p_list)
	{
		float[] array = new float[p_list.size()];
		for(int i = 0; i < array.length; i++)
			array[i] = ((Float)p_list.get(i)).floatValue();
		return array;
	}
}
