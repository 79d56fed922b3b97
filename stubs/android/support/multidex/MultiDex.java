package android.support.multidex;

import android.content.Context;

/** Stand-in for the multidex library: on this host every class is on one class path. */
public class MultiDex {
	/**
	 * Empty here; the library loads secondary dex files on Android versions without native
	 * multidex.
	 */
	public static void install(Context context) {
	}
}
