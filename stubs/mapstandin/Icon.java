package mapstandin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Part of the map stand-ins (stubs/), not of any library: the base of the AMap and Google
 * BitmapDescriptor stand-ins, a marker icon, either a bitmap or a drawable resource that is read
 * when the map first draws it.
 */
public abstract class Icon {
    private Bitmap bitmap;
    private final int resId;

    protected Icon(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.resId = 0;
    }

    protected Icon(int resId) {
        this.resId = resId;
    }

    /** The icon's picture; a resource is read through the given context. */
    Bitmap getBitmap(Context context) {
        if (bitmap == null) {
            Drawable drawable = context.getResources().getDrawable(resId, context.getTheme());
            int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 32;
            int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 32;
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(new Canvas(bitmap));
        }
        return bitmap;
    }
}
