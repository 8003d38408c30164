/*
 * Nested holders for a Google Directions reply: each route gives an encoded overview polyline and
 * a list of legs with distance and duration values.
 */
package com.ralsaria.tc.passenger.entity;

import java.util.List;

/**
 * 谷歌路线规划（Directions）的返回结果
 */
public class RouteEntity {

    /**
     * 只用作解析 geocoded_waypoints 的类型，内容没有被读取
     */
    public static class GeocodedWaypointsBean {
    }

    /**
     * When a route has several legs, its total distance or time is the sum over those legs.
     */
    public static class RoutesBean {
        private OverviewPolylineBean overview_polyline;
        private List<LegsBean> legs;

        public OverviewPolylineBean getOverview_polyline() {
            return overview_polyline;
        }

        public List<LegsBean> getLegs() {
            return legs;
        }

        /**
         * The points string must be decoded into coordinates before it can be drawn.
         */
        public static class OverviewPolylineBean {
            // 编码后的折线
            private String points;

            public String getPoints() {
                return points;
            }
        }

        public static class LegsBean {
            // 距离（米）
            private ValueBean distance;
            // 用时（秒）
            private ValueBean duration;

            public ValueBean getDistance() {
                return distance;
            }

            public ValueBean getDuration() {
                return duration;
            }

            /**
             * value is an int, so distances and times come as whole metres and seconds; for
             * example, 5400 s is 90 minutes.
             */
            public static class ValueBean {
                private int value;

                public int getValue() {
                    return value;
                }
            }
        }
    }
}
