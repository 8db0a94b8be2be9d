package com.solbera.womantalk.layout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager of the home sliders (highlighted programs, brand logos).
 */
public class CustomViewPager extends ViewPager {

    /**
     * The two-argument constructor is the one layout inflation from XML calls.
     */
    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
