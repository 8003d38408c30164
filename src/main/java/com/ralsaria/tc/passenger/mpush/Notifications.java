package com.ralsaria.tc.passenger.mpush;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 推送通知的设置（单例）：保存 Context 和通知的大小图标
 */
public final class Notifications {
    public static final Notifications I = new Notifications();

    private Context ctx;
    private int smallIcon;
    private Bitmap largeIcon;

    private Notifications() {
    }

    public void init(Context context) {
        ctx = context;
    }

    public Notifications setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    public Notifications setLargeIcon(Bitmap largeIcon) {
        this.largeIcon = largeIcon;
        return this;
    }
}
