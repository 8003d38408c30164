// Stand-in for AMap's input-tips query (AMap's servers can't be reached; see Inputtips).
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;

public class InputtipsQuery {
    final String keyword;
    final String city;
    boolean cityLimit;
    LatLonPoint location;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
        this.city = city;
    }

    /** true 时只提示 city 内的地点。 */
    public void setCityLimit(boolean cityLimit) {
        this.cityLimit = cityLimit;
    }

    /** 参考点：给出时提示按离它由近到远排序。 */
    public void setLocation(LatLonPoint location) {
        this.location = location;
    }
}
