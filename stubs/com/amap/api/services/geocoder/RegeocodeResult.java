package com.amap.api.services.geocoder;

/**
 * Stand-in for AMap's RegeocodeResult: the answer to a point-to-address query.
 */
public class RegeocodeResult {
    private final RegeocodeAddress address;

    RegeocodeResult(RegeocodeAddress address) {
        this.address = address;
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return address;
    }
}
