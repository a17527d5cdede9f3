package game.wave;

import game.collision.AxisAlignedBox;
import game.shader.DebugValues;
import game.model.StaticModel;
import game.model.ModelLoader;
import game.render.Vec3;
import game.render.Vector2;

import org.lwjgl.opengl.GL11;

/**
 * One small fish of a band that crosses the sea in a wide group. It drops a small fish when
 * killed.
 */
public final class BandRipple extends Ripple {
	
	private static StaticModel model;
	private static int texture;
	
	// Heading angles of the last movement, in degrees
	private Vec3 facing = new Vec3();
	
	public BandRipple(Vec3 spawnPosition, Vector2 angle) {
		position = spawnPosition;
		direction = angle.copy2();
		speed = 200f;
		heightOffset = 50f + (float) Math.random() * 100f;
		probe = new AxisAlignedBox(new Vec3(), 12, 8, 12);
	}
	
	public static void loadAssets() {
		
		model = ModelLoader.loadModel("fish");
		texture = ModelLoader.loadTexture("fish");
	}
	
	public static void beginRender() {
		
		DebugValues.set("axis", new Vec3(0, 0, 1));
		DebugValues.set("wave", new Vec3(1, 0, 0.5f));
		DebugValues.set("offset", 0.0);
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
	}
	
	public void render() {
		
		GL11.glPushMatrix();
		GL11.glTranslatef(position.x, position.y, position.z);
		GL11.glRotatef(facing.y, 0, 1, 0);
		GL11.glRotatef(facing.x, 1, 0, 0);
		GL11.glScalef(3f, 3f, 3f);
		model.render();
		GL11.glPopMatrix();
	}
	
	protected void onMove() {
		
		// Face the way the fish last moved
		facing = lastMove.toAngles();
	}
}
