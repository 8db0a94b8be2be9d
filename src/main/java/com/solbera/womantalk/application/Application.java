/*
 * Creates the app's single analytics tracker on first request and hands the same one to every
 * caller.
 */
package com.solbera.womantalk.application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * Holds the Google Analytics tracker every screen reports to.
 */
public class Application extends android.app.Application {

    private static final String TRACKING_ID = "UA-00000000-1";
    private Tracker mTracker;

    /**
     * Synchronized so that two first calls cannot each create a tracker.
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID);
        }
        return mTracker;
    }
}
