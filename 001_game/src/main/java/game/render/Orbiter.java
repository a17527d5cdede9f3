package game.render;

import game.engine.SceneRenderer;

/**
 * Moves a position and a target each update. The Vec3s given to the constructor are changed in
 * place.
 */
public final class Orbiter {
	private Vec3 position, axis, target, direction;
	private float speed, angle;

	public Orbiter(Vec3 position, Vec3 axis, Vec3 target, Vec3 direction,
			float speed, float angle) {
		this.position = position;
		this.axis = axis;
		this.target = target;
		this.direction = direction;
		this.speed = speed;
		this.angle = angle;
	}

	public final void update(float time) {
		// The axis is updated first, so the position step below already uses this frame's axis.
		// Both vectors change in place.
		axis.add(SceneRenderer.lightDirection.scaled(speed * time));
		position.add(axis.scaled(time));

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
