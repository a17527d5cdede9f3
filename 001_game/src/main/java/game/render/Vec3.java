/*
 * Mutable three-component float vector used for positions, directions and rotations. Methods named
 * as actions (add, subtract, scale, divide, normalize, set and the rotations) change this vector
 * in place. plus, minus, scaled, cross and copy return a new vector and leave this one untouched.
 * rotateX and rotateY take degrees, while toAngles turns a direction into pitch and yaw degrees
 * that applyRotation passes to OpenGL.
 */
package game.render;

import org.lwjgl.opengl.GL11;

public class Vec3 {
	public float x, y, z;

	public Vec3() {
		x = 0.0f;
		y = 0.0f;
		z = 0.0f;
	}

	public Vec3(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Vec3(double a, double b, double c) {
		x = (float) a;
		y = (float) b;
		z = (float) c;
	}

	public final void rotateX(float theta) {
		// Converts degrees to radians; e.g. rotateX(90) on (0, 1, 0) gives about (0, 0, 1).
		theta = theta * (float) Math.PI / 180;
		Vec3 v3 = this;
		// The new y and z go into locals first, because writing y before computing z would feed
		// the rotated y into z.
		float y = (float) (v3.y * Math.cos(theta) - v3.z * Math.sin(theta));
		float z = (float) (v3.y * Math.sin(theta) + v3.z * Math.cos(theta));
		v3.y = y;
		v3.z = z;
	}

	public final void rotateY(float theta) {
		theta = theta * (float) Math.PI / 180;
		Vec3 v3 = this;
		float x = (float) (v3.x * Math.cos(theta) + v3.z * Math.sin(theta));
		float z = (float) (-v3.x * Math.sin(theta) + v3.z * Math.cos(theta));
		v3.x = x;
		v3.z = z;
	}

	// theta in radians, unlike rotateX and rotateY
	public final void rotateZ(float theta) {
		Vec3 v3 = this;
		float x = (float) (v3.x * Math.cos(theta) - v3.y * Math.sin(theta));
		float y = (float) (v3.x * Math.sin(theta) + v3.y * Math.cos(theta));
		v3.x = x;
		v3.y = y;
	}

	public final Vec3 cross(Vec3 v3) {
		Vec3 v = new Vec3(0, 0, 0);
		v.x = this.y * v3.z - this.z * v3.y;
		v.y = this.z * v3.x - this.x * v3.z;
		v.z = this.x * v3.y - this.y * v3.x;
		return v;
	}

	public final void add(Vec3 v3) {
		this.x += v3.x;
		this.y += v3.y;
		this.z += v3.z;
	}

	public final void addValues(float x, float y, float z) {
		add(new Vec3(x, y, z));
	}

	public final void subtract(Vec3 v3) {
		this.x -= v3.x;
		this.y -= v3.y;
		this.z -= v3.z;
	}

	public final Vec3 plus(Vec3 v3) {
		Vec3 b = new Vec3(0, 0, 0);
		b.x = this.x + v3.x;
		b.y = this.y + v3.y;
		b.z = this.z + v3.z;
		return b;
	}

	public final Vec3 plusValues(float x, float y, float z) {
		return this.plus(new Vec3(x, y, z));
	}

	public final Vec3 minus(Vec3 v3) {
		return new Vec3(this.x - v3.x, this.y - v3.y, this.z - v3.z);
	}

	public final Vec3 minusValues(float x, float y, float z) {
		return new Vec3(this.x - x, this.y - y, this.z - z);
	}

	public final void shiftY(float shift) {
		this.y += shift;
	}

	public final void divide(float b) {
		this.x /= b;
		this.y /= b;
		this.z /= b;
	}

	public final void scale(float a) {
		this.x *= a;
		this.y *= a;
		this.z *= a;
	}

	public final Vec3 scaled(float a) {
		Vec3 v3 = new Vec3(0, 0, 0);
		v3.x = this.x * a;
		v3.y = this.y * a;
		v3.z = this.z * a;
		return v3;
	}

	public final void set(Vec3 v3) {
		this.x = v3.x;
		this.y = v3.y;
		this.z = v3.z;
	}

	public Vec3 copy() {
		return new Vec3(x, y, z);
	}

	public final float length() {
		return (float) Math.sqrt(x * x + y * y + z * z);
	}

	public final void normalize() {
		// A zero-length vector is left as it is rather than becoming NaN from 0/0.
		float l = length();
		if (l != 0) {
			this.x /= l;
			this.y /= l;
			this.z /= l;
		}
	}

	public final float dot(Vec3 b) {
		return this.x * b.x + this.y * b.y + this.z * b.z;
	}

	public final float distance(Vec3 v3) {
		return v3.minus(this).length();
	}

	public final float magnitude() {
		return (float) Math.sqrt(x * x + y * y + z * z);

	}

	public final boolean isEqualTo(Vec3 v3) {
		// This is an exact float comparison, so values that differ only by rounding are not equal.
		if (this.x == v3.x && this.y == v3.y && this.z == v3.z)
			return true;
		return false;
	}

	public final void applyRotation() {
		Vec3 rotation = this.toAngles();
		// Each glRotatef call multiplies the current matrix, so the later X rotation acts on the
		// vertices first: the object is pitched, then turned about Y.
		GL11.glRotatef(rotation.y, 0.0f, 1.0f, 0.0f);
		GL11.glRotatef(rotation.x, 1.0f, 0.0f, 0.0f);
	}

	public final Vec3 toAngles() {
		// The pitch comes from the horizontal length set against -y, and the yaw comes from (z,
		// x). Both pass through Math.toDegrees, and the z of the result is always 0.
		double horizontalAngle = new Vector2(new Vector2(x, z).length(), -y)
				.angle();
		double verticalAngle = new Vector2(z, x).angle();
		return new Vec3(Math.toDegrees(horizontalAngle),
				Math.toDegrees(verticalAngle), 0.0f);
	}

	public final Vector2 toXZ() {
		return new Vector2(x, z);
	}

	public String toString() {
		return "\tX:" + x + "\tY:" + y + "\tZ:" + z + "";
	}

	@Override
	public Object clone() {
		// Returns copy() rather than calling super.clone, so no CloneNotSupportedException can
		// arise.
		return this.copy();
	}
}
