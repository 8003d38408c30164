/*
 * Validates with a single precompiled pattern that must match the whole string, so a +86 prefix,
 * spaces or a second digit of 0 to 2 fail.
 */
package com.ralsaria.tc.passenger.utils;

import java.util.regex.Pattern;

public class PhoneUtil {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 是否为大陆手机号（11位，1开头）
     */
    public static boolean isMobileNO(String phone) {
        return MOBILE.matcher(phone).matches();
    }
}
