package mapstandin;

/**
 * Part of the map stand-ins (stubs/), not of any library: a point in degrees, the base of the AMap
 * and Google LatLng stand-ins. Two points of one kind are equal when both coordinates are.
 */
public abstract class Spot {
    public final double latitude;
    public final double longitude;

    protected Spot(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        Spot other = (Spot) o;
        return Double.compare(latitude, other.latitude) == 0 && Double.compare(longitude, other.longitude) == 0;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(latitude) * 31 + Double.hashCode(longitude);
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
