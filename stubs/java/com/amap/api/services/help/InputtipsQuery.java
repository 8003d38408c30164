// Stand-in for AMap's input-tips query (AMap's servers can't be reached; see Inputtips).
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;

public class InputtipsQuery {
    final String keyword;
    final String city;
    LatLonPoint location;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
        this.city = city;
    }

    /** 调用方总是 true：只提示 city 内的地点。 */
    public void setCityLimit(boolean cityLimit) {
    }

    /** 参考点：提示按离它由近到远排序。 */
    public void setLocation(LatLonPoint location) {
        this.location = location;
    }
}
