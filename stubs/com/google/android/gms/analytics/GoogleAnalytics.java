// Stand-in for the analytics service (not served here): its trackers write each hit to the log.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics();
    }

    public Tracker newTracker(String name) {
        return new Tracker(name);
    }
}
