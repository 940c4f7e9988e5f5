package ir.veldelor.passenger.models;

/**
 * A route point: x is the longitude, y the latitude (PolylineDecoder builds it in that order).
 */
public class Point {
    public double x;
    public double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
