/*
 * Adds a stock of resources every five seconds, draws a spinning drill, sprays particles near the
 * player and opens its storage in the inventory screen on interaction. The static loadAssets must
 * run before any render, because render binds the shared textures and models it loads.
 */
package game.entity;

import game.Main;
import game.animation.WeaponState;
import game.collision.AxisAlignedBox;
import game.effects.EffectManager;
import game.effects.DayCycle;
import game.effects.WeightedMaterials;
import game.effects.particles.Particle;
import game.engine.GameState;
import game.engine.SceneRenderer;
import game.engine.Timer;
import game.gui.Messages;
import game.item.Inventory;
import game.item.ItemStack;
import game.input.KeyBindings;
import game.item.ui.Storage;
import game.model.ModelLoader;
import game.model.StaticModel;
import game.render.Vec3;
import game.terrain.ObjectManager;

import org.lwjgl.opengl.GL11;

public final class Extractor extends Entity {
	private static StaticModel extractorModel, drillModel;
	private static int extractorTexture, drillTexture;
	private boolean interactReady = false;
	private Storage storage;
	/**
	 * Both timers add the frame delta and subtract their period, so any time past the period
	 * carries into the next cycle.
	 */
	private float produceTimer = 0.f, particleTimer = 0.f;
	private WeightedMaterials stock;
	
	public static void loadAssets()
	{
		extractorModel = ModelLoader.loadModel("extractor", "extractor");
		extractorTexture = ModelLoader.loadTexture("extractor", "extractor");
		drillModel = ModelLoader.loadModel("extractor", "drill");
		drillTexture = ModelLoader.loadTexture("extractor", "drill");
	}
	
	public Extractor(Vec3 position)
	{
		this.position = position;
		this.hitbox = new AxisAlignedBox(position, 20f, 90f, 20f);
		// Takes the material table current at construction. The same table is handed to the 3 by 2
		// storage and used for each random pick.
		this.stock = DayCycle.getMaterials();
		this.storage = new Storage("Extractor", 3, 2, stock);
	}
	@Override
	public final void update(float delta)
	{
		produceTimer += delta;
		if (produceTimer >= 5f) // Production time elapsed, add a random item
		{
			// Subtracting keeps the remainder: 5.2 becomes 0.2. Only one item is added per update,
			// however large the delta.
			produceTimer -= 5f;
			storage.addItem(new ItemStack(stock.pickRandom()));
		}
		
		// If in range
		if (SceneRenderer.player.getFootPosition().distance(this.position) < ObjectManager.loadRadius)
		{
			this.particleTimer += delta;
			// Every 0.15 seconds, four particles rise with a random sideways drift between -0.5
			// and 0.5 on x and z.
			if (this.particleTimer > 0.15f)
			{
				for (int i = 0; i < 4; i++) {
					EffectManager.addBillboard(new Particle(this.position, new Vec3(Math.random()-0.5f, 1, Math.random()-0.5f), 10f, 4f));
				}
				this.particleTimer -= 0.15f;
			}
		}
		
		// Open extractor on interaction
		if (SceneRenderer.player.getFootPosition().distance(this.position) < 40f && !interactReady) {
			Messages.show(KeyBindings.getKeyName("Interaction") + " - Open extractor");
			interactReady = SceneRenderer.player.isInteractPressed();
		}
		if (interactReady)
		{
			// Switches to the inventory state and shows this storage, then clears the flag so one
			// press opens it once.
			Main.state = GameState.INVENTORY;
			Inventory.open(storage);
			interactReady = false;
		}
	}
	@Override
	public final void render()
	{
		GL11.glPushMatrix();
			GL11.glColor4f(1.f,1.f,1.f,1.f);
			GL11.glTranslatef(position.x, position.y, position.z);
			// The scale applies to both models.
			GL11.glScalef(12.f,12.f,12.f);
			
			GL11.glBindTexture(GL11.GL_TEXTURE_2D, extractorTexture);
			extractorModel.render();
			GL11.glBindTexture(GL11.GL_TEXTURE_2D, drillTexture);
			// The rotation comes after the extractor is drawn, so only the drill turns. Its angle
			// is half a degree per elapsed millisecond.
			GL11.glRotatef(-Timer.elapsedMs*0.5f, 0.f, 1.f, 0.f);
			drillModel.render();
		GL11.glPopMatrix();
	}
	
	@Override
	public final WeaponState sweep(WeaponState start, WeaponState end)
	{
		// Collision is resolved entirely by the hitbox box.
		return this.hitbox.resolveCollision(start, end);
	}
}
