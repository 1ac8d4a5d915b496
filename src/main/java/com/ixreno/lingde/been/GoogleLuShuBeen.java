/*
 * Pairs a description with either a Google Maps Marker or the app's own LatLng. Each constructor
 * fills only its two fields and leaves the others null.
 */
package com.ixreno.lingde.been;

import com.google.android.gms.maps.model.Marker;

public class GoogleLuShuBeen {
    public Marker marker;
    public LatLng mlatLng;
    public String des;

    public GoogleLuShuBeen(String des,LatLng mlatLng){
        this.des=des;
        this.mlatLng=mlatLng;
    }
    public GoogleLuShuBeen(Marker marker,String des){
        this.marker=marker;
        this.des=des;
    }
    public GoogleLuShuBeen(){

    }
}
