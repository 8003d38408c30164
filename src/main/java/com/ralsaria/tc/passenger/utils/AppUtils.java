/*
 * Keeps login-related values (token, push id, push tag, passenger record and login flag) under one
 * key each in the shared preferences returned by MyApp.getPref(). Every write uses apply(), so the
 * value can be read at once and reaches disk later, in the background.
 */
package com.ralsaria.tc.passenger.utils;

import android.os.Environment;

import com.google.gson.Gson;
import com.ralsaria.tc.passenger.MyApp;
import com.ralsaria.tc.passenger.entity.Passenger;

/**
 * 登录信息存在MyApp的偏好文件里，MyApp.cleanAllPref()即登出
 */
public class AppUtils {

    /**
     * 更新包下载目录（FileProvider的external-path需覆盖它）
     */
    public static final String APP_PATH_APK_FILE = Environment.getExternalStorageDirectory() + "/_ralsaria_apk_p/";

    /**
     * These key strings are the stored format, so renaming one leaves values already saved under
     * the old key unreachable.
     */
    private static final String KEY_TOKEN = "token";
    private static final String KEY_PUSH_ID = "push_id";
    private static final String KEY_PUSH_TAG = "push_tag";
    private static final String KEY_PASSENGER = "passenger_info";
    private static final String KEY_LOGIN_STATE = "login_state";

    /**
     * 未登录时返回null
     */
    public static String getToken() {
        return MyApp.getPref().getString(KEY_TOKEN, null);
    }

    public static void saveToken(String token) {
        MyApp.getPref().edit().putString(KEY_TOKEN, token).apply();
    }

    public static String getPushId() {
        return MyApp.getPref().getString(KEY_PUSH_ID, null);
    }

    public static void savePushId(String pushId) {
        MyApp.getPref().edit().putString(KEY_PUSH_ID, pushId).apply();
    }

    public static String getPushTag() {
        return MyApp.getPref().getString(KEY_PUSH_TAG, null);
    }

    public static void savePushTag(String tag) {
        MyApp.getPref().edit().putString(KEY_PUSH_TAG, tag).apply();
    }

    public static void savePassengerInfo(Passenger passenger) {
        // The passenger is stored as a JSON string made by a new Gson instance, so reading it back
        // means parsing that JSON into the Passenger type.
        MyApp.getPref().edit().putString(KEY_PASSENGER, new Gson().toJson(passenger)).apply();
    }

    public static void saveLoginState(boolean isLogin) {
        // Writes only the flag; the token and the passenger info are left unchanged.
        MyApp.getPref().edit().putBoolean(KEY_LOGIN_STATE, isLogin).apply();
    }
}
