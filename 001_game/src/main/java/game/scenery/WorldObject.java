/*
 * Defines the shape shared by placed world objects: a position plus per-frame update, render,
 * bounds and a placement hook. loadAllAssets runs each kind's static loader so their shared models
 * and textures exist before rendering.
 */
package game.scenery;

import game.collision.AxisAlignedBox;
import game.render.Vec3;

import java.util.ArrayList;

public abstract class WorldObject
	{
	protected Vec3 position;
	
	public abstract void update(float time);
	public abstract void render();
	public abstract ArrayList getParts();
	public abstract AxisAlignedBox getBounds();
	public abstract AxisAlignedBox getLocalBounds();
	public abstract void onPlace();
	
	public final Vec3 getPosition()
		{ return position; }
	
	/**
	 * Loads all parts and textures used by all the world objects.
	 */
	public static void loadAllAssets()
		{
		Alga.loadAssets();
		GiantAlga.loadAssets();
		Chest.loadAssets();
		ForeSprite.loadResources();
		OverlaySprite.loadResources();
		Crystal.loadAssets();
		VineSprite.loadAssets();
		OilSource.loadResources();
		
		Alga.loadAssets();
		}
	}
