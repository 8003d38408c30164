/*
 * Generic string get and put on the preferences returned by MyApp.getPref(). Writes use apply(),
 * so getString() sees a new value at once while it reaches disk later.
 */
package com.ralsaria.tc.passenger.utils;

import com.ralsaria.tc.passenger.MyApp;

/**
 * 存在MyApp的偏好文件里，登出时MyApp.cleanAllPref()一并清除
 */
public class SPUtils {

    /**
     * 没有时返回null
     */
    public static String getString(String key) {
        return MyApp.getPref().getString(key, null);
    }

    public static void putString(String key, String value) {
        MyApp.getPref().edit().putString(key, value).apply();
    }
}
