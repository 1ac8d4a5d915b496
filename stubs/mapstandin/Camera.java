package mapstandin;

/**
 * Part of the map stand-ins (stubs/), not of any library: the base of the AMap and Google
 * CameraPosition stand-ins, the point the map is centred on, its zoom, tilt and bearing.
 */
public abstract class Camera<P extends Spot> {
    public final P target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    protected Camera(P target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }
}
