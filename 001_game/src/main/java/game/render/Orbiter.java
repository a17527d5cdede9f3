package game.render;

import game.engine.SceneRenderer;

/**
 * Moves a position and a target each update. The Vec3s given to the constructor are changed in
 * place.
 */
public final class Orbiter {
	private Vec3 position, velocity, target, direction;
	private float speed, angle;

	public Orbiter(Vec3 position, Vec3 velocity, Vec3 target, Vec3 direction,
			float speed, float angle) {
		this.position = position;
		this.velocity = velocity;
		this.target = target;
		this.direction = direction;
		this.speed = speed;
		this.angle = angle;
	}

	public final void update(float time) {
		// The velocity is updated first, so the position step below already uses this frame's
		// velocity. Both vectors change in place.
		velocity.add(SceneRenderer.lightDirection.scaled(speed * time));
		position.add(velocity.scaled(time));

		target.add(direction.scaled(time));
	}

	public final Vec3 getPosition() {
		return position;
	}

	public final Vec3 getTarget() {
		return target;
	}

	public final float getAngle() {
		return angle;
	}
}
