package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics crash reporter: sends a fatal exception hit to the tracker, then
 * hands the exception on to the handler it wraps.
 */
public class ExceptionReporter implements Thread.UncaughtExceptionHandler {
	private final Tracker tracker;
	private final Thread.UncaughtExceptionHandler next;

	public ExceptionReporter(Tracker tracker, Thread.UncaughtExceptionHandler next, Context context) {
		this.tracker = tracker;
		this.next = next;
	}

	public void uncaughtException(Thread thread, Throwable ex) {
		tracker.send(new HitBuilders.ExceptionBuilder()
				.setDescription(thread.getName() + ": " + ex).setFatal(true).build());
		if (next != null)
			next.uncaughtException(thread, ex);
	}
}
