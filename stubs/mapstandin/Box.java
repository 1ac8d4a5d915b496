package mapstandin;

/**
 * Part of the map stand-ins (stubs/), not of any library: the base of the AMap and Google
 * LatLngBounds stand-ins, the box between a south-west and a north-east corner; its Span is the
 * base of their builders and holds the smallest box of the points it is given.
 */
public abstract class Box<P extends Spot> {
    public final P southwest;
    public final P northeast;

    protected Box(P southwest, P northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public abstract static class Span {
        private double south = Double.POSITIVE_INFINITY;
        private double north = Double.NEGATIVE_INFINITY;
        private double west = Double.POSITIVE_INFINITY;
        private double east = Double.NEGATIVE_INFINITY;

        protected void add(Spot point) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            west = Math.min(west, point.longitude);
            east = Math.max(east, point.longitude);
        }

        /** {south, west, north, east}; throws IllegalStateException when no point was included. */
        protected double[] corners() {
            if (south > north) {
                throw new IllegalStateException("no included points");
            }
            return new double[]{south, west, north, east};
        }
    }
}
