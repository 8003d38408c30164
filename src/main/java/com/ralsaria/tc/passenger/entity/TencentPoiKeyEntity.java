/*
 * Holders for one Tencent place suggestion: id, title, address and a lat/lng point, read only
 * through getters.
 */
package com.ralsaria.tc.passenger.entity;

/**
 * 腾讯地点输入提示（suggestion）的返回结果
 */
public class TencentPoiKeyEntity {

    public static class DataBean {
        private String id;
        private String title;
        private String address;
        private LocationBean location;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getAddress() {
            return address;
        }

        public LocationBean getLocation() {
            return location;
        }

        /**
         * Unlike the Google predictions, each suggestion already carries coordinates, so a point
         * is available without a second lookup.
         */
        public static class LocationBean {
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
