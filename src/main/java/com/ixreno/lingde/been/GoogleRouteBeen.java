package com.ixreno.lingde.been;

import java.util.List;

/**
 * Answer of Google's directions web service (maps/api/directions/json), read with Gson: the field
 * names are the JSON keys. No routes means no route could be planned; each route has its whole
 * line as an encoded polyline (PolyUtil.decode) and one leg per stretch between two points, its
 * distance in metres.
 */
public class GoogleRouteBeen {
    private List<RoutesBean> routes;

    public List<RoutesBean> getRoutes() {
        return routes;
    }

    public static class RoutesBean {
        private OverviewPolylineBean overview_polyline;
        private List<LegsBean> legs;

        public OverviewPolylineBean getOverview_polyline() {
            return overview_polyline;
        }

        public List<LegsBean> getLegs() {
            return legs;
        }
    }

    public static class OverviewPolylineBean {
        private String points;

        public String getPoints() {
            return points;
        }
    }

    public static class LegsBean {
        private DistanceBean distance;

        public DistanceBean getDistance() {
            return distance;
        }
    }

    public static class DistanceBean {
        private int value;

        public int getValue() {
            return value;
        }
    }
}
