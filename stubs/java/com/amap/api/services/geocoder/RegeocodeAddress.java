// Stand-in for AMap's reverse-geocoded address (AMap's servers can't be reached; see GeocodeSearch).
package com.amap.api.services.geocoder;

/**
 * 各字段不为 null；地点表里没有的乡镇、社区为空串。
 */
public class RegeocodeAddress {
    String formatAddress;
    String province;
    String city;
    String cityCode;
    String district;
    /**
     * Fixed here; AMap's own reverse geocoding fills township and neighborhood from its map data.
     */
    String township = "";
    String neighborhood = "";
    String building;

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getTownship() {
        return township;
    }

    public String getNeighborhood() {
        return neighborhood;
    }

    public String getBuilding() {
        return building;
    }
}
