/*
 * A saved route: a title, a total, description and coordinate lists stored by reference, and a
 * bitmap. The bitmap is transient, so it is null after the object is read back.
 */
package com.ixreno.lingde.been;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.List;

public class MyLuShuBeen implements Serializable {
    private static final long serialVersionUID = 2L;
    public transient Bitmap bitmap;
    public List<String> deses;
    public List<LatLng> latLngs;
    public float total;
    public String title;

    public MyLuShuBeen(Bitmap bitmap, List<String> deses, List<LatLng> latLngs, String title, float total) {
        this.bitmap = bitmap;
        this.deses = deses;
        this.latLngs = latLngs;
        this.title = title;
        this.total = total;
    }

    public MyLuShuBeen() {
    }
}
