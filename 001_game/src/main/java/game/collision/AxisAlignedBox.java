package game.collision;

import game.render.Vec3;

/**
 * An axis-aligned bounding box stored as a pair of min/max corners plus the eight corner
 * positions and the six face planes.
 */
public final class AxisAlignedBox extends CollisionBox {

	public Vec3 min = new Vec3();
	public Vec3 max = new Vec3();

	/** Unit axis-aligned box centered at the origin. */
	public AxisAlignedBox() {
		super(
				new Vec3(-1.0F, 1.0F, -1.0F), new Vec3(1.0F, 1.0F, -1.0F),
				new Vec3(1.0F, 1.0F, 1.0F), new Vec3(-1.0F, 1.0F, 1.0F),
				new Vec3(-1.0F, -1.0F, -1.0F), new Vec3(1.0F, -1.0F, -1.0F),
				new Vec3(1.0F, -1.0F, 1.0F), new Vec3(-1.0F, -1.0F, 1.0F));
		min = new Vec3(-1.0F, -1.0F, -1.0F);
		max = new Vec3(1.0F, 1.0F, 1.0F);
	}

	/** Box of the given width, height and depth, centred on {@code origin}. */
	public AxisAlignedBox(Vec3 origin, float width, float height, float depth) {
		super(
				new Vec3(-width / 2.0F, height / 2.0F, -depth / 2.0F), new Vec3(width / 2.0F, height / 2.0F, -depth / 2.0F),
				new Vec3(width / 2.0F, height / 2.0F, depth / 2.0F), new Vec3(-width / 2.0F, height / 2.0F, depth / 2.0F),
				new Vec3(-width / 2.0F, -height / 2.0F, -depth / 2.0F), new Vec3(width / 2.0F, -height / 2.0F, -depth / 2.0F),
				new Vec3(width / 2.0F, -height / 2.0F, depth / 2.0F), new Vec3(-width / 2.0F, -height / 2.0F, depth / 2.0F));
		// min and max are built around zero and then moved by translate below. Width 4, height 2,
		// depth 6 at origin (10,0,0) gives min (8,-1,-3) and max (12,1,3).
		min = new Vec3(-width / 2.0F, -height / 2.0F, -depth / 2.0F);
		max = new Vec3(width / 2.0F, height / 2.0F, depth / 2.0F);
		// This is the overriding translate, so corners, planes, min and max all move together.
		translate(origin);
	}

	/** AABB specified by explicit min/max corners, then translated by {@code centre}. */
	public AxisAlignedBox(Vec3 centre, Vec3 min, Vec3 max) {
		super(
				new Vec3(min.x, max.y, min.z), new Vec3(max.x, max.y, min.z),
				new Vec3(max.x, max.y, max.z), new Vec3(min.x, max.y, max.z),
				new Vec3(min.x, min.y, min.z), new Vec3(max.x, min.y, min.z),
				new Vec3(max.x, min.y, max.z), new Vec3(min.x, min.y, max.z));
		this.min = min;
		this.max = max;
		translate(centre);
	}

	/** Returns the smallest box that holds both bounds. */
	public final AxisAlignedBox union(AxisAlignedBox other) {
		// A null argument returns this box itself, not a new one.
		if (other == null) {
			return this;
		}
		Vec3 unionMin = new Vec3();
		Vec3 unionMax = new Vec3();
		unionMin.x = Math.min(min.x, other.min.x);
		unionMin.y = Math.min(min.y, other.min.y);
		unionMin.z = Math.min(min.z, other.min.z);
		unionMax.x = Math.max(max.x, other.max.x);
		unionMax.y = Math.max(max.y, other.max.y);
		unionMax.z = Math.max(max.z, other.max.z);
		Vec3 newMax = unionMax;
		Vec3 newMin = unionMin;
		// With this box at (0,0,0)-(2,2,2) and the other at (4,0,0)-(6,2,2), the result is 6×2×2
		// centred on (3,1,1), so it spans x 0..6.
		Vec3 centre = new Vec3((newMin.x + newMax.x) / 2.0F, (newMin.y + newMax.y) / 2.0F, (newMin.z + newMax.z) / 2.0F);
		float newWidth = newMax.x - newMin.x;
		float newHeight = newMax.y - newMin.y;
		float newDepth = newMax.z - newMin.z;
		return new AxisAlignedBox(centre, newWidth, newHeight, newDepth);
	}

	/** Returns the center point of the box from its min/max corners. */
	public final Vec3 getCenter() {
		return new Vec3(
				(min.x + max.x) / 2.0F,
				(min.y + max.y) / 2.0F,
				(min.z + max.z) / 2.0F);
	}

	/** Translates both the axis-aligned bounds and the base corners. */
	@Override
	public final void translate(Vec3 position) {
		// The base translate also recomputes the planes.
		super.translate(position);
		min.add(position);
		max.add(position);
	}

	/** Copies axis-aligned bounds and base-box data from another instance. */
	@Override
	public final void copyFrom(AxisAlignedBox other) {
		// min and max are copied into the existing vectors with set.
		super.copyFrom(other);
		min.set(other.min);
		max.set(other.max);
	}

	/** Scales both the axis-aligned bounds and the base corners. */
	@Override
	public final void scale(float s) {
		super.scale(s);
		min.scale(s);
		max.scale(s);
	}

	/** Returns the vertical height of the axis-aligned bounds. */
	public final float getHeight() {
		return max.y - min.y;
	}
}
