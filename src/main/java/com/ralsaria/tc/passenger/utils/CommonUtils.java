/*
 * Small stateless helpers: debug-only logging, checks for an active network and for the GPS
 * provider, opening the system location settings, and recursive deletion of a file tree. Each
 * helper reads what it needs from the Context or File it is given.
 */
package com.ralsaria.tc.passenger.utils;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Log;

import com.ralsaria.tc.passenger.MyApp;

import java.io.File;

public class CommonUtils {

    private static final String TAG = "passenger";

    /**
     * 调试日志，输出到控制台（不依赖log4j）
     */
    public static void printLogToConsole(String msg) {
        // When MyApp.DEBUG_APP_ON is false, the message is simply dropped.
        if (MyApp.DEBUG_APP_ON) {
            Log.d(TAG, msg);
        }
    }

    /**
     * 网络是否可用
     */
    public static boolean checkNet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo() returns null when there is no default network; that counts as
        // offline here, and so does a network that exists but is not connected.
        return info != null && info.isConnected();
    }

    /**
     * GPS是否打开
     */
    public static boolean checkGPS(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * 打开定位设置
     */
    public static void openGpsSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Started without FLAG_ACTIVITY_NEW_TASK, so the context passed in should be an Activity.
        context.startActivity(intent);
    }

    /**
     * 删除文件或整个目录
     */
    public static void deleteAllFiles(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles() returns null when the directory cannot be read; its children are then
            // skipped and the delete below runs on the directory as it is.
            if (files != null) {
                for (File f : files) {
                    deleteAllFiles(f);
                }
            }
        }
        // Children are deleted first because delete() removes a directory only when it is empty;
        // the boolean result is ignored.
        file.delete();
    }
}
