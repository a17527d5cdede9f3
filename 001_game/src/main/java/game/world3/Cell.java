package game.world3;

import game.render.Color4;
import game.render.Vec3;

public final class Cell {
	public float h = 0f;
	public Color4 c = new Color4();
	public Vec3 d = new Vec3();
	public Zone z = Zone.IDLE_ZONE;
	
	/**
	 * h, c and d are summed, but z is taken from o instead of combined.
	 */
	public final void plus(Cell o){
		h += o.h;
		c = c.plus(o.c);
		d = d.plus(o.d);
		z = o.z;
	}
	
}
