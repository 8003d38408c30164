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
    public void d(String s, Object... args) {
        print("D", s, args);
    }

    @Override
    public void i(String s, Object... args) {
        print("I", s, args);
    }

    @Override
    public void w(String s, Object... args) {
        print("W", s, args);
    }

    @Override
    public void e(Throwable e, String s, Object... args) {
        print("E", s, args);
        if (enabled && e != null) {
            CommonUtils.printLogToConsole("MPush/E: " + e);
        }
    }

    private void print(String level, String s, Object... args) {
        if (enabled) {
            CommonUtils.printLogToConsole("MPush/" + level + ": " + String.format(s, args));
        }
    }
}
