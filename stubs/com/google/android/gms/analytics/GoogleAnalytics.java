package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

/** Stand-in for the analytics service: one tracker per process, which keeps its hits. */
public class GoogleAnalytics {
	private static GoogleAnalytics instance;
	private final Tracker tracker = new Tracker();

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null)
			instance = new GoogleAnalytics();
		return instance;
	}

	/**
	 * Same tracker each call; the library returns a new one.
	 */
	public Tracker newTracker(int configResId) {
		return tracker;
	}

	public void reportActivityStart(Activity activity) {
	}

	public void reportActivityStop(Activity activity) {
	}
}
