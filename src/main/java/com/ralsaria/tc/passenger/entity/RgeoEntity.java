/*
 * Nested holders for a Google reverse-geocoding reply: a status string and a list of results, each
 * with a formatted address and a lat/lng point.
 */
package com.ralsaria.tc.passenger.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 谷歌逆地理编码（Geocoding）的返回结果
 */
public class RgeoEntity {

    /**
     * Google's status text; callers treat only "OK" as a usable reply.
     */
    private String status;
    /**
     * May be null or empty even when status is present, so check it before taking the first
     * element.
     */
    private List<ResultsBean> results;

    public String getStatus() {
        return status;
    }

    public List<ResultsBean> getResults() {
        return results;
    }

    /**
     * 通过 Bundle 传给界面，所以它和它包含的类都要可序列化
     */
    public static class ResultsBean implements Serializable {
        /**
         * Each nested class fixes its own version id, so a bundle written and read by the same
         * build matches.
         */
        private static final long serialVersionUID = 1L;

        private String formatted_address;
        private GeometryBean geometry;

        public String getFormatted_address() {
            return formatted_address;
        }

        public GeometryBean getGeometry() {
            return geometry;
        }

        public static class GeometryBean implements Serializable {
            private static final long serialVersionUID = 1L;

            private LocationBean location;

            public LocationBean getLocation() {
                return location;
            }

            public static class LocationBean implements Serializable {
                private static final long serialVersionUID = 1L;

                /**
                 * Degrees; both stay 0.0 if the reply has no location.
                 */
                private double lat;
                private double lng;

                public double getLat() {
                    return lat;
                }

                public double getLng() {
                    return lng;
                }
            }
        }
    }
}
