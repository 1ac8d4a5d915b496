package com.amap.api.services.route;

/**
 * Stand-in for AMap's RideRouteResult: the type of a ride route answer (the stand-in plans drive
 * routes only).
 */
public class RideRouteResult {
}
