/*
 * Two permission-related helpers: one opens this app's page in the system settings, the other
 * builds a call Intent whose action depends on whether CALL_PHONE is granted.
 */
package com.ralsaria.tc.passenger.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.ralsaria.tc.passenger.MyApp;

public class PermissionUtil {

    /**
     * 打开本应用的设置页，让用户开启权限
     */
    public static void showPermissionSettingView() {
        Context ctx = MyApp.getContext();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", ctx.getPackageName(), null));
        // Needed because MyApp's context is not an Activity, and starting an activity from such a
        // context without a new task throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    /**
     * 打电话：有 CALL_PHONE 权限时直接拨出（ACTION_CALL），没有时打开拨号盘（ACTION_DIAL 不需要权限）
     */
    public static Intent callIntent(Context ctx, String tel) {
        boolean granted = ContextCompat.checkSelfPermission(ctx, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
        // tel is parsed as given into the Intent's data, so it must already include its scheme.
        // The Intent is only returned; the caller has to start it.
        return new Intent(granted ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse(tel));
    }
}
