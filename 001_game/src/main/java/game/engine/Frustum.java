/*
 * Keeps a view volume fitted to the camera and tests axis-aligned boxes against it. update()
 * derives the far and near rectangles from the view distance, fov, aspect ratio and camera matrix,
 * then builds planes from their corners, and isBoxVisible reads those static planes. The values
 * from WorldRenderer and Camera are taken as they stand when update() runs, and before its first
 * call every box tests invisible. Only left, right, bottom and near planes exist, so nothing is
 * culled above the view or past the far distance.
 */
package game.engine;

import game.collision.AxisAlignedBox;
import game.effects.DayCycle;
import game.render.Plane;
import game.render.Vec3;

final public class Frustum {

	private static Vec3 viewDir;
	private static Vec3 cameraPos;
	private static Vec3 farCenter;
	private static Vec3 farTopLeft;
	private static Vec3 farTopRight;
	private static Vec3 farBottomLeft;
	private static Vec3 farBottomRight;
	private static float farHeight = 50f;
	private static float farWidth = 50f;
	private static float farDistance;
	private static Vec3 nearCenter;
	private static Vec3 nearTopRight;
	private static Vec3 nearBottomLeft;
	private static Vec3 nearBottomRight;
	private static float nearHeight = 50f;
	private static float nearWidth = 50f;
	private static float nearDistance = 10;
	private static Plane leftPlane;
	private static Plane rightPlane;
	private static Plane bottomPlane;
	private static Plane nearPlane;
	/**
	 * Set by update() only after all four planes exist, so isBoxVisible never reads a null plane.
	 */
	private static boolean initialized = false;
	
	public static void update() {
		
		farDistance = DayCycle.getViewDistance();
		// Height is 2·d·tan(fov/2): fov 70 and a view distance of 1000 give tan 35° ≈ 0.700, so
		// about 1400, and a 16/9 aspect makes the width about 2490.
		farHeight = (float)(farDistance*Math.tan(Math.toRadians(WorldRenderer.fov/2f))) * 2f;
		farWidth = farHeight * WorldRenderer.aspectRatio;
		
		// At the fixed near distance of 10 the same fov gives a height of about 14.
		nearHeight = (float)(nearDistance*Math.tan(Math.toRadians(WorldRenderer.fov/2f))) * 2f;
		nearWidth = nearHeight * WorldRenderer.aspectRatio;
		
		cameraPos = new Vec3(Camera.getPosition().x, 
			Camera.getPosition().y,
			Camera.getPosition().z);
		// Forward is the negated third axis of the camera matrix, and up and right are its second
		// and first, so the corners follow roll as well as yaw and pitch.
		viewDir = new Vec3(-Camera.getMatrix().m02, -Camera.getMatrix().m12, -Camera.getMatrix().m22);
		Vec3 up = new Vec3(Camera.getMatrix().m01, Camera.getMatrix().m11, Camera.getMatrix().m21);
		Vec3 right = new Vec3(Camera.getMatrix().m00, Camera.getMatrix().m10, Camera.getMatrix().m20);
		
		farCenter = viewDir.scaled(farDistance).plus(cameraPos);
		farTopLeft = farCenter.plus(up.scaled(farHeight/2f)).plus(right.scaled(-farWidth/2f));
		farTopRight = farCenter.plus(up.scaled(farHeight/2f)).plus(right.scaled(farWidth/2f));
		farBottomLeft = farCenter.plus(up.scaled(-farHeight/2f)).plus(right.scaled(-farWidth/2f));
		farBottomRight = farCenter.plus(up.scaled(-farHeight/2f)).plus(right.scaled(farWidth/2f));
		
		nearCenter = viewDir.scaled(nearDistance).plus(cameraPos);
		// The near top-left corner is never needed, since the near plane is built from these
		// three.
		nearTopRight = nearCenter.plus(up.scaled(nearHeight/2f)).plus(right.scaled(nearWidth/2f));
		nearBottomLeft = nearCenter.plus(up.scaled(-nearHeight/2f)).plus(right.scaled(-nearWidth/2f));
		nearBottomRight = nearCenter.plus(up.scaled(-nearHeight/2f)).plus(right.scaled(nearWidth/2f));
		
		// Each normal's direction depends on the order of its cross product operands; swapping
		// them reverses the plane's facing, and the sums in isBoxVisible depend on that facing.
		Vec3 normal = farTopLeft.minus(cameraPos).cross(farTopLeft.minus(farBottomLeft));
		leftPlane = new Plane(normal, farTopLeft);
		normal = farTopRight.minus(farBottomRight).cross(farTopRight.minus(cameraPos));
		rightPlane = new Plane(normal, farTopRight);
		normal = farBottomRight.minus(farBottomLeft).cross(farBottomRight.minus(cameraPos));
		bottomPlane = new Plane(normal, farBottomRight);
		normal = nearBottomRight.minus(nearBottomLeft).cross(nearBottomRight.minus(nearTopRight));
		nearPlane = new Plane(normal, nearBottomRight);
		
		initialized = true;
	}
	
	/**
	 * Sums Plane.side over the eight corners for each plane, with bottom and near first; left and
	 * right are summed only if that pair passes, and the same rule is then applied to them.
	 */
	public static boolean isBoxVisible(AxisAlignedBox box) {
		
		if (initialized) {
		
			int bottom = 0;
			bottom += bottomPlane.side(box.getCorner(0));
			bottom += bottomPlane.side(box.getCorner(1));
			bottom += bottomPlane.side(box.getCorner(2));
			bottom += bottomPlane.side(box.getCorner(3));
			bottom += bottomPlane.side(box.getCorner(4));
			bottom += bottomPlane.side(box.getCorner(5));
			bottom += bottomPlane.side(box.getCorner(6));
			bottom += bottomPlane.side(box.getCorner(7));
	
			int near = 0;
			near += nearPlane.side(box.getCorner(0));
			near += nearPlane.side(box.getCorner(1));
			near += nearPlane.side(box.getCorner(2));
			near += nearPlane.side(box.getCorner(3));
			near += nearPlane.side(box.getCorner(4));
			near += nearPlane.side(box.getCorner(5));
			near += nearPlane.side(box.getCorner(6));
			near += nearPlane.side(box.getCorner(7));
	
			// A pair fails only when both sums have magnitude 8 and are not both 8: bottom 8 with
			// near -8 returns false, while bottom 8 with near 5 goes on to the side planes.
			if ((bottom == 8 && near == 8) || 
					(Math.abs(bottom) < 8) || 
					(Math.abs(near) < 8)) {
				
				int left = 0;
				left += leftPlane.side(box.getCorner(0));
				left += leftPlane.side(box.getCorner(1));
				left += leftPlane.side(box.getCorner(2));
				left += leftPlane.side(box.getCorner(3));
				left += leftPlane.side(box.getCorner(4));
				left += leftPlane.side(box.getCorner(5));
				left += leftPlane.side(box.getCorner(6));
				left += leftPlane.side(box.getCorner(7));
	
				int right = 0;
				right += rightPlane.side(box.getCorner(0));
				right += rightPlane.side(box.getCorner(1));
				right += rightPlane.side(box.getCorner(2));
				right += rightPlane.side(box.getCorner(3));
				right += rightPlane.side(box.getCorner(4));
				right += rightPlane.side(box.getCorner(5));
				right += rightPlane.side(box.getCorner(6));
				right += rightPlane.side(box.getCorner(7));
	
				if ((left == 8 && right == 8) ||
						(Math.abs(left) < 8) ||
						(Math.abs(right) < 8)) {
					
					return true;
				}
			}
			return false;
		} else return false;
	}
}
