package com.prisavex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.auth.RegisterLoginActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers shared by the screens: preferences, dialogs, toasts, clipboard and app launch.
 */
public class Utils {

	/**
	 * A key that was never set reads null. Setting null removes the key. Written at once, since
	 * a caller may end the process right after.
	 */
	public static String getPreference(Context ctx, String key) {
		return PreferenceManager.getDefaultSharedPreferences(ctx).getString(key, null);
	}

	public static void setPreference(Context ctx, String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString(key, value).commit();
	}

	public static ProgressDialog createDialog(Context ctx) {
		ProgressDialog dialog = new ProgressDialog(ctx);
		dialog.setMessage("Please wait...");
		// The dialog cannot be cancelled, so the caller must dismiss it on both success and
		// failure. Otherwise the screen stays blocked.
		dialog.setCancelable(false);
		return dialog;
	}

	public static void showShortToast(Context ctx, int resId) {
		Toast.makeText(ctx, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showLongToast(Context ctx, int resId) {
		Toast.makeText(ctx, resId, Toast.LENGTH_LONG).show();
	}

	public static boolean isInternetPresent(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// There is no active network info at all when every network is off. Being connected does
		// not mean the server answers.
		return info != null && info.isConnected();
	}

	public static void showRateAppDialog(final Activity ctx) {
		new AlertDialog.Builder(ctx).setTitle("Enjoying the app?")
				.setMessage("Please take a moment to rate it.")
				.setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						ctx.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + ctx.getPackageName())));
					}
				}).setNegativeButton("Later", null).show();
	}

	/**
	 * Shown to anonymous users for what needs an account; it leads to register or log in.
	 */
	public static void showRegisterDialog(final Activity ctx) {
		new AlertDialog.Builder(ctx).setTitle("Register")
				.setMessage("Register or log in to do this.")
				.setPositiveButton("Register", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The chooser opens on top of the current screen, which stays underneath
						// it.
						ctx.startActivity(new Intent(ctx, RegisterLoginActivity.class));
					}
				}).setNegativeButton("Not now", null).show();
	}

	public static void copyToClipboard(Context ctx, String text) {
		ClipboardManager cm = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
		// The label only describes the clip. The text is what gets pasted.
		cm.setPrimaryClip(ClipData.newPlainText("chat id", text));
	}

	/**
	 * Opens the app with the given package. The id to chat with is on the clipboard already.
	 */
	public static void startApplication(Context ctx, String packageName, String id) {
		// This is null when the package is not installed or has no launcher activity. In that case
		// nothing is started.
		Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null)
			ctx.startActivity(intent);
	}

	public static String millisToDate(long millis) {
		// A new SimpleDateFormat is made per call; one shared instance is not thread-safe.
		// Locale.US keeps month names in English, and the device's default time zone applies. For
		// example, 0 in UTC gives "1 Jan 1970".
		return new SimpleDateFormat("d MMM yyyy", Locale.US).format(new Date(millis));
	}
}
