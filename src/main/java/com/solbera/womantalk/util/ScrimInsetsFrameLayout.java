/*
 * FrameLayout used as the drawer panel. It adds no behaviour and has only the constructor that XML
 * inflation calls.
 */
package com.solbera.womantalk.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame of the navigation drawer panel.
 */
public class ScrimInsetsFrameLayout extends FrameLayout {

    public ScrimInsetsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
