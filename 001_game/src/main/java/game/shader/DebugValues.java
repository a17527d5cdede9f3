package game.shader;

import game.render.Vec3;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;

/**
 * The shader programs and their uniforms. Every setter writes to the program bound last, so
 * uniforms are set again after each use(). The sources are res/shaders/<name>.vert and .frag.
 */
public final class DebugValues
{
	/** Chooses the alternative terrain and default programs. */
	public static boolean altShaders = false;
	/** The object counts on the HUD, toggled with a key. */
	public static boolean showObjectCounts = false;
	public static int currentProgram = 0;

	public static Program terrainShader, terrainAltShader, defaultShader, defaultAltShader;
	public static Program creatureShader, heldItemShader, structureShader, overlayShader;

	/** One linked program; its id stays 0 when it fails to build, which draws fixed-function. */
	public static final class Program
	{
		public int id = 0;

		public Program(String p_vertex, String p_fragment)
		{
			int vertex = compile(GL20.GL_VERTEX_SHADER, p_vertex + ".vert");
			int fragment = compile(GL20.GL_FRAGMENT_SHADER, p_fragment + ".frag");
			if(vertex == 0 || fragment == 0) return;
			int program = GL20.glCreateProgram();
			GL20.glAttachShader(program, vertex);
			GL20.glAttachShader(program, fragment);
			GL20.glLinkProgram(program);
			if(GL20.glGetProgrami(program, GL20.GL_LINK_STATUS) == GL11.GL_FALSE)
			{
				System.out.println(p_vertex + "/" + p_fragment + ": " + GL20.glGetProgramInfoLog(program, 4096));
				return;
			}
			id = program;
		}

		public final void use()
		{
			GL20.glUseProgram(id);
			currentProgram = id;
		}
		public final void bind()
		{
			use();
		}
	}

	/** Builds the eight programs; needs the GL context. */
	public static void loadShaders()
	{
		terrainShader = new Program("terrain", "terrain");
		terrainAltShader = new Program("terrain", "terrain");
		defaultShader = new Program("default", "default");
		defaultAltShader = new Program("default", "default");
		creatureShader = new Program("creature", "default");
		heldItemShader = new Program("default", "default");
		structureShader = new Program("default", "default");
		overlayShader = new Program("default", "default");
		// The detail layer of the terrain is sampled from texture unit 1.
		terrainShader.use();
		setUniform("detail", 1);
		terrainAltShader.use();
		setUniform("detail", 1);
		unbind();
	}

	private static int compile(int p_type, String p_name)
	{
		String source = "";
		try
		{
			InputStream in = DebugValues.class.getResourceAsStream("/res/shaders/" + p_name);
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while((line = reader.readLine()) != null) source += line + "\n";
			reader.close();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		int shader = GL20.glCreateShader(p_type);
		GL20.glShaderSource(shader, source);
		GL20.glCompileShader(shader);
		if(GL20.glGetShaderi(shader, GL20.GL_COMPILE_STATUS) == GL11.GL_FALSE)
		{
			System.out.println(p_name + ": " + GL20.glGetShaderInfoLog(shader, 4096));
			return 0;
		}
		return shader;
	}

	public static void unbind()
	{
		GL20.glUseProgram(0);
		currentProgram = 0;
	}

	/** True when GL has recorded an error since the last call; reading it clears it. */
	public static boolean hasError()
	{
		return GL11.glGetError() != GL11.GL_NO_ERROR;
	}

	/** -1 when no program is bound or it has no such uniform; GL ignores writes to -1. */
	private static int location(String p_name)
	{
		if(currentProgram == 0) return -1;
		return GL20.glGetUniformLocation(currentProgram, p_name);
	}

	public static void setUniform(String p_name, float p_value)
	{
		int location = location(p_name);
		if(location != -1) GL20.glUniform1f(location, p_value);
	}
	public static void setUniform(String p_name, double p_value)
	{
		setUniform(p_name, (float)p_value);
	}
	public static void setUniform(String p_name, int p_value)
	{
		int location = location(p_name);
		if(location != -1) GL20.glUniform1i(location, p_value);
	}
	public static void setUniform(String p_name, boolean p_value)
	{
		setUniform(p_name, p_value ? 1 : 0);
	}
	public static void setUniform(String p_name, Vec3 p_value)
	{
		int location = location(p_name);
		if(location != -1) GL20.glUniform3f(location, p_value.x, p_value.y, p_value.z);
	}

	public static void set(String p_name, float p_value)   { setUniform(p_name, p_value); }
	public static void set(String p_name, double p_value)  { setUniform(p_name, p_value); }
	public static void set(String p_name, int p_value)     { setUniform(p_name, p_value); }
	public static void set(String p_name, boolean p_value) { setUniform(p_name, p_value); }
	public static void set(String p_name, Vec3 p_value)    { setUniform(p_name, p_value); }
	public static void setFlag(String p_name, boolean p_value)    { setUniform(p_name, p_value); }
	public static void setBoolean(String p_name, boolean p_value) { setUniform(p_name, p_value); }
	public static void setVector(String p_name, Vec3 p_value)     { setUniform(p_name, p_value); }
	public static void setNumber(String p_name, double p_value)   { setUniform(p_name, p_value); }
}
