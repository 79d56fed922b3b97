package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ad service's full-screen ad. A loaded ad is ready at once; showing it uses it
 * up and closes it again on the main thread, as if the user had dismissed it.
 */
public class InterstitialAd {
	private boolean loaded;
	private AdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Closes even if unloaded; the real ad then does nothing.
	 */
	public void show() {
		loaded = false;
		final AdListener closed = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (closed != null)
					closed.onAdClosed();
			}
		});
	}
}
