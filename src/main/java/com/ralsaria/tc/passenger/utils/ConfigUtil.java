/*
 * Reads device and app identity through MyApp.getContext(): the ANDROID_ID secure setting and the
 * installed version name.
 */
package com.ralsaria.tc.passenger.utils;

import android.content.pm.PackageManager;
import android.provider.Settings;

import com.ralsaria.tc.passenger.MyApp;

public class ConfigUtil {

    /**
     * 设备标识（ANDROID_ID）
     */
    public static String getDeviceId() {
        return Settings.Secure.getString(MyApp.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getAppVersionName() {
        try {
            return MyApp.getContext().getPackageManager()
                    .getPackageInfo(MyApp.getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the lookup fails, callers get an empty string rather than null, so string
            // concatenation, such as the version line in the crash log, still works.
            return "";
        }
    }
}
