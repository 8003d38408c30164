/*
 * Logger that formats each message with String.format and writes it to the console helper with an
 * "MPush/I: " prefix, but only while enabled.
 */
package com.ralsaria.tc.passenger.mpush;

import com.mpush.api.Logger;
import com.ralsaria.tc.passenger.utils.CommonUtils;

/**
 * MPush 的日志，enable(false) 后不输出
 */
public class MPushLog implements Logger {
    private boolean enabled = true;

    @Override
    public void enable(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void i(String s, Object... args) {
        if (enabled) {
            // If the placeholders in s do not match args, String.format throws here.
            CommonUtils.printLogToConsole("MPush/I: " + String.format(s, args));
        }
    }
}
