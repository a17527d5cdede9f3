package game.collision;

import game.animation.WeaponState;
import game.model.Mesh;
import game.model.Vertex;
import game.render.Plane;
import game.render.Vec3;
import game.render.Vector2;

import java.util.ArrayList;

import org.lwjgl.opengl.GL11;

/**
 * A box made of 8 corners and 6 face planes, used for point containment tests and for resolving
 * a moving state against its faces. Only planes flagged in {@link #planeActive} take part in
 * collision resolution.
 *
 * <p>For boxes built from min/max corners, corners 0-3 form the top face and corners 4-7 the
 * bottom face.</p>
 */
public class CollisionBox {

	/** 6 planes, one per face; used for side-of-plane tests. */
	private Plane[] planes = new Plane[6];

	/** Tracks which planes are currently active. */
	private boolean[] planeActive = new boolean[6];

	/** 8 corners of the box. */
	private Vec3[] corners = new Vec3[8];

	/**
	 * This leaves corners and planes null. translate, scale, contains and copyFrom need a box
	 * built from corners.
	 */
	public CollisionBox() 
	{
		
	}
	
	/**
	 * Constructs a collision box with the given 8 corners and immediately computes all 6 face
	 * planes. All planes start active.
	 */
	public CollisionBox(Vec3 corner0, Vec3 corner1, Vec3 corner2, Vec3 corner3, Vec3 corner4, Vec3 corner5, Vec3 corner6, Vec3 corner7) 
	{
		corners[0] = corner0;
		corners[1] = corner1;
		corners[2] = corner2;
		corners[3] = corner3;
		corners[4] = corner4;
		corners[5] = corner5;
		corners[6] = corner6;
		corners[7] = corner7;

		for (int i = 0; i < 6; i++) 
		{
			planeActive[i] = true;
		}
		updatePlanes();
	}

	/**
	 * Recomputes all 6 face planes from the current corner positions. Called automatically by
	 * constructors and translate/scale.
	 *
	 * <p>Each plane is defined by 3 of its face corners. For planes where the normal collapses
	 * to zero (degenerate case), the normal is taken from the opposite face, negated.</p>
	 */
	private void updatePlanes() 
	{
		// contains treats side > 0 as outside, so each face's three corners are ordered to give an
		// outward normal. For the unit box, plane 0 from corners 0, 3 and 1 gets (0,2,0)×… =
		// (0,4,0), and plane 1 gets (0,-4,0).
		planes[0] = createPlane(corners[0], corners[3], corners[1]);
		planes[1] = createPlane(corners[4], corners[5], corners[7]);
		planes[2] = createPlane(corners[1], corners[2], corners[5]);
		planes[3] = createPlane(corners[0], corners[4], corners[3]);
		planes[4] = createPlane(corners[0], corners[1], corners[4]);
		planes[5] = createPlane(corners[3], corners[7], corners[2]);

		// Each pair's first plane is patched from its unpatched partner. If both planes of a pair
		// are zero, both stay zero.
		planes[0] = adjustPlane(planes[0], corners[0], planes[1]);
		planes[1] = adjustPlane(planes[1], corners[4], planes[0]);
		planes[2] = adjustPlane(planes[2], corners[1], planes[3]);
		planes[3] = adjustPlane(planes[3], corners[0], planes[2]);
		planes[4] = adjustPlane(planes[4], corners[0], planes[5]);
		planes[5] = adjustPlane(planes[5], corners[3], planes[4]);
	}

	/**
	 * Copies the planes, activation flags, and corners from another box.
	 */
	public void copyFrom(AxisAlignedBox o) 
	{
		for (int i = 0; i < 6; i++) 
		{
			planes[i].copyFrom(((CollisionBox) o).planes[i]);
		}

		for (int i = 0; i < 6; i++) 
		{
			planeActive[i] = ((CollisionBox) o).planeActive[i];
		}

		for (int i = 0; i < 8; i++) 
		{
			corners[i].set(((CollisionBox) o).corners[i]);
		}
	}

	/**
	 * Returns the corner at the given index (0..7).
	 */
	public final Vec3 getCorner(int i) {
		// An index outside 0..7 throws ArrayIndexOutOfBoundsException.
		return corners[i];
	}

	/**
	 * Translates all corners by the given vector. Also updates all planes to reflect the new
	 * position.
	 */
	public void translate(Vec3 v) 
	{
		for (int i = 0; i < 8; i++) 
		{
			corners[i].add(v);
		}
		updatePlanes();
	}

	/**
	 * Scales all corners by the given factor and updates the planes.
	 */
	public void scale(float s) 
	{
		for (int i = 0; i < 8; i++) 
		{
			// Corners are scaled as positions; AxisAlignedBox also scales its min and max.
			corners[i].scale(s);
		}
		updatePlanes();
	}

	/**
	 * Creates a plane defined by 3 points on the plane. The normal is computed as the cross product
	 * of two edge vectors, and the origin is the first point.
	 */
	private static Plane createPlane(Vec3 o, Vec3 a, Vec3 b) 
	{
		Vec3 n = o.minus(a).cross(o.minus(b));
		return new Plane(n, o);
	}

	/**
	 * If a plane's normal is zero (degenerate), replaces it with a plane through {@code o} whose
	 * normal is opposite the reference plane's normal.
	 */
	private static Plane adjustPlane(Plane p, Vec3 o, Plane pr) 
	{
		// Only an exactly zero normal counts as degenerate.
		if (p.getNormal().x == 0 && p.getNormal().y == 0 && p.getNormal().z == 0) 
		{
			Vec3 n = new Vec3(-pr.getNormal().x, -pr.getNormal().y, -pr.getNormal().z);
			p = new Plane(n, o);
		}
		return p;
	}

	/**
	 * Sets a fixed plane mask with planes 2 and 3 disabled and the rest enabled; the arguments
	 * are ignored.
	 */
	public final void setPlaneMask(boolean face0, boolean face1, boolean face2, boolean face3, boolean face4, boolean face5) 
	{
		planeActive[0] = true;
		planeActive[1] = true;
		planeActive[2] = false;
		planeActive[3] = false;
		planeActive[4] = true;
		planeActive[5] = true;
	}

	/**
	 * Renders the box for visualization. Draws the 6 faces as one textured quad mesh with face
	 * culling disabled.
	 */
	public final void render(boolean flag) 
	{
		// Culling is re-enabled at the end unconditionally, so it is left on after this call.
		GL11.glDisable(GL11.GL_CULL_FACE);

		ArrayList v = new ArrayList();
		// These are 24 vertices, four per face for six quads, each with texcoords (0,0), (0,1),
		// (1,1), (1,0).
		v.add(new Vertex(new Vec3(corners[0].x, corners[0].y, corners[0].z), new Vector2(0, 0)));
		v.add(new Vertex(new Vec3(corners[1].x, corners[1].y, corners[1].z), new Vector2(0, 1)));
		v.add(new Vertex(new Vec3(corners[2].x, corners[2].y, corners[2].z), new Vector2(1, 1)));
		v.add(new Vertex(new Vec3(corners[3].x, corners[3].y, corners[3].z), new Vector2(1, 0)));
		v.add(new Vertex(new Vec3(corners[4].x, corners[4].y, corners[4].z), new Vector2(0, 0)));
		v.add(new Vertex(new Vec3(corners[5].x, corners[5].y, corners[5].z), new Vector2(0, 1)));
		v.add(new Vertex(new Vec3(corners[6].x, corners[6].y, corners[6].z), new Vector2(1, 1)));
		v.add(new Vertex(new Vec3(corners[7].x, corners[7].y, corners[7].z), new Vector2(1, 0)));
		v.add(new Vertex(new Vec3(corners[1].x, corners[1].y, corners[1].z), new Vector2(0, 0)));
		v.add(new Vertex(new Vec3(corners[2].x, corners[2].y, corners[2].z), new Vector2(0, 1)));
		v.add(new Vertex(new Vec3(corners[6].x, corners[6].y, corners[6].z), new Vector2(1, 1)));
		v.add(new Vertex(new Vec3(corners[5].x, corners[5].y, corners[5].z), new Vector2(1, 0)));
		v.add(new Vertex(new Vec3(corners[0].x, corners[0].y, corners[0].z), new Vector2(0, 0)));
		v.add(new Vertex(new Vec3(corners[3].x, corners[3].y, corners[3].z), new Vector2(0, 1)));
		v.add(new Vertex(new Vec3(corners[7].x, corners[7].y, corners[7].z), new Vector2(1, 1)));
		v.add(new Vertex(new Vec3(corners[4].x, corners[4].y, corners[4].z), new Vector2(1, 0)));
		v.add(new Vertex(new Vec3(corners[0].x, corners[0].y, corners[0].z), new Vector2(0, 0)));
		v.add(new Vertex(new Vec3(corners[1].x, corners[1].y, corners[1].z), new Vector2(0, 1)));
		v.add(new Vertex(new Vec3(corners[5].x, corners[5].y, corners[5].z), new Vector2(1, 1)));
		v.add(new Vertex(new Vec3(corners[4].x, corners[4].y, corners[4].z), new Vector2(1, 0)));
		v.add(new Vertex(new Vec3(corners[2].x, corners[2].y, corners[2].z), new Vector2(0, 0)));
		v.add(new Vertex(new Vec3(corners[3].x, corners[3].y, corners[3].z), new Vector2(0, 1)));
		v.add(new Vertex(new Vec3(corners[7].x, corners[7].y, corners[7].z), new Vector2(1, 1)));
		v.add(new Vertex(new Vec3(corners[6].x, corners[6].y, corners[6].z), new Vector2(1, 0)));
		Mesh m = new Mesh(v, true);
		m.build();
		m.draw();

		GL11.glEnable(GL11.GL_CULL_FACE);
	}

	/**
	 * Returns true if the given point is on the inside of all 6 face planes.
	 */
	public final boolean contains(Vec3 p) 
	{
		for (int i = 0; i < 6; i++) 
		{
			// A point lying exactly on a face counts as inside.
			if (planes[i].side(p) > 0) 
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Resolves a moving state against this box and returns the corrected state.
	 *
	 * <p>Algorithm:</p>
	 * <ul>
	 *   <li>Offset both positions upward in fixed steps (0 to 21.3, step 2.13).
	 *   <li>If the current position is inside the box, look for the first active plane that lies
	 *       between the previous and the current position.
	 *   <li>If that plane's normal points upward and is within 45 degrees of vertical, move the
	 *       position onto the plane along the up axis, lift it slightly and reset the state.
	 *       Otherwise push it out along the plane normal, and clear the vertical velocity if the
	 *       normal points downward.
	 *   <li>Remove the offset from both positions again before the next step.
	 * </ul>
	 *
	 * @param previous state before the move
	 * @param current state after the move, corrected in place
	 * @return the corrected state
	 */
	public final WeaponState resolveCollision(WeaponState previous, WeaponState current) 
	{
		float k = 0;
		// k takes 0, 2.13, 4.26 and so on. Accumulated float rounding decides whether the pass
		// near 21.3 runs.
		while (k <= 21.3F) 
		{
			// Both states move by the same k, so the box is tested against points raised by k. The
			// caller's previous state is changed only until the subtraction below.
			current.position.add(new Vec3(0.0F, k, 0.0F));
			previous.position.add(new Vec3(0.0F, k, 0.0F));

			if (contains(current.position)) 
			{
				for (int i = 0; i < 6; i++) 
				{
					if (planeActive[i]) 
					{
						// A product ≤ 0 means the move crossed this face or ends on it.
						if (planes[i].side(previous.position) * planes[i].side(current.position) <= 0) 
						{
							// For a unit normal this holds when |n.y| is above about 0.707. The
							// dot test then keeps only upward-facing faces.
							if (Math.abs((float) Math.toDegrees((Math.PI / 2) - Math.abs(Math.asin(planes[i].getNormal().y)))) < 45
									&& planes[i].getNormal().dot(new Vec3(0.0F, 1.0F, 0.0F)) > 0)
							{
								// Positions replaced here are still offset by k, so the
								// subtraction below still returns them to world space.
								current.position = planes[i].intersect(current.position, new Vec3(0.0F, 1.0F, 0.0F));
								// The 0.01 lift moves the point off the face, which contains would
								// otherwise still count as inside.
								current.position.add(new Vec3(0.0, 0.01, 0.0));
								current.reset();
							} 
							else 
							{
								current.position = planes[i].intersect(current.position, planes[i].getNormal());
								current.position.add(planes[i].getNormal().scaled(.01f));
								if (planes[i].getNormal().dot(new Vec3(0.0F, 1.0F, 0.0F)) < 0) 
								{
									// A downward-facing face stops vertical motion.
									current.velocity.y = 0;
								}
							}
							// Only the first crossed active plane in index order 0..5 is resolved
							// per pass.
							break;
						}
					}
				}
			}
			previous.position.subtract(new Vec3(0.0F, k, 0.0F));
			current.position.subtract(new Vec3(0.0F, k, 0.0F));

			k += (float) 2.13;
		}
		return current;
	}

	/**
	 * Creates a deep clone of this collision box by deep-copying all 8 corner vectors.
	 */
	@Override
	public Object clone() 
	{
		// The clone starts with all planes active and is a plain CollisionBox, so a mask and
		// AxisAlignedBox bounds are not carried over.
		return new CollisionBox(
				corners[0].copy(), corners[1].copy(),
				corners[2].copy(), corners[3].copy(),
				corners[4].copy(), corners[5].copy(),
				corners[6].copy(), corners[7].copy());
	}
}
