// Stand-in for AMap's search SDK error type: the real SDK needs AMap's servers, which can't be reached.
package com.amap.api.services.core;

public class AMapException extends Exception {
    /** 搜索成功时回调里的结果码。 */
    public static final int CODE_AMAP_SUCCESS = 1000;
}
