/*
 * Shared instance whose init and icon setters accept their arguments and discard them; the setters
 * return the instance so calls can be chained.
 */
package com.ralsaria.tc.passenger.mpush;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 推送通知的设置（单例）。MPush 不建立连接，没有推送要显示，设置不需保存
 */
public final class Notifications {
    public static final Notifications I = new Notifications();

    private Notifications() {
    }

    public void init(Context context) {
    }

    public Notifications setSmallIcon(int smallIcon) {
        return this;
    }

    public Notifications setLargeIcon(Bitmap largeIcon) {
        return this;
    }
}
