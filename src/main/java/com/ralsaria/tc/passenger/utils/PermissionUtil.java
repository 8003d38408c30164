package com.ralsaria.tc.passenger.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.ralsaria.tc.passenger.MyApp;

public class PermissionUtil {

    /**
     * 打开本应用的设置页，让用户开启权限
     */
    public static void showPermissionSettingView() {
        Context ctx = MyApp.getContext();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", ctx.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }
}
