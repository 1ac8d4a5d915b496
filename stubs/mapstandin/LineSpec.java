package mapstandin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Part of the map stand-ins (stubs/), not of any library: the base of the AMap and Google
 * PolylineOptions stand-ins, the points, colour (black unless set), width (10 px) and dash of a
 * new line.
 */
public abstract class LineSpec<P extends Spot, S extends LineSpec<P, S>> {
    final List<P> points = new ArrayList<>();
    int color = 0xFF000000;
    protected float width = 10;
    protected boolean dotted;

    @SafeVarargs
    public final S add(P... points) {
        Collections.addAll(this.points, points);
        return self();
    }

    public S addAll(Iterable<P> points) {
        for (P p : points) {
            this.points.add(p);
        }
        return self();
    }

    public S color(int color) {
        this.color = color;
        return self();
    }

    @SuppressWarnings("unchecked")
    protected S self() {
        return (S) this;
    }
}
