package game.scenery;

import java.util.ArrayList;

import org.lwjgl.opengl.GL11;

import game.collision.AxisAlignedBox;
import game.model.StaticModel;
import game.model.ModelLoader;
import game.shader.DebugValues;
import game.render.Vec3;

/**
 * Represents large plants used for visual purposes.
 */
public final class GiantAlga extends WorldObject
	{
	private float rotation = 0f;
	private float scale = 1f;
	
	private float shade = 1f;
	
	/** Model of the object */
	private static StaticModel model;
	/** Texture of the model */
	private static int texture;
	
	public GiantAlga(Vec3 position)
		{
		this.position = new Vec3(0f, 0f, 0f);
		this.position.set(position);
		
		rotation = (float)(Math.random()*180.0);
		// The scale falls between 15 and 35.
		scale = (15+(float)(Math.random()*20.0));
		// The shade is quantised to tenths in the range 0.5 to 1.4, as in Alga.
		shade = (int)((float)(Math.random()+0.5)*10f)/10f;
		}
	
	/**
	 * Loads the model and texture of the object in memory, ready to be rendered in the world. These
	 * parts are shared by all objects of this kind.
	 */
	public static void loadAssets()
		{
		model = ModelLoader.loadModel("giantAlga");
		texture = ModelLoader.loadTextureId("giantAlga");
		}
	
	/**
	 * Does nothing.
	 */
	public final void update(float time)
		{
		
		}
	
	/**
	 * @return The bounding box of the object in world space.
	 */
	public final AxisAlignedBox getBounds()
		{ return new AxisAlignedBox(position, 4f*scale, 20f*scale, 4f*scale); }
	
	public final AxisAlignedBox getLocalBounds()
		{ return new AxisAlignedBox(new Vec3(), scale, 20f*scale, scale); }
	
	/**
	 * @return The render parts of the object. This object doesn't list its parts.
	 */
	public final ArrayList getParts()
		{ return null; }
	
	/**
	 * These are the same wave values as Alga, but this binds the giant alga texture. endWaveRender
	 * resets only "wave".
	 */
	public static void beginWaveRender()
		{
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
		DebugValues.set("wave", true);
		DebugValues.set("factor", 1.000);
		DebugValues.set("offset", 0.000);
		DebugValues.set("height", 10.00);
		DebugValues.set("amplitude", 2.00);
		}
	
	public static void endWaveRender()
		{
		DebugValues.set("wave", false);
		}
	
	/**
	 * Renders the object's model in the world at its current position.
	 */
	public final void render()
		{
		GL11.glPushMatrix();
		GL11.glColor4f(shade, shade, shade, 1f);
		
		GL11.glTranslatef(position.x, position.y, position.z);
		// The horizontal axes are scaled to 0.8 of the vertical.
		GL11.glScalef(scale*0.8f, scale, scale*0.8f);
		GL11.glRotatef(rotation, 0, 1f, 0);
		
		model.draw();
		GL11.glPopMatrix();
		}
	
	/**
	 * Does nothing.
	 */
	public final void onPlace()
		{
		
		}
	}
