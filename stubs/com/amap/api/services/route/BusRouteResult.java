package com.amap.api.services.route;

/**
 * Stand-in for AMap's BusRouteResult: the type of a bus route answer (the stand-in plans drive
 * routes only).
 */
public class BusRouteResult {
}
