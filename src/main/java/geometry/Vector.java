/*
 * A mutable point with x, y and z plus three auxiliary doubles that setAux fills in one call.
 * scale and add build two-argument results with z set to 0, and they copy no aux values.
 * distanceTo and equalsPoint look only at x and y. toLocation passes x through
 * PolygonLayer.unprojectY to get a longitude and y through unprojectX to get a latitude.
 */
package geometry;

import android.location.Location;

import com.elritor.viewer.drawing.PolygonLayer;

public final class Vector{

    public double x;
    public double y;
    public double z;

    // auxiliary data attached to the vector
    public double auxA;
    public double auxB;
    public double auxC;

    public final Vector scale(double scalar) {
        return new Vector(x*scalar, y*scalar);
    }

    public final Vector add(Vector other) {
        return new Vector(x + other.x, y + other.y);
    }

    public final void setAux(double val1, double val2, double val3) {
        auxA = val1;
        auxB = val2;
        auxC = val3;
    }

    public final double distanceTo(Vector other) {
        return GeometryUtils.distance(this, other);
    }

    public final Location toLocation() {
        Location loc = new Location("");
        loc.setLongitude(PolygonLayer.unprojectY(x));
        loc.setLatitude(PolygonLayer.unprojectX(y));
        return loc;
    }

    /**
     * This is an exact double comparison, so points that differ by rounding alone are not equal.
     */
    public final boolean equalsPoint(Vector other) {
        if (other == null) return false;
        return x == other.x && y == other.y;
    }

    @Override
    public final String toString() {
        return "Vector{" +
                "x=" + x +
                ", y=" + y +
                ", z=" + z +
                '}';
    }

    public Vector(double x, double y) {
        this.x = x;
        this.y = y;
        this.z = 0;
    }

    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vector(Vector other) {
        this.x = other.x;
        this.y = other.y;
        this.z = other.z;
    }

    /**
     * Longitude and latitude are stored unconverted, with no PolygonLayer projection applied, and
     * z keeps its default of 0.
     */
    public Vector(Location loc) {
        this.x = loc.getLongitude();
        this.y = loc.getLatitude();
    }
    public Vector() {
        this.x = 0;
        this.y = 0;
        this.z = 0;
    }

}
