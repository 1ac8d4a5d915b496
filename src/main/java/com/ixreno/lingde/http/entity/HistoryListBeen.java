package com.ixreno.lingde.http.entity;

import java.util.List;

/**
 * Data of s/cycling/history: one page of saved rides.
 */
public class HistoryListBeen {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * A saved ride: the URL of its map picture, when it ended and its distance in km.
     */
    public static class ListBean {
        private int id;
        private String logo;
        private String endAt;
        private double distance;

        public int getId() {
            return id;
        }

        public String getLogo() {
            return logo;
        }

        public String getEndAt() {
            return endAt;
        }

        public double getDistance() {
            return distance;
        }
    }
}
