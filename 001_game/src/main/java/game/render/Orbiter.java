package game.render;

import game.engine.SceneRenderer;

/**
 * Moves a position and a rotation each update. The Vec3s given to the constructor are changed in
 * place.
 */
public final class Orbiter {
	private Vec3 position, velocity, rotation, spin;
	private float gravityScale, size;

	public Orbiter(Vec3 position, Vec3 velocity, Vec3 rotation, Vec3 spin,
			float gravityScale, float size) {
		this.position = position;
		this.velocity = velocity;
		this.rotation = rotation;
		this.spin = spin;
		this.gravityScale = gravityScale;
		this.size = size;
	}

	public final void update(float time) {
		// The velocity is updated first, so the position step below already uses this frame's
		// velocity. Both vectors change in place.
		velocity.add(SceneRenderer.gravity.scaled(gravityScale * time));
		position.add(velocity.scaled(time));

		rotation.add(spin.scaled(time));
	}

	public final Vec3 getPosition() {
		return position;
	}

	public final Vec3 getRotation() {
		return rotation;
	}

	public final float getSize() {
		return size;
	}
}
