/*
 * Stores a plane as ax+by+cz+d=0 with a unit normal (a, b, c). It tells which side of the plane a
 * point is on, solves the height at an (x, z), and intersects rays.
 */
package game.render;

public final class Plane {
	private float a, b, c, d;

	public Plane() {
		a = b = c = d = 0;
	}

	public Plane(Vec3 normal, Vec3 point) {
		// Normalizes the caller's vector in place.
		normal.normalize();
		a = normal.x;
		b = normal.y;
		c = normal.z;
		d = -(a * point.x + b * point.y + c * point.z);
	}

	public final void copyFrom(Plane p) {
		a = p.a;
		b = p.b;
		c = p.c;
		d = p.d;
	}

	// 1 - in front of the plane
	// 0 - on the plane
	// -1 - behind the plane
	public final int side(Vec3 vector) {
		float distance;
		if ((distance = a * vector.x + b * vector.y + c * vector.z + d) < 0) {
			return -1;
		} else {
			if (distance == 0)
				return 0;
			return 1;
		}
	}

	public final Vec3 getNormal() {
		return new Vec3(a, b, c);
	}

	public final float solveY(float x, float z) {
		// ax+by+cz+d = 0 ; => N = (a, b, c)
		return -(a * x + c * z + d) / b;
	}

	public final Vec3 intersect(Vec3 origin, Vec3 direction) {
		Vec3 intersection = new Vec3();
		float denominator = a * direction.x + b * direction.y + c * direction.z;
		if (denominator == 0) {
			return null;
		}
		// This is the ray parameter t. For the plane y=0 (d=0), origin (0,5,0) and direction
		// (0,-1,0), t = -5/-1 = 5, which gives the hit (0,0,0). A negative t puts the hit behind
		// the origin.
		float distance = -(a * origin.x + b * origin.y + c * origin.z + d)
				/ denominator;
		intersection.x = origin.x + direction.x * distance;
		intersection.y = origin.y + direction.y * distance;
		intersection.z = origin.z + direction.z * distance;
		return intersection;
	}

	@Override
	public final String toString() {
		return "P: ax+by+cz+d=0\na:" + a + " b:" + b + " c:" + c + " d:" + d;
	}
}
