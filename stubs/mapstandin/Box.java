package mapstandin;

/**
 * Part of the map stand-ins (stubs/), not of any library: the base of the AMap and Google
 * LatLngBounds stand-ins, the box between a south-west and a north-east corner; its Span is the
 * base of their builders, which make the smallest box holding the points they are given.
 */
public abstract class Box<P extends Spot> {
    public final P southwest;
    public final P northeast;

    protected Box(P southwest, P northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    /** The base of the builders: the smallest box holding the points given to include. */
    public abstract static class Span<P extends Spot, B extends Box<P>, S extends Span<P, B, S>> {
        private double south = Double.POSITIVE_INFINITY;
        private double north = Double.NEGATIVE_INFINITY;
        private double west = Double.POSITIVE_INFINITY;
        private double east = Double.NEGATIVE_INFINITY;

        @SuppressWarnings("unchecked")
        public S include(P point) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            west = Math.min(west, point.longitude);
            east = Math.max(east, point.longitude);
            return (S) this;
        }

        /** Throws IllegalStateException when no point was included. */
        public B build() {
            if (south > north) {
                throw new IllegalStateException("no included points");
            }
            return box(south, west, north, east);
        }

        protected abstract B box(double south, double west, double north, double east);
    }
}
