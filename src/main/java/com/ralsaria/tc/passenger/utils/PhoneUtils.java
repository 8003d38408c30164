/*
 * Builds a device label from the Build manufacturer and model fields, joined by one space.
 */
package com.ralsaria.tc.passenger.utils;

import android.os.Build;

public class PhoneUtils {

    /**
     * 机型：厂商 + 型号，如 "Xiaomi Mi 9"
     */
    public static String getPhoneInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
