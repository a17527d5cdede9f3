/*
 * Puts a chest in the world that the player opens by standing within 40 units of its center and
 * pressing the interaction key. update moves openAmount from 0 toward 1, and on reaching 1
 * switches the game to the inventory screen with the chest's contents. render reads openAmount to
 * slide the two lid halves apart. onPlace records the chest as a deposit on its tile with the
 * world generator.
 */
package game.scenery;

import game.Main;
import game.collision.AxisAlignedBox;
import game.engine.GameState;
import game.engine.SceneRenderer;
import game.engine.WorldLoader;
import game.gui.Messages;
import game.item.Inventory;
import game.input.KeyBindings;
import game.item.ui.ItemPanel;
import game.model.StaticModel;
import game.model.ModelLoader;
import game.render.Vec3;
import game.scene.SoundManager;
import game.terrain.Deposit;
import game.terrain.ResourceType;

import java.util.ArrayList;

import org.lwjgl.opengl.GL11;

public final class Chest extends WorldObject
	{
	private static StaticModel baseModel;
	private static StaticModel lidModel;
	private static int baseTexture;
	private static int lidTexture;
		
	private Vec3 center;
	private Vec3 orientation;
	
	private float openAmount = 0f;
	private boolean opening = false;
	
	private ItemPanel contents;
	
	private int tileX;
	private int tileY;
	
	public Chest(ItemPanel contents, Vec3 position, Vec3 center, Vec3 direction, int tileX, int tileY)
		{
		this.contents = contents;
		this.tileX = tileX;
		this.tileY = tileY;
		
		this.position = new Vec3();
		this.position.set(position);
		this.position.shiftY(-1f);
		
		this.center = center;
		
		// Direction is tipped one unit upward before normalizing, e.g. (1,0,0) becomes about
		// (0.71,0.71,0).
		orientation = direction.plusValues(0, 1f, 0);
		orientation.normalize();
		
		// A chest with no contents or full contents starts open and stays open, since update
		// closes only chests whose contents exist and are not full.
		if (contents == null || (contents != null && contents.isFull()))
			{ openAmount = 1f; }
		else { openAmount = 0f; }
		}
	
	public static void loadAssets()
		{
		baseModel = ModelLoader.loadModel("chest");
		baseTexture = ModelLoader.loadTextureId("chest");
		
		lidModel = ModelLoader.loadModel("chestTop");
		lidTexture = ModelLoader.loadTextureId("chestTop");
		}
	
	public final void update(float time)
		{
		if (SceneRenderer.player != null)
			{
			// Read before the prompt check can set opening, so the opening sound fires only on the
			// frame opening turns true.
			boolean wasOpening = opening;
			if (SceneRenderer.player.getFootPosition().distance(center) < 40f)
				{
				// Once opening is true the prompt and key are skipped, and the lid keeps opening
				// even if the player walks away.
				if (!opening)
					{ Messages.show(KeyBindings.getKeyName("Interaction") + " - Open the chest"); opening = SceneRenderer.player.isInteractPressed(); }
				}
			
			if (opening)
				{
				// The opening sound plays on the first step of a lid not yet open, also one that was
				// still closing.
				if (!wasOpening && openAmount < 1f) { SoundManager.playSoundAt(SoundManager.sfxChestOpening, center); }
				// Speed grows with the amount already open: with time 0.1 it goes 0, 0.08, 0.168.
				// It can pass 1 for one frame before the next call clamps it and opens the
				// inventory.
				if (openAmount < 1f)
					{ openAmount += openAmount*time; openAmount += 0.8f*time; }
				else
					{ openAmount = 1f; Main.state = GameState.INVENTORY; Inventory.open(contents); opening = false; }
				}
			else if (contents != null && !contents.isFull())
				{
				// openAmount equals 1 only while the lid is fully open, so the closing sound plays
				// on the first closing step.
				if (openAmount == 1f) { SoundManager.playSoundAt(SoundManager.sfxChestClosing, center); }
				
				if (openAmount > 0f)
					{ openAmount -= openAmount*time; openAmount -= 0.8f*time; }
				else { openAmount = 0f; }
				}
			}
		}
	
	public final void render()
		{
		GL11.glPushMatrix();
		GL11.glTranslatef(position.x, position.y, position.z);
		orientation.applyRotation();
		GL11.glRotatef(90f, 1f, 0f, 0f);
		GL11.glScalef(5f, 5f, 5f);
		
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, baseTexture);
		baseModel.draw();
		
		GL11.glColor3f(1f, 1f, 1f);
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, lidTexture);
		// Each lid half is shifted by openAmount on local X and shifted back, so the half turn and
		// second half start from the same origin and the halves slide in opposite directions.
		GL11.glTranslatef(openAmount, 0f, 0f);
		lidModel.draw();
		GL11.glTranslatef(-openAmount, 0f, 0f);
		GL11.glRotatef(180f, 0f, 1f, 0f);
		GL11.glTranslatef(openAmount, 0f, 0f);
		lidModel.draw();
		GL11.glTranslatef(-openAmount, 0f, 0f);
		
		GL11.glPopMatrix();
		}
	
	public final ArrayList getParts()
		{ return null; }

	public final AxisAlignedBox getBounds()
		{ return null; }
	
	public final AxisAlignedBox getLocalBounds()
		{ return null; }
	
	@Override
	public final void onPlace()
		{ WorldLoader.worldGenerator.setFeature(new Deposit(ResourceType.CHEST, contents), tileX, tileY); }
	}
