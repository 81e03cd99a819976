package com.melvebex.vlive.android.tracker;

/**
 * Gives the app's tracker. Java because callers use both the static field {@code instance} and
 * {@code getInstance()}, and both {@code tracker} and {@code getTracker()}.
 */
public class AnalyticsProvider {
    public static AnalyticsProvider instance = new AnalyticsProvider();
    private final Tracker tracker = new LogTracker();

    public static AnalyticsProvider getInstance() {
        return instance;
    }

    public Tracker getTracker() {
        return tracker;
    }
}
