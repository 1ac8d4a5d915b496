package com.amap.api.services.geocoder;

/**
 * Stand-in for AMap's GeocodeResult: the type of a name-to-point answer (the stand-in answers only
 * point-to-address queries).
 */
public class GeocodeResult {
}
