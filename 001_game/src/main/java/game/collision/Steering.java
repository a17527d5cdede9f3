/*
 * Resolves moving states against the terrain height field and box-shaped obstacles, and casts rays
 * through them. steer adjusts a proposed state in place, sliding it along steep ground or snapping
 * it onto shallow ground, before chunk collision and the ray clip. traceTerrain preselects chunks
 * near the segment's xz bounds, clips the ray to each chunk's bounds and samples the height
 * between the near and far faces, keeping the hit closest to the start; probeDistance adds entity
 * boxes to that. The box tests share static results: boxRayDistance writes near and far distances
 * that its callers read right after it, and traceTerrain leaves its nearest hit in bestPoint for
 * probeDistance and getBestPoint, so these calls must not interleave.
 */
package game.collision;

import game.animation.WeaponState;
import game.engine.SceneRenderer;
import game.render.LineSegment;
import game.render.Vec3;
import game.render.Vector2;
import game.terrain.ObjectManager;
import game.terrain.TerrainChunk;
import game.world.WorldController;

public final class Steering {

    /**
     * Near and far face distances from the latest boxRayDistance call, -1 when no face was hit;
     * every box test overwrites them, so callers must read them straight after the call.
     */
    private static float hitDistance = 0;
    private static float farDistance = 0;
    /**
     * hitPoint is the latest terrain sample found under a traced ray, and bestPoint is the one
     * nearest the ray's origin across all chunks of the latest traceTerrain, null when that trace
     * hit nothing.
     */
    private static Vec3 hitPoint;
    private static Vec3 bestPoint;

    static {
        // Both start non-null, but each traceTerrain first sets bestPoint to null.
        hitPoint = new Vec3();
        bestPoint = new Vec3();
    }

    /**
     * Changes newP in place and then passes it on. onGround is cleared first, so only a ground snap
     * below can set up a reset.
     */
    public static WeaponState steer(WeaponState origin, WeaponState newP) {
        //newP is what needs to change, origin is outside variable

        newP.onGround = false;

        // Only a point at or below the interpolated height takes this branch; the slope test below
        // chooses between sliding and snapping.
        if (newP.position.y <= ObjectManager.getInterpolatedHeight(newP.position.x, newP.position.z)) {
            Vec3 normVect = ObjectManager.getSurfaceNormal(newP.position.x, newP.position.z);
            Vec3 terVect;

            // The normal's horizontal part measures steepness: a normal (0.8, 0.6, 0) gives 0.8 >
            // 0.7 and slides, while (0.6, 0.8, 0) gives 0.6 and snaps onto the ground.
            if ((terVect = new Vec3(Math.abs(normVect.x), 0, Math.abs(normVect.z))).magnitude() > 0.7F) {
                // Removes the move's part along the normal: with move newP - origin = (2, -1, 0)
                // and normal (0.8, 0.6, 0) the dot is 1.0, so newP shifts by (-0.8, -0.6, 0).
                terVect = normVect.scaled(-newP.position.minus(origin.position).dot(normVect));
                newP.position.add(terVect);
            } else {
                newP.position.y = ObjectManager.getInterpolatedHeight(newP.position.x, newP.position.z);
                newP.reset();
            }

            // The slide can still leave the point under the ground, so it is snapped here; after
            // the shallow-slope snap this test holds too and resets once more.
            if (newP.position.y <= ObjectManager.getInterpolatedHeight(newP.position.x, newP.position.z)) {
                newP.position.y = ObjectManager.getInterpolatedHeight(newP.position.x, newP.position.z);
                newP.reset();
            }

        } else {
            Vec3 normVect = ObjectManager.getSurfaceNormal(newP.position.x, newP.position.z);
            Vec3 terVect = new Vec3(Math.abs(normVect.x), 0, Math.abs(normVect.z));

            // The point is within 1 unit above the ground. It is only snapped when origin is
            // onGround, newP is not jumping and the slope is shallow.
            if (newP.position.y < ObjectManager.getInterpolatedHeight(newP.position.x, newP.position.z) + 1) {
                if (origin.onGround && !newP.jumping && terVect.magnitude() < 0.7F) {
                    newP.position.y = ObjectManager.getInterpolatedHeight(newP.position.x, newP.position.z);
                    newP.reset();
                }
            }

        }

        // The chunk collision is applied before the ray clip; both take origin as the start state.
        return SceneRenderer.clipRay(origin, ObjectManager.collide(origin, newP));
    }

    /**
     * Returns whether any chunk's ground lies on the segment from origin to end, leaving the
     * nearest hit in bestPoint. It also sets every chunk's highlighted flag, true only for chunks
     * whose centre lies within half a chunk of the segment's xz bounds.
     */
    public static boolean traceTerrain(Vec3 origin, Vec3 end, boolean isShot) {
        Vec3 trajectory = end.minus(origin);

        boolean isHit = false;
        float dist = trajectory.length();

        // A unit direction makes origin plus trajectory times a box distance land on that face;
        // dist keeps the full length taken just before.
        trajectory.normalize();

        bestPoint = null;

        // The segment's xz bounds, used to preselect chunks before any ray test.
        float tX1 = Math.min(origin.x, end.x);
        float tX2 = Math.max(origin.x, end.x);
        float tZ1 = Math.min(origin.z, end.z);
        float tZ2 = Math.max(origin.z, end.z);

        for (int i = 0; i < ObjectManager.objects.size(); i++) {
            Vector2 loc = new Vector2(((TerrainChunk) ObjectManager.objects.get(i)).originX + TerrainChunk.SIZE / 2,
                    ((TerrainChunk) ObjectManager.objects.get(i)).originZ + TerrainChunk.SIZE / 2);
            if (loc.x >= (tX1 - TerrainChunk.SIZE / 2) && loc.x <= (tX2 + TerrainChunk.SIZE / 2)
                    && loc.y >= (tZ1 - TerrainChunk.SIZE / 2) && loc.y <= (tZ2 + TerrainChunk.SIZE / 2)) {
                ((TerrainChunk) ObjectManager.objects.get(i)).highlighted = true;
            } else {
                ((TerrainChunk) ObjectManager.objects.get(i)).highlighted = false;
            }

            // Chunk bounds are tested in the world frame with no rotation; the near and far
            // distances are copied at once, since the next box test overwrites them.
            if (((TerrainChunk) ObjectManager.objects.get(i)).highlighted
                    && boxRayDistance(origin, trajectory,
                    ((TerrainChunk) ObjectManager.objects.get(i)).copyBounds())) {
                float farHit = farDistance;
                float nearHit = hitDistance;

                // A chunk whose near face lies beyond the segment's end is skipped, and the far
                // point is clamped to the end, so sampling never passes end.
                if (nearHit < dist) {

                    farHit = Math.min(farHit, dist);
                    Vec3 nearPoint = origin.plus(trajectory.scaled(nearHit));
                    Vec3 farPoint = origin.plus(trajectory.scaled(farHit));
                    int ci = 3;

                    // sample the terrain every ci units between the near and far box hits
                    Vec3 step = farPoint.minus(nearPoint);
                    float stepLength = step.length();
                    step.normalize();
                    // Samples at 0, 3, 6 and so on while below stepLength: a 10-unit span is
                    // tested at 0, 3, 6 and 9.
                    for (float j = 0; j < stepLength; j += ci) {
                        Vec3 point = nearPoint.plus(step.scaled(j));
                        // The first sample under the terrain is this chunk's hit and ends its
                        // sampling; the hit is lifted onto the terrain surface.
                        if (ObjectManager.getInterpolatedHeight(point.x, point.z) > point.y) {
                            hitPoint = new Vec3(
                                    point.x,
                                    ObjectManager.getInterpolatedHeight(point.x, point.z),
                                    point.z);

                            // Across chunks only a hit closer to origin replaces bestPoint, so the
                            // result does not depend on chunk order.
                            if (bestPoint == null || origin.distance(bestPoint) > origin.distance(hitPoint)) {
                                bestPoint = hitPoint.copy();
                            }

                            isHit = true;
                            break;
                        }
                    }

                }
            }

        }

        return isHit;

    }

    /**
     * Returns the distance from origin to the nearest terrain or entity box along vect within
     * dist, or -1 when none is that close. It starts at 2 * dist, beyond range: with dist 50 and
     * no hit, 100 > 50 gives -1, while a terrain hit at 30 and an entity face at 20 give 20.
     */
    public static float probeDistance(Vec3 origin, Vec3 vect, float dist) {
        float minima = dist * 2;

        if (traceTerrain(origin, origin.plus(vect.scaled(dist)), true)) {
            // Reads the bestPoint that traceTerrain just left; it is non-null whenever the trace
            // returns true.
            minima = bestPoint.distance(origin);
        }


        for (int i = 0; SceneRenderer.entities != null && i < SceneRenderer.entities.size(); i++) {
            // Only entities whose position lies within dist of origin get a box test, with zero
            // rotation; hitDistance then holds the near face distance from that test.
            if (((WorldController) SceneRenderer.entities.get(i)).getPosition().distance(origin) < dist) {
                if (Steering.boxHitsSegment(origin, vect, ((WorldController) SceneRenderer.entities.get(i)).getBounds(),
                        ((WorldController) SceneRenderer.entities.get(i)).getPosition(), new Vec3())) {
                    minima = Math.min(minima, hitDistance);
                }
            }
        }


        if (minima > dist) {
            minima = -1f;
        }
        return minima;
    }

    /**
     * Moves the point into the box's frame by subtracting pos and undoing rot, then compares
     * inclusively, so a point on a face counts as inside.
     */
    public static boolean pointInBox(Vec3 point, AxisAlignedBox box, Vec3 pos, Vec3 rot) {
        boolean colliding = false;

        Vec3 boxVect = point.minus(pos);
        Vec3 test = unrotate(boxVect, rot);

        if (test.x >= box.min.x && test.x <= box.max.x
                && test.y >= box.min.y && test.y <= box.max.y
                && test.z >= box.min.z && test.z <= box.max.z) {
            colliding = true;
        }
        return colliding;
    }

    public static boolean segmentHitsBox(LineSegment seg, AxisAlignedBox box, Vec3 pos, Vec3 rot) {
        // Half the box's diagonal plus the segment's length is its reach. When both endpoints,
        // taken into the box's frame, are farther than this from its centre, the ray test is
        // skipped.
        float reach = box.max.distance(box.getCenter()) + seg.getLength();

        // With a box whose max lies 5 from its centre and a 10-unit segment, reach is 15, so
        // endpoints 20 and 16 away skip the ray test.
        if (unrotate(seg.start.minus(pos), rot).distance(box.getCenter()) > reach
                && unrotate(seg.end.minus(pos), rot).distance(box.getCenter()) > reach) {
            return false;
        }

        Vec3 trajectory = seg.end.minus(seg.start);
        trajectory.normalize();
        // The ray starts at the segment's middle, because its distances are unsigned.
        if (boxHitsSegment(seg.start.plus(seg.end).scaled(0.5F), trajectory, box, pos, rot)) {
            // A face no farther than half the length from the middle lies on the segment.
            // Otherwise an endpoint inside the box still counts.
            if (hitDistance <= seg.getLength() / 2.0F) {
                return true;
            }

            // These endpoint checks run only when the ray met some face, so a short segment lying
            // wholly inside the box still returns true through them.
            if (pointInBox(seg.start, box, pos, rot)) {
                return true;
            }
            if (pointInBox(seg.end, box, pos, rot)) {
                return true;
            }
        }


        return false;
    }

    /**
     * Moves the ray into the box's frame, track relative to pos and both vectors unrotated by rot,
     * so box min and max are coordinates around pos.
     */
    private static boolean boxHitsSegment(Vec3 track, Vec3 trajectory, AxisAlignedBox box, Vec3 pos, Vec3 rot) {

        Vec3 boxVect = track.minus(pos);

        Vec3 bT2 = unrotate(trajectory, rot);
        Vec3 bV2 = unrotate(boxVect, rot);


        return (boxRayDistance(bV2, bT2, box));
    }

    /**
     * Intersects the full line through origin along vect with each of the six face planes, keeping
     * hits inside the face's other two extents. Since s may be negative the line runs both ways
     * and the lengths are unsigned. For box (0,0,0)-(10,10,10), origin (-5,5,5) and vect (1,0,0)
     * the x faces give 15 and 5, so hitDistance is 5 and farDistance 15.
     */
    private static boolean boxRayDistance(Vec3 origin, Vec3 vect, AxisAlignedBox box) {
        boolean boxHit = false;
        float s, x, y, z;
        float minDist = -1f;
        float maxDist = -1f;

        //X Intersections
        s = (box.max.x - origin.x) / vect.x;//scalar of vector

        // When vect.x is zero, s is infinite or NaN and these coordinates fail inBoundsOnAxes, so
        // faces parallel to the ray are never counted.
        x = (vect.x * s) + origin.x;
        y = (vect.y * s) + origin.y;
        z = (vect.z * s) + origin.z;

        // x is not checked because the point lies on the x face by construction; only y and z must
        // fall within that face.
        if (inBoundsOnAxes(x, y, z, box, false, true, true)) {
            minDist = new Vec3(x, y, z).minus(origin).length();

            maxDist = new Vec3(x, y, z).minus(origin).length();
            boxHit = true;
        }

        s = (box.min.x - origin.x) / vect.x;//scalar of vector

        x = (vect.x * s) + origin.x;
        y = (vect.y * s) + origin.y;
        z = (vect.z * s) + origin.z;

        if (inBoundsOnAxes(x, y, z, box, false, true, true)) {
            // minDist and maxDist use -1 for no hit yet, so the first accepted face sets both.
            if (minDist > new Vec3(x, y, z).minus(origin).length() || minDist < 0) {
                minDist = new Vec3(x, y, z).minus(origin).length();
            }

            if (maxDist < new Vec3(x, y, z).minus(origin).length() || maxDist < 0) {
                maxDist = new Vec3(x, y, z).minus(origin).length();
            }
            boxHit = true;
        }
        //Y Intersections
        s = (box.max.y - origin.y) / vect.y;//scalar of vector

        x = (vect.x * s) + origin.x;
        y = (vect.y * s) + origin.y;
        z = (vect.z * s) + origin.z;

        if (inBoundsOnAxes(x, y, z, box, true, false, true)) {
            if (minDist > new Vec3(x, y, z).minus(origin).length() || minDist < 0) {
                minDist = new Vec3(x, y, z).minus(origin).length();
            }

            if (maxDist < new Vec3(x, y, z).minus(origin).length() || maxDist < 0) {
                maxDist = new Vec3(x, y, z).minus(origin).length();
            }
            boxHit = true;
        }

        s = (box.min.y - origin.y) / vect.y;//scalar of vector

        x = (vect.x * s) + origin.x;
        y = (vect.y * s) + origin.y;
        z = (vect.z * s) + origin.z;

        if (inBoundsOnAxes(x, y, z, box, true, false, true)) {
            if (minDist > new Vec3(x, y, z).minus(origin).length() || minDist < 0) {
                minDist = new Vec3(x, y, z).minus(origin).length();
            }

            if (maxDist < new Vec3(x, y, z).minus(origin).length() || maxDist < 0) {
                maxDist = new Vec3(x, y, z).minus(origin).length();
            }
            boxHit = true;
        }
        //Z Intersections
        s = (box.max.z - origin.z) / vect.z;//scalar of vector

        x = (vect.x * s) + origin.x;
        y = (vect.y * s) + origin.y;
        z = (vect.z * s) + origin.z;

        if (inBoundsOnAxes(x, y, z, box, true, true, false)) {
            if (minDist > new Vec3(x, y, z).minus(origin).length() || minDist < 0) {
                minDist = new Vec3(x, y, z).minus(origin).length();
            }

            if (maxDist < new Vec3(x, y, z).minus(origin).length() || maxDist < 0) {
                maxDist = new Vec3(x, y, z).minus(origin).length();
            }
            boxHit = true;
        }

        s = (box.min.z - origin.z) / vect.z;//scalar of vector

        x = (vect.x * s) + origin.x;
        y = (vect.y * s) + origin.y;
        z = (vect.z * s) + origin.z;

        if (inBoundsOnAxes(x, y, z, box, true, true, false)) {
            if (minDist > new Vec3(x, y, z).minus(origin).length() || minDist < 0) {
                minDist = new Vec3(x, y, z).minus(origin).length();
            }

            if (maxDist < new Vec3(x, y, z).minus(origin).length() || maxDist < 0) {
                maxDist = new Vec3(x, y, z).minus(origin).length();
            }
            boxHit = true;
        }

        // Both statics are written on every call and stay -1 when no face was hit.
        hitDistance = minDist;
        farDistance = maxDist;
        return boxHit;
    }

    /**
     * Returns the shared field itself, so it reflects only the latest traceTerrain and is null
     * when that trace hit nothing.
     */
    public static Vec3 getBestPoint() {
        return bestPoint;
    }

    /**
     * Bounds are inclusive on each axis; an axis whose flag is false is not checked.
     */
    private static boolean inBoundsOnAxes(float x, float y, float z, AxisAlignedBox box, boolean useX, boolean useY, boolean useZ) {
        boolean inBounds = true;

        if (useX && !(x <= box.max.x && x >= box.min.x)) {
            inBounds = false;
        }
        if (useY && !(y <= box.max.y && y >= box.min.y)) {
            inBounds = false;
        }
        if (useZ && !(z <= box.max.z && z >= box.min.z)) {
            inBounds = false;
        }

        return inBounds;
    }

    /**
     * Rotates by -heading.y about Y, then by -heading.x about X; heading.z is ignored.
     */
    private static Vec3 unrotate(Vec3 vect, Vec3 heading) {
        Vec3 result = vect.copy();

        result.rotateY(-heading.y);

        result.rotateX(-heading.x);

        return result;
    }

}
