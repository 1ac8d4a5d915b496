package mapstandin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

/**
 * Part of the map stand-ins (stubs/), not of any library: the base of the AMap and Google Marker
 * stand-ins, an icon drawn with its bottom centre on a point of the map (a plain red pin when it
 * has none), hidden while not visible. A marker placed by pixels stays on that screen point while
 * the map moves, and its position is the map point under it, until it is moved to a map point
 * again. The map has at most one info window open, which its InfoWindowAdapter supplies.
 */
public abstract class Pin<P extends Spot> {
    private static final int DEFAULT_RADIUS = 12;

    private final MapCore<P, ?> host;
    private P position;
    private Icon icon;
    private PointF pinned;
    final boolean draggable;
    private boolean visible = true;

    protected Pin(MapCore<P, ?> host, P position, Icon icon, boolean draggable) {
        this.host = host;
        this.position = position;
        this.icon = icon;
        this.draggable = draggable;
    }

    protected P position() {
        return pinned != null ? host.fromScreen(pinned.x, pinned.y) : position;
    }

    protected void moveTo(P position) {
        this.position = position;
        pinned = null;
        host.overlaysChanged();
    }

    protected void pinAt(int x, int y) {
        pinned = new PointF(x, y);
        host.overlaysChanged();
    }

    protected void icon(Icon icon) {
        this.icon = icon;
        host.overlaysChanged();
    }

    protected void visible(boolean visible) {
        this.visible = visible;
        if (!visible) {
            hideInfoWindow();
        }
        host.overlaysChanged();
    }

    public void showInfoWindow() {
        if (visible) {
            host.showInfoWindow(this);
        }
    }

    public void hideInfoWindow() {
        host.hideInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return host.infoWindowMarker == this;
    }

    public void remove() {
        host.remove(this);
    }

    void dragTo(float x, float y) {
        moveTo(host.fromScreen(x, y));
    }

    /** Screen point of the icon's bottom centre, or null while the marker is not drawn. */
    PointF anchor() {
        if (!visible) {
            return null;
        }
        if (pinned != null) {
            return pinned;
        }
        return position == null ? null : host.toScreen(position);
    }

    private Bitmap bitmap() {
        return icon == null ? null : icon.getBitmap(host.mapContext());
    }

    /** Height of the drawn icon, in pixels. */
    int iconHeight() {
        Bitmap b = bitmap();
        return b == null ? DEFAULT_RADIUS * 2 : b.getHeight();
    }

    boolean contains(float x, float y) {
        PointF a = anchor();
        if (a == null) {
            return false;
        }
        Bitmap b = bitmap();
        float halfWidth = b == null ? DEFAULT_RADIUS : b.getWidth() / 2f;
        return x >= a.x - halfWidth && x <= a.x + halfWidth && y >= a.y - iconHeight() && y <= a.y;
    }

    void draw(Canvas canvas, Paint paint) {
        PointF a = anchor();
        if (a == null) {
            return;
        }
        Bitmap b = bitmap();
        if (b != null) {
            canvas.drawBitmap(b, a.x - b.getWidth() / 2f, a.y - b.getHeight(), null);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFE53935);
            canvas.drawCircle(a.x, a.y - DEFAULT_RADIUS, DEFAULT_RADIUS, paint);
        }
    }
}
