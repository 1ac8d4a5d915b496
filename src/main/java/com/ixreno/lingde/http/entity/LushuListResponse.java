package com.ixreno.lingde.http.entity;

import java.util.List;

/**
 * Data of s/plan/list: one page of route books.
 */
public class LushuListResponse {
    private List<LushuModel> list;

    public List<LushuModel> getList() {
        return list;
    }

    /**
     * A route book: track is the JSON list of its points, distance is as the planner sent it and logo is the
     * URL of its map picture.
     */
    public static class LushuModel {
        private int id;
        private String title;
        private String track;
        private double distance;
        private String logo;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getTrack() {
            return track;
        }

        public double getDistance() {
            return distance;
        }

        public String getLogo() {
            return logo;
        }
    }
}
