/*
 * Draws a crystal that shrinks away when the player's feet come within 50 units of its anchor,
 * with a particle burst and sound as it starts, and regrows once the player leaves. update keeps
 * growth between 0 and 1, and render scales the mesh by it. All crystals share one mesh built by
 * loadAssets. The begin and end highlight methods set and restore shader flags and GL state around
 * drawing.
 */
package game.scenery;

import java.util.ArrayList;

import org.lwjgl.opengl.GL11;

import game.collision.AxisAlignedBox;
import game.effects.EffectManager;
import game.effects.particles.Particle;
import game.engine.SceneRenderer;
import game.engine.Textures;
import game.model.Mesh;
import game.model.Vertex;
import game.shader.DebugValues;
import game.render.Vec3;
import game.render.Vector2;
import game.scene.SoundManager;

public final class Crystal extends WorldObject
	{
	private Vec3 angles;
	private float scale = 1f;
	private float growth = 1f;
	private Vec3 anchor;
	
	private static Mesh model;
	
	public Crystal(Vec3 position, Vec3 anchor, Vec3 rotation)
		{
		this.position = new Vec3();
		this.position.set(position);
		this.anchor = anchor.copy();
		
		scale = 2f+(float)(Math.random()*3.0);
		angles = rotation.toAngles();
		}
	
	public static void loadAssets()
		{
		ArrayList vertices = new ArrayList();
		// Builds three quads of four vertices, turned 0, 120 and 240 degrees about Y. Each spans
		// the unit circle from side to side at heights 0 to 1, e.g. i = 0 gives (-1,1,0),
		// (-1,0,0), (1,0,0), (1,1,0).
		for (int i = 0; i < 3; i++)
			{
			vertices.add(new Vertex(new Vec3(-1f*(float)Math.cos((2.0*Math.PI)*1/3.0*i), 1f, -1f*(float)Math.sin((2.0*Math.PI)*1/3.0*i)), new Vector2(0, 0)));
			vertices.add(new Vertex(new Vec3(-1f*(float)Math.cos((2.0*Math.PI)*1/3.0*i), 0f, -1f*(float)Math.sin((2.0*Math.PI)*1/3.0*i)), new Vector2(0, 1)));
			vertices.add(new Vertex(new Vec3(1f*(float)Math.cos((2.0*Math.PI)*1/3.0*i), 0f, 1f*(float)Math.sin((2.0*Math.PI)*1/3.0*i)), new Vector2(1, 1)));
			vertices.add(new Vertex(new Vec3(1f*(float)Math.cos((2.0*Math.PI)*1/3.0*i), 1f, 1f*(float)Math.sin((2.0*Math.PI)*1/3.0*i)), new Vector2(1, 0)));
			}
		
		model = new Mesh(vertices);
		}
	
	public final void update(float time)
		{
		if (SceneRenderer.player != null)
			{
			if (anchor.distance(SceneRenderer.player.getFootPosition()) < 50f)
				{
				// The burst and sound fire only when growth is exactly 1, on the first near frame
				// after full regrowth.
				if (growth == 1f)
					{
					for (int i = 0; i < 3; i++)
						{ EffectManager.addBillboard(new Particle(anchor.plus(new Vec3(Math.random()-0.5, Math.random()-0.5, Math.random()-0.5)), new Vec3(Math.random()-0.5, 1.0, Math.random()-0.5), 10f, 1.5f)); }
					
					SoundManager.playSoundAtVolumeAndPitch(SoundManager.sfxCoralHide, anchor, 1f, 0.05f);
					}
				
				// Shrinking runs at 15 per second and regrowing at 8. At time 0.016 a crystal
				// reaches 0 in 5 frames and passes 1 after 8, then is clamped on the next call.
				if (growth > 0f)
					{ growth = Math.max(0f, growth - time*15f); }
				else { growth = 0f; }
				}
			else
				{
				if (growth < 1f)
					{ growth += time*8f; }
				else { growth = 1f; }
				}
			}
		}
	
	public final void render()
		{
		GL11.glPushMatrix();
		GL11.glTranslatef(position.x, position.y, position.z);
		GL11.glScalef(scale*growth, scale*growth, scale*growth);
		GL11.glRotatef(angles.y, 0f, 1f, 0f);
		GL11.glRotatef(angles.x+90f, 1f, 0f, 0f);
		
		model.draw();
		
		GL11.glPopMatrix();
		}
	
	public static void beginHighlightRender()
		{
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, Textures.crystal);
		DebugValues.set("highlight", true);
		DebugValues.set("wave", true);
		DebugValues.set("height", 4.0);
		DebugValues.set("factor", 1.5);
		DebugValues.set("amplitude", 8.0);
		// Culling is off so both faces of each plane show, and depth writes are off so the
		// crystals don't hide what is drawn after them.
		GL11.glDisable(GL11.GL_CULL_FACE);
		GL11.glDepthMask(false);
		}
	
	public static void endHighlightRender()
		{
		DebugValues.set("highlight", false);
		DebugValues.set("wave", false);
		GL11.glEnable(GL11.GL_CULL_FACE);
		GL11.glDepthMask(true);
		}
	
	public final ArrayList getParts()
		{ return null; }

	public final AxisAlignedBox getBounds()
		{ return null; }
	
	public final AxisAlignedBox getLocalBounds()
		{ return null; }
	
	@Override
	public final void onPlace() {}
	}
