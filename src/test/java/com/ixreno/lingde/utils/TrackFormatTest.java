package com.ixreno.lingde.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixreno.lingde.been.Location;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * A ride saved as a route book (a model.Location track) is imported like a planned one: its track
 * JSON reads back as been.Location points.
 */
public class TrackFormatTest {

    @Test
    public void rideTrackReadsBackAsRouteBookPoints() {
        String track = new Gson().toJson(Arrays.asList(
                new com.ixreno.lingde.model.Location(22.5431, 114.0579),
                new com.ixreno.lingde.model.Location(22.5363, 113.9733)));

        List<Location> points = new Gson().fromJson(track, new TypeToken<List<Location>>() {
        }.getType());

        assertEquals(2, points.size());
        assertEquals(22.5363, points.get(1).getLat(), 0);
        assertEquals(113.9733, points.get(1).getLng(), 0);
        assertNull(points.get(1).getAddress());
    }
}
