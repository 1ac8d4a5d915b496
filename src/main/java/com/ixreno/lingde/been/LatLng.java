/*
 * Serializable latitude/longitude pair of the app's own, separate from the map SDK LatLng types
 * used beside it. toString prints both values.
 */
package com.ixreno.lingde.been;

import java.io.Serializable;

public class LatLng implements Serializable {

    public double Lat;// 纬度

    public double Lng;// 经度

    public LatLng(double Lat, double Lng){

        this.Lat = Lat;

        this.Lng = Lng;

    }

    @Override
    public String toString() {
        return "LatLng{" +
                "Lat=" + Lat +
                ", Lng=" + Lng +
                '}';
    }
}
