/*
 * One route point: a description with either a map Marker and its View, or the app's own LatLng.
 * Marker, AMap position and View are transient, so serialization keeps only des and mlatLng.
 */
package com.ixreno.lingde.been;

import android.view.View;

import com.amap.api.maps.model.Marker;

import java.io.Serializable;

public class LuShuListBeen implements Serializable {
    private static final long serialVersionUID = 1L;
    public transient Marker marker;
    public transient com.amap.api.maps.model.LatLng latLng;
    public LatLng mlatLng;
    public String des;
    public transient View view;

    public LuShuListBeen(Marker marker, String des, View view) {
        this.marker = marker;
        this.des = des;
        // The position is copied from the marker at construction, so a null marker throws here;
        // mlatLng stays null on this path.
        this.latLng = marker.getPosition();
        this.view = view;

    }

    public LuShuListBeen(String des, LatLng mlatLng) {
        this.des = des;
        this.mlatLng = mlatLng;
    }

    @Override
    public String toString() {
        // Leaves out mlatLng and view, so an object built with the second constructor prints
        // marker and latLng as null.
        return "LuShuListBeen{" +
                "marker=" + marker +
                ", des='" + des + '\'' +
                ", latLng=" + latLng +
                '}';
    }

    public LuShuListBeen() {

    }
}
