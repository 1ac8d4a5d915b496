package com.amap.api.services.route;

/**
 * Stand-in for AMap's WalkRouteResult: the type of a walk route answer (the stand-in plans drive
 * routes only).
 */
public class WalkRouteResult {
}
