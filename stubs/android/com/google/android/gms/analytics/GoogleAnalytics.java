// Stand-in for Google Analytics' GoogleAnalytics (play-services-analytics): keeps one instance
// per process, hands out in-memory Trackers and counts the activities reported as started.
// Nothing is sent anywhere.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;
    private int startedActivities;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics();
        return instance;
    }

    /** The configuration resource is only remembered by the returned tracker. */
    public Tracker newTracker(int configResId) {
        return new Tracker(configResId);
    }

    public synchronized void reportActivityStart(Activity activity) {
        startedActivities++;
    }

    public synchronized void reportActivityStop(Activity activity) {
        if (startedActivities > 0) startedActivities--;
    }

    /** Activities reported as started and not yet stopped (for inspection). */
    public synchronized int getStartedActivities() {
        return startedActivities;
    }
}
