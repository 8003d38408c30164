/*
 * Reports itself as focused at all times, because a marquee TextView scrolls only while it has
 * focus; nothing else changes.
 */
package com.ralsaria.tc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 始终处于焦点状态的TextView，使跑马灯（ellipsize="marquee"）一直滚动
 */
public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
