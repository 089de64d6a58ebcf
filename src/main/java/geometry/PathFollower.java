/*
 * Moves a position along a polyline according to a progress fraction and derives a heading angle
 * from it. advance must run before updateAngle, which aims at the segmentIndex point that advance
 * sets.
 */
package geometry;

public final class PathFollower {
    public Vector[] points;
    /**
     * Holds the cumulative distance to the end of each segment. advance picks the first entry
     * greater than the current distance, so some entry must exceed it.
     */
    public double[] segmentLengths;
    public double totalLength;
    public Vector position = new Vector();
    public double angle;
    public double progress;
    public int segmentIndex;
    public double segmentEnds;
    public double fraction;
    public boolean finished = true;

    public final void advance() {
        double distance = this.progress * this.totalLength;
        // At or past segmentEnds the position snaps to the last point. advance never clears
        // finished, and updateAngle does nothing while finished is set.
        if (distance >= this.segmentEnds) {
            this.finished = true;
            this.position.x = this.points[this.points.length - 1].x;
            this.position.y = this.points[this.points.length - 1].y;
            this.fraction = 1.0d;
            return;
        }
        this.fraction = distance / this.segmentEnds;
        int i = 0;
        double[] lengths;
        while (true) {
            lengths = this.segmentLengths;
            if (!(lengths[i] <= distance)) {
                break;
            }
            i++;
        }
        int next = i + 1;
        double previousEnd = i > 0 ? lengths[i - 1] : 0.0d;
        Vector[] vectorArray = this.points;
        Vector direction = GeometryUtils.normalize(GeometryUtils.subtract(vectorArray[next], vectorArray[i]));
        // Example: entries 3 and 7 with distance 5 give i = 1, so the position lies 2 units from
        // points[1] toward points[2].
        double remaining = distance - previousEnd;
        Vector start = this.points[i];
        this.position = new Vector(direction.x * remaining + start.x, direction.y * remaining + start.y);
        this.segmentIndex = next;
    }

    public final void updateAngle() {
        if (this.finished) {
            return;
        }
        Vector vector = this.position;
        double x = vector.x;
        double y = vector.y;
        Vector target = this.points[this.segmentIndex];
        double targetX = target.x;
        // Measures the angle at position between the straight-up direction and the target,
        // treating angleBetween's result as radians. Targets to the left get a negative angle.
        double degrees = GeometryUtils.angleBetween(x, y + 1.0d, x, y, targetX, target.y) / Math.PI * 180.0d;
        this.angle = targetX < x ? degrees * (-1.0d) : degrees;
    }
}
