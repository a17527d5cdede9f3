package game.terrain;

import game.render.Color4;
import game.render.Vec3;

public final class Cell {
	public float height = 0f;
	public Color4 flow = new Color4();
	public Vec3 normal = new Vec3();
	public Zone zone = Zone.IDLE_ZONE;
	
	/**
	 * height, flow and normal are summed, but zone is taken from o instead of combined.
	 */
	public final void add(Cell o){
		height += o.height;
		flow = flow.add(o.flow);
		normal = normal.plus(o.normal);
		zone = o.zone;
	}
	
}
