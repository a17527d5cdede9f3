/*
 * Linearly blends a position and a direction from a start pair to an end pair as progress climbs
 * from 0 to 1. Callers set the end values, call start with a speed, then call advance each frame
 * and read the current values.
 */
package game.animation;

import game.render.Vec3;

public final class Tween {
	private Vec3 startPos, startDir, // source
		endPos, endDir; // dest
	private float progress = 0f, // advanced from 0 to 1
		speed = 1f;

	public Tween()
	{
		this.startPos = new Vec3();
		this.startDir = new Vec3();
		this.endPos = new Vec3();
		this.endDir = new Vec3();
	}
	public final void start(float speed)
	{
		// Captures the current blend as the new start, so restarting midway continues from where
		// the motion is.
		this.startPos = this.getCurrentPos();
		this.startDir = this.getCurrentDir();
		this.progress = 0f;
		this.speed = speed;
	}
	public final void advance(float delta)
	{
		if (this.progress < 1.f)
		{
			// Progress can pass 1 for one frame (0.9 plus 0.3 gives 1.2). The next call clamps it
			// to exactly 1, which isFinished tests for.
			this.progress += delta * this.speed;
		}
		else
		{
			this.progress = 1.f;
		}
	}
	public final boolean isFinished()
	{
		return (this.progress == 1.f);
	}
	public final void setEndPos(Vec3 pos)
	{
		this.endPos = pos;
	}
	public final void setEndDir(Vec3 dir)
	{
		this.endDir = dir;
	}
	public final Vec3 getCurrentPos()
	{
		return this.startPos.scaled(1.f-this.progress).plus(this.endPos.scaled(this.progress)); // Linear interpolation
	}
	public final Vec3 getCurrentDir()
	{
		return this.startDir.scaled(1.f-this.progress).plus(this.endDir.scaled(this.progress));
	}
}
