package com.amap.api.services.route;

import java.util.List;

/**
 * Stand-in for AMap's DrivePath: a planned drive as its steps, and its length in metres.
 */
public class DrivePath {
    private final float distance;
    private final List<DriveStep> steps;

    DrivePath(float distance, List<DriveStep> steps) {
        this.distance = distance;
        this.steps = steps;
    }

    public float getDistance() {
        return distance;
    }

    public List<DriveStep> getSteps() {
        return steps;
    }
}
