/*
 * Holds four corner vectors forced into an axis-aligned rectangle. set builds new Vector objects,
 * so later changes to the arguments do not reach the stored corners.
 */
package geometry;

public final class Quad {
    public Vector topLeft;
    public Vector topRight;
    public Vector bottomLeft;
    public Vector bottomRight;

    public Quad(Vector topLeft, Vector topRight, Vector bottomLeft, Vector bottomRight) {
        set(topLeft, topRight, bottomLeft, bottomRight);
    }

    public final void clear() {
        this.topLeft = null;
        this.topRight = null;
        this.bottomLeft = null;
        this.bottomRight = null;
    }

    public final void set(Vector topLeft, Vector topRight, Vector bottomLeft, Vector bottomRight) {
        // Clearing first means that any null argument leaves all four corners null. Only
        // topLeft.x, topRight.x, bottomLeft.y and bottomRight.y are read. For example,
        // bottomLeft.y = 1 and bottomRight.y = 0 with x from 0 to 4 give corners (0,1), (4,1),
        // (0,0), (4,0).
        clear();
        if (topLeft == null || topRight == null || bottomLeft == null || bottomRight == null) {
            return;
        }
        Vector newTopLeft = new Vector(topLeft.x, bottomLeft.y);
        Vector newTopRight = new Vector(topRight.x, bottomLeft.y);
        double left = topLeft.x;
        double bottom = bottomRight.y;
        Vector newBottomLeft = new Vector(left, bottom);
        double right = topRight.x;
        Vector newBottomRight = new Vector(right, bottom);
        this.topLeft = newTopLeft;
        this.topRight = newTopRight;
        this.bottomLeft = newBottomLeft;
        this.bottomRight = newBottomRight;
    }
}
