package game.engine;

import game.render.Texture;

import java.nio.ByteBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL12;

import static org.lwjgl.opengl.GL11.*;

/**
 * The GL ids of the game's shared textures. Each one is read from res/textures/<field name>.png.
 * loadNext() loads one per call, so the loading screen can be drawn between them. terrain and
 * terrainDetail are 3D textures: their image holds square layers stacked from top to bottom.
 */
public final class Textures
{
	public static int LOADING_BAR_FRAME, LOADING_BAR_FILL, LOADING_BAR_SHADE;
	public static int leafSprites, vineSprites, topSprites;
	public static int CRAFTING_PANEL, barBackTexture, barFillTexture, labelTexture;
	public static int beam, billboardTexture, cloudTexture, crystal, dustTexture, emissiveTexture;
	public static int fertilizer, fishBig, fishSmall, glow, glowTexture, oilTexture, puffTexture;
	public static int rockTexture, seaweed, skyTexture, sparkTexture, streakTexture, voxelTexture;
	public static int terrain, terrainDetail;

	/** The loading bar and the font sheets come first, since they are drawn while the rest loads. */
	private static String[] names = {"LOADING_BAR_FRAME", "LOADING_BAR_FILL", "LOADING_BAR_SHADE",
		"leafSprites", "vineSprites", "topSprites", "CRAFTING_PANEL", "barBackTexture", "barFillTexture",
		"labelTexture", "beam", "billboardTexture", "cloudTexture", "crystal", "dustTexture",
		"emissiveTexture", "fertilizer", "fishBig", "fishSmall", "glow", "glowTexture", "oilTexture",
		"puffTexture", "rockTexture", "seaweed", "skyTexture", "sparkTexture", "streakTexture",
		"voxelTexture", "terrain", "terrainDetail"};
	private static int loaded = 0;

	/**
	 * Loads the next texture; returns true once all of them are loaded.
	 */
	public static boolean loadNext()
	{
		if(loaded < names.length)
		{
			Texture image = new Texture("res/textures/" + names[loaded] + ".png", false, false);
			int id = names[loaded].startsWith("terrain") ? upload3D(image) : upload(image);
			try
			{
				Textures.class.getField(names[loaded]).setInt(null, id);
			}
			catch(Exception e)
			{
				throw new RuntimeException(e);
			}
			loaded++;
		}
		return loaded == names.length;
	}

	/** Copies the image into a new direct buffer, rows in file order. */
	private static ByteBuffer pixels(Texture p_image)
	{
		ByteBuffer buffer = BufferUtils.createByteBuffer(p_image.getWidth() * p_image.getHeight() * 4);
		for(int i = 0; i < buffer.capacity(); i++)
			buffer.put(p_image.getPixel(i));
		buffer.flip();
		return buffer;
	}

	/** A repeating, linearly filtered 2D texture; returns its id. */
	public static int upload(Texture p_image)
	{
		int id = glGenTextures();
		glBindTexture(GL_TEXTURE_2D, id);
		glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
		glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
		glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_REPEAT);
		glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_REPEAT);
		glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, p_image.getWidth(), p_image.getHeight(), 0, GL_RGBA, GL_UNSIGNED_BYTE, pixels(p_image));
		return id;
	}

	/** The image's height holds height/width square layers; the layers do not repeat. */
	private static int upload3D(Texture p_image)
	{
		int size = p_image.getWidth();
		int id = glGenTextures();
		glBindTexture(GL12.GL_TEXTURE_3D, id);
		glTexParameteri(GL12.GL_TEXTURE_3D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
		glTexParameteri(GL12.GL_TEXTURE_3D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
		glTexParameteri(GL12.GL_TEXTURE_3D, GL_TEXTURE_WRAP_S, GL_REPEAT);
		glTexParameteri(GL12.GL_TEXTURE_3D, GL_TEXTURE_WRAP_T, GL_REPEAT);
		glTexParameteri(GL12.GL_TEXTURE_3D, GL12.GL_TEXTURE_WRAP_R, GL12.GL_CLAMP_TO_EDGE);
		GL12.glTexImage3D(GL12.GL_TEXTURE_3D, 0, GL_RGBA, size, size, p_image.getHeight() / size, 0, GL_RGBA, GL_UNSIGNED_BYTE, pixels(p_image));
		glBindTexture(GL12.GL_TEXTURE_3D, 0);
		return id;
	}

	/**
	 * The texture-loading screen: the loading bar filled to the share already loaded, drawn in
	 * the 2D pixel setup.
	 */
	public static void renderLoading()
	{
		float progress = (float)loaded / names.length;
		glColor4f(1, 1, 1, 1);
		glPushMatrix();
		glTranslatef(Display.getWidth() / 2, Display.getHeight() / 2, 0);

		glBindTexture(GL_TEXTURE_2D, LOADING_BAR_FILL);
		glBegin(GL_QUADS);
		glTexCoord2f(0, 0);
		glVertex2i(-204, -5);
		glTexCoord2f(0, 1);
		glVertex2i(-204, 5);
		glTexCoord2f(progress, 1);
		glVertex2f(-204 + 408 * progress, 5);
		glTexCoord2f(progress, 0);
		glVertex2f(-204 + 408 * progress, -5);
		glEnd();

		glBindTexture(GL_TEXTURE_2D, LOADING_BAR_FRAME);
		glBegin(GL_QUADS);
		glTexCoord2f(0, 0);
		glVertex2i(-204, -5);
		glTexCoord2f(0, 1);
		glVertex2i(-204, 5);
		glTexCoord2f(1, 1);
		glVertex2f(204, 5);
		glTexCoord2f(1, 0);
		glVertex2f(204, -5);
		glEnd();

		glPopMatrix();
	}
}
