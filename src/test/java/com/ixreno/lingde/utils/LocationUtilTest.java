package com.ixreno.lingde.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A ride's distance is the sum of LocationUtil.calculateDistance between fixes: metres over the
 * ground, with the climb counted.
 */
public class LocationUtilTest {

    @Test
    public void oneDegreeOfLatitudeIsAbout111Kilometres() {
        assertEquals(111195, LocationUtil.calculateDistance(30, 120, 31, 120, 0), 5);
    }

    @Test
    public void heightDifferenceAddsAsTheOtherSideOfARightTriangle() {
        double dLat = 300 / 111194.93;
        assertEquals(500, LocationUtil.calculateDistance(30, 120, 30 + dLat, 120, 400), 0.5);
    }
}
