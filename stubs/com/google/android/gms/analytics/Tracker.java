package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Stand-in for the analytics tracker: hits are logged and kept in memory, never sent. */
public class Tracker {
	public final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

	public void send(Map<String, String> hit) {
		Log.i("Analytics", String.valueOf(hit));
		hits.add(hit);
	}

	public void enableAdvertisingIdCollection(boolean enabled) {
	}
}
