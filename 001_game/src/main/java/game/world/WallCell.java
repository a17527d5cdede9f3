/*
 * Holds the faces of one building-grid cell as a list of Crop objects and keeps them consistent
 * with neighbouring cells. enclose fills the cell with floor and roof and marks it built. For
 * cells that are not built, rebuildFromNeighbors picks one wall, corner or pillar shape from which
 * side neighbours are solid, then refreshes top and bottom caps, hatches toward water and ladders.
 * tryPlace and glazeWall add or alter faces, and their preview flag makes them only test. Drawing,
 * collision and interaction boxes shift face geometry by the cell origin. Neighbour arrays are
 * read by Side index, and every slot that is read must hold a cell.
 */
package game.world;

import game.collision.AxisAlignedBox;
import game.animation.WeaponState;
import game.render.Vec3;

import java.util.ArrayList;

import org.lwjgl.opengl.GL11;

public final class WallCell {

    /** Becomes true after enclose(). */
    private boolean built;

    /** True once the floor and roof faces have been added. */
    private boolean solid;

    /** Faces that make up this cell. */
    private ArrayList faces;

    /** World-space origin, scaled by (10, 30, 10) so X and Z are 10 units/cell. */
    private Vec3 origin;

    public WallCell(Vec3 cellOffset) {
        this.built = false;
        this.solid = false;
        this.faces = new ArrayList();

        // Room cells are 10 units wide, 30 units tall, 10 units deep.
        origin = cellOffset.copy();
        // For example, an offset of (2, 1, 3) gives an origin of (20, 30, 30).
        origin.x *= 10;
        origin.y *= 30;
        origin.z *= 10;
    }

    /** Replaces the faces with floor and roof and marks the cell as built. */
    public final void enclose() {
        // Clearing first leaves addBaseFaces no existing face to find, so the cell ends with
        // exactly one floor and one roof.
        faces.clear();
        addBaseFaces();
        built = true;
    }

    /** Strips all faces. */
    public final void reset() {
        // Clearing solid means neighbours rebuilt later stop counting this cell as filled.
        faces.clear();
        built = false;
        solid = false;
    }

    private void addBaseFaces() {
        if (!hasFace(WallType.FLOOR)) {
            faces.add(new Crop(WallType.FLOOR));
        }
        if (!hasFace(WallType.ROOF)) {
            faces.add(new Crop(WallType.ROOF));
        }
        // Neighbours read this flag in rebuildFromNeighbors; it is set even when both faces were
        // already present.
        solid = true;
    }

    public final void rebuildOpenTop() {
        // Cells that are not built are left untouched. built and solid keep their values, so the
        // cell still counts as filled, while its WATER face makes neighbours add hatches and
        // allows ladders toward it.
        if (built) {
            faces.clear();

            // A built cell keeps only a roof and a water surface
            faces.add(new Crop(WallType.ROOF));
            faces.add(new Crop(WallType.WATER));
        }
    }

    public final boolean placeFace(WallType kind, WallCell[] neighbors, boolean preview) {
        // FRONT only matters for the ladder's last fallback in tryPlace; the other kinds ignore
        // the direction.
        return tryPlace(kind, Facing.FRONT, neighbors, preview);
    }

    /**
     * Returns whether the face can go here; with preview set nothing is added, so it only tests. A
     * kind already present, or any kind not handled below, returns false.
     */
    public final boolean tryPlace(WallType kind, Facing direction, WallCell[] neighbors, boolean preview) {
        Crop placed = null;
        if (hasFace(kind)) {
            return false;
        }
        switch (kind) {
            case OUTSIDE_PILLAR:
                placed = new Crop(kind);
                placed.setOffset(5);
                break;
            case LADDER:
                // A ladder only goes in a cell without water. If exactly one of the four side
                // neighbours has water, the ladder faces it whatever direction was asked.
                // Otherwise it faces the requested direction, but only if that neighbour has
                // water. Example: with water at FRONT and RIGHT, asking for RIGHT gives a ladder
                // facing RIGHT, and asking for LEFT gives none.
                if (!hasFace(WallType.WATER)) {
                    if (neighbors[Side.FRONT.index()].hasFace(WallType.WATER) && !neighbors[Side.RIGHT.index()].hasFace(WallType.WATER)
                            && !neighbors[Side.BACK.index()].hasFace(WallType.WATER) && !neighbors[Side.LEFT.index()].hasFace(WallType.WATER)) {
                        placed = new Crop(kind, Facing.FRONT);
                    } else if (!neighbors[Side.FRONT.index()].hasFace(WallType.WATER) && neighbors[Side.RIGHT.index()].hasFace(WallType.WATER)
                            && !neighbors[Side.BACK.index()].hasFace(WallType.WATER) && !neighbors[Side.LEFT.index()].hasFace(WallType.WATER)) {
                        placed = new Crop(kind, Facing.RIGHT);
                    } else if (!neighbors[Side.FRONT.index()].hasFace(WallType.WATER) && !neighbors[Side.RIGHT.index()].hasFace(WallType.WATER)
                            && neighbors[Side.BACK.index()].hasFace(WallType.WATER) && !neighbors[Side.LEFT.index()].hasFace(WallType.WATER)) {
                        placed = new Crop(kind, Facing.BACK);
                    } else if (!neighbors[Side.FRONT.index()].hasFace(WallType.WATER) && !neighbors[Side.RIGHT.index()].hasFace(WallType.WATER)
                            && !neighbors[Side.BACK.index()].hasFace(WallType.WATER) && neighbors[Side.LEFT.index()].hasFace(WallType.WATER)) {
                        placed = new Crop(kind, Facing.LEFT);
                    } else if (neighbors[direction.index()].hasFace(WallType.WATER)) {
                        placed = new Crop(kind, direction);
                    }
                    break;
                }
                break;
            case WORKSHOP_TABLE:
            case PLANT_POT:
                // Tables and pots need a FLOOR face; within this class only addBaseFaces adds one.
                if (hasFace(WallType.FLOOR)) {
                    placed = new Crop(kind);
                }
                break;
            default:
                break;
        }
        // Preview still builds the Crop to decide the answer, then drops it.
        if (placed != null && !preview) {
            faces.add(placed);
        }
        return placed != null;
    }

    /**
     * Only GLASS changes anything. It glazes one WALL or ACUTE_ANGLE_WALL face not already glass,
     * the lowest-index one because the loop runs backwards. Returns whether one was found; with
     * preview set it only tests.
     */
    public final boolean glazeWall(Material material, boolean preview) {
        Crop target = null;
        for (int i = faces.size() - 1; i >= 0; i--) {
            if (material == Material.GLASS && (((Crop) faces.get(i)).getType() == WallType.WALL || ((Crop) faces.get(i)).getType() == WallType.ACUTE_ANGLE_WALL)) {
                if (((Crop) faces.get(i)).getMaterial() != Material.GLASS) {
                    target = (Crop) faces.get(i);
                }
            }
        }
        if (target != null && !preview) {
            // material is GLASS here, since no other value can reach this line.
            target.setMaterial(material);
        }
        return target != null;
    }

    public final void renderKind(int kind, boolean exterior) {
        for (int i = 0; i < faces.size(); i++) {
            // The render kind depends on exterior, so one face can fall into different passes
            // outside and inside. Each face pushes and pops its own translation so offsets do not
            // stack.
            if (((Crop) faces.get(i)).getRenderKind(exterior) == kind) {
                GL11.glPushMatrix();
                GL11.glTranslatef(origin.x, origin.y, origin.z);
                ((Crop) faces.get(i)).render(exterior);
                GL11.glPopMatrix();
            }
        }
    }

    public final boolean hasFaceKind(int kind, boolean exterior) {
        for (int i = 0; i < faces.size(); i++) {
            // Uses the same test as renderKind, so a caller can skip a pass that would draw
            // nothing.
            if (((Crop) faces.get(i)).getRenderKind(exterior) == kind) {
                return true;
            }
        }
        return false;
    }

    public final void renderVisible() {
        for (int i = 0; i < faces.size(); i++) {
            if (((Crop) faces.get(i)).hasDetail()) {
                GL11.glPushMatrix();
                GL11.glTranslatef(origin.x, origin.y, origin.z);
                ((Crop) faces.get(i)).renderDetail();
                GL11.glPopMatrix();
            }
        }
    }

    public final void markDirty() {
        // rebuilt starts false, so a new cell rebuilds on its first call; after that, only this
        // method lets a rebuild run again.
        rebuilt = false;
    }

    /** Set once the neighbours have been applied; cleared by markDirty(). */
    private boolean rebuilt;

    public final boolean rebuildFromNeighbors(WallCell[] neighbors) {
        // The result reports only shape changes (wall, corner, pillar or a full reset), not edits
        // to caps, hatches or ladders.
        if (rebuilt) {
            return false;
        }
        Crop addedFace = null;
        boolean changed = false;
        // Built cells keep their floor and roof, drop any wall shape and skip the neighbour count.
        if (built) {
            removeFaces(WallType.WALL);
            removeFaces(WallType.ACUTE_ANGLE_WALL);
            removeFaces(WallType.OBTUSE_ANGLE_WALL);
            removeFaces(WallType.PILLAR);
        } else {
            // A pillar on an unbuilt cell comes from the fill branch below. reset removes that
            // fill (floor, roof, pillar and solid) before the count is redone.
            if (hasFace(WallType.PILLAR)) {
                reset();
            }
            // Cleared beforehand so that a cell found open this time is not read as solid.
            solid = false;
            int solidNeighbors = 0;
            if (neighbors[Side.FRONT.index()].solid) {
                solidNeighbors++;
            }
            if (neighbors[Side.RIGHT.index()].solid) {
                solidNeighbors++;
            }
            if (neighbors[Side.BACK.index()].solid) {
                solidNeighbors++;
            }
            if (neighbors[Side.LEFT.index()].solid) {
                solidNeighbors++;
            }
            // The wall branch runs unless three or four side neighbours are solid, or exactly two
            // are and either LEFT and RIGHT or TOP and BOTTOM are both solid. Example: FRONT and
            // BACK solid with TOP and BOTTOM solid fills the cell. With TOP open it gets a WALL
            // facing BACK, because that check overwrites FRONT.
            if (solidNeighbors < 3 && (solidNeighbors != 2 || (!neighbors[Side.LEFT.index()].solid || !neighbors[Side.RIGHT.index()].solid) && (!neighbors[Side.TOP.index()].solid || !neighbors[Side.BOTTOM.index()].solid))) {
                // Each check overwrites addedFace, so the last match wins. Obtuse corners beat
                // acute ones, acute beat plain walls, and among walls LEFT beats BACK, RIGHT and
                // FRONT. Example: with only FRONT and RIGHT solid, the face goes WALL FRONT, then
                // WALL RIGHT, then OBTUSE_ANGLE_WALL facing RIGHT.
                if (neighbors[Side.FRONT.index()].solid) {
                    addedFace = new Crop(WallType.WALL, Facing.FRONT);
                }
                if (neighbors[Side.RIGHT.index()].solid) {
                    addedFace = new Crop(WallType.WALL, Facing.RIGHT);
                }
                if (neighbors[Side.BACK.index()].solid) {
                    addedFace = new Crop(WallType.WALL, Facing.BACK);
                }
                if (neighbors[Side.LEFT.index()].solid) {
                    addedFace = new Crop(WallType.WALL, Facing.LEFT);
                }
                // Acute corners come from a solid diagonal neighbour whose two adjacent sides are
                // both open.
                if (!neighbors[Side.FRONT.index()].solid && !neighbors[Side.RIGHT.index()].solid && neighbors[Side.FRONT_RIGHT.index()].solid) {
                    addedFace = new Crop(WallType.ACUTE_ANGLE_WALL, Facing.RIGHT);
                }
                if (!neighbors[Side.FRONT.index()].solid && !neighbors[Side.LEFT.index()].solid && neighbors[Side.FRONT_LEFT.index()].solid) {
                    addedFace = new Crop(WallType.ACUTE_ANGLE_WALL, Facing.FRONT);
                }
                if (!neighbors[Side.BACK.index()].solid && !neighbors[Side.RIGHT.index()].solid && neighbors[Side.BACK_RIGHT.index()].solid) {
                    addedFace = new Crop(WallType.ACUTE_ANGLE_WALL, Facing.BACK);
                }
                if (!neighbors[Side.BACK.index()].solid && !neighbors[Side.LEFT.index()].solid && neighbors[Side.BACK_LEFT.index()].solid) {
                    addedFace = new Crop(WallType.ACUTE_ANGLE_WALL, Facing.LEFT);
                }
                // Obtuse corners need two adjacent solid sides with the other two sides open.
                if (neighbors[Side.FRONT.index()].solid && neighbors[Side.RIGHT.index()].solid && !neighbors[Side.BACK.index()].solid && !neighbors[Side.LEFT.index()].solid) {
                    addedFace = new Crop(WallType.OBTUSE_ANGLE_WALL, Facing.RIGHT);
                }
                if (!neighbors[Side.FRONT.index()].solid && neighbors[Side.RIGHT.index()].solid && neighbors[Side.BACK.index()].solid && !neighbors[Side.LEFT.index()].solid) {
                    addedFace = new Crop(WallType.OBTUSE_ANGLE_WALL, Facing.BACK);
                }
                if (!neighbors[Side.FRONT.index()].solid && !neighbors[Side.RIGHT.index()].solid && neighbors[Side.BACK.index()].solid && neighbors[Side.LEFT.index()].solid) {
                    addedFace = new Crop(WallType.OBTUSE_ANGLE_WALL, Facing.LEFT);
                }
                if (neighbors[Side.FRONT.index()].solid && !neighbors[Side.RIGHT.index()].solid && !neighbors[Side.BACK.index()].solid && neighbors[Side.LEFT.index()].solid) {
                    addedFace = new Crop(WallType.OBTUSE_ANGLE_WALL, Facing.FRONT);
                }
            } else {
                // changed is true here even if the cell was filled before the reset above.
                addBaseFaces();
                changed = true;
                addedFace = new Crop(WallType.PILLAR);
            }
            if (addedFace == null) {
                // reset clears every face, including water, ladders or furniture, and not only the
                // shapes.
                if (hasFace(WallType.WALL) || hasFace(WallType.ACUTE_ANGLE_WALL) || hasFace(WallType.OBTUSE_ANGLE_WALL) || hasFace(WallType.PILLAR)) {
                    reset();
                    changed = true;
                }
            } else if (!hasFace(addedFace.getType(), addedFace.getFacing())) {
                removeFaces(WallType.WALL);
                removeFaces(WallType.ACUTE_ANGLE_WALL);
                removeFaces(WallType.OBTUSE_ANGLE_WALL);
                faces.add(addedFace);
                changed = true;
            }
        }
        // Caps are dropped and re-derived on each rebuild, so built cells end up with none.
        removeFaces(WallType.BOTTOM);
        removeFaces(WallType.TOP);
        if (!built) {
            // BOTTOM appears when the cell above is solid and has no water; TOP appears when the
            // cell below is solid.
            if (neighbors[Side.TOP.index()].solid && !neighbors[Side.TOP.index()].hasFace(WallType.WATER)) {
                faces.add(new Crop(WallType.BOTTOM));
            }
            if (neighbors[Side.BOTTOM.index()].solid) {
                faces.add(new Crop(WallType.TOP));
            }
        }
        // Adds one hatch per side neighbour holding water, and none if this cell holds water
        // itself.
        removeFaces(WallType.HATCH);
        if (!hasFace(WallType.WATER)) {
            if (neighbors[Side.FRONT.index()].hasFace(WallType.WATER)) {
                faces.add(new Crop(WallType.HATCH, Facing.FRONT));
            }
            if (neighbors[Side.RIGHT.index()].hasFace(WallType.WATER)) {
                faces.add(new Crop(WallType.HATCH, Facing.RIGHT));
            }
            if (neighbors[Side.BACK.index()].hasFace(WallType.WATER)) {
                faces.add(new Crop(WallType.HATCH, Facing.BACK));
            }
            if (neighbors[Side.LEFT.index()].hasFace(WallType.WATER)) {
                faces.add(new Crop(WallType.HATCH, Facing.LEFT));
            }
        }
        // A ladder stays only while the neighbour it faces still has water, which matches
        // tryPlace's rule. Removing a facing the ladder does not have does nothing.
        if (hasFace(WallType.LADDER)) {
            if (!neighbors[Side.FRONT.index()].hasFace(WallType.WATER)) {
                removeFace(WallType.LADDER, Facing.FRONT);
            }
            if (!neighbors[Side.RIGHT.index()].hasFace(WallType.WATER)) {
                removeFace(WallType.LADDER, Facing.RIGHT);
            }
            if (!neighbors[Side.BACK.index()].hasFace(WallType.WATER)) {
                removeFace(WallType.LADDER, Facing.BACK);
            }
            if (!neighbors[Side.LEFT.index()].hasFace(WallType.WATER)) {
                removeFace(WallType.LADDER, Facing.LEFT);
            }
        }
        this.rebuilt = true;
        return changed;
    }

    public final boolean hasFace(WallType kind) {
        for (int i = 0; i < faces.size(); i++) {
            if (((Crop) faces.get(i)).getType() == kind) {
                return true;
            }
        }
        return false;
    }

    /** True if a face of this type with this facing is present. */
    private boolean hasFace(WallType kind, Facing direction) {
        for (int i = 0; i < faces.size(); i++) {
            if (((Crop) faces.get(i)).getType() == kind && ((Crop) faces.get(i)).getFacing() == direction) {
                return true;
            }
        }
        return false;
    }

    private void removeFaces(WallType kind) {
        // Walking backwards lets remove(i) shift later items without skipping any match, so every
        // face of the type is removed.
        for (int i = faces.size() - 1; i >= 0; i--) {
            if (((Crop) faces.get(i)).getType() == kind) {
                faces.remove(i);
            }
        }
    }

    private void removeFace(WallType kind, Facing direction) {
        // The same backward walk, removing every face that has both this type and this facing.
        for (int i = faces.size() - 1; i >= 0; i--) {
            if (((Crop) faces.get(i)).getType() == kind && ((Crop) faces.get(i)).getFacing() == direction) {
                faces.remove(i);
            }
        }
    }

    /** Runs the query against each face's collision box and returns the final result. */
    public final WeaponState collide(WeaponState query, WeaponState best) {
        // Each box is moved by the origin, as faces are when drawn, and best is fed through every
        // call, so the result reflects all faces in list order.
        for (int i = 0; i < faces.size(); i++) {
            AxisAlignedBox obb = ((Crop) faces.get(i)).getCollisionBox();
            if (obb != null) {
                obb.translate(origin);
                best = obb.resolveCollision(query, best);
            }
        }
        return best;
    }

    /** Box of the first face of this type, moved to the cell origin; null if there is none. */
    public final AxisAlignedBox getInteractionBox(WallType type) {
        Crop face = findFace(type);
        // Only the first face of the type is tried; if it has no interaction box the result is
        // null, even when a later face of that type has one.
        if (face != null) {
            AxisAlignedBox obb = face.getInteractionBox();
            if (obb != null) {
                obb.translate(origin);
                return obb;
            }
        }
        return null;
    }

    /** Returns the first face matching this type, or null if absent. */
    public final Crop findFace(WallType type) {
        for (int i = 0; i < faces.size(); i++) {
            if (((Crop) faces.get(i)).getType() == type) {
                return (Crop) faces.get(i);
            }
        }
        return null;
    }

    public final boolean hasRenderable() {
        // Uses the same test as renderVisible, so callers can skip cells with nothing to draw
        // there.
        for (int i = 0; i < faces.size(); i++) {
            if (((Crop) faces.get(i)).hasDetail()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns all faces that are flagged.
     */
    public final ArrayList getFlaggedFaces() {
        // A new list is built on each call, so adding to or removing from it leaves the cell's
        // faces unchanged; the Crop objects themselves are shared.
        ArrayList result = new ArrayList();
        for (int i = 0; i < faces.size(); i++) {
            if (((Crop) faces.get(i)).isFlagged()) {
                result.add(faces.get(i));
            }
        }
        return result;
    }

    public final boolean isBuilt() {
        return built;
    }

    public final Vec3 getOrigin() {
        // Returns the field itself, so changing it moves where the cell draws and collides.
        return origin;
    }
}
