/*
 * Holds one shared Tracker behind a static instance, so every caller of getInstance().getTracker()
 * reaches the same event logger.
 */
package com.melvebex.vlive.android.tracker;

public class AnalyticsProvider {
    public static AnalyticsProvider instance = new AnalyticsProvider();
    private final Tracker tracker = new Tracker();

    public static AnalyticsProvider getInstance() {
        return instance;
    }

    public Tracker getTracker() {
        return tracker;
    }
}
