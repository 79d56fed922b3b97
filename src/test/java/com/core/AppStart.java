package com.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's start on its host, not a test: Robolectric launches the manifest's launcher activity
 * and this prints each screen that it reaches, with its visible texts. -Dtap=a,b=text,... then
 * taps the views with those ids, or types the text into them, printing the screen after each.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<Activity> screens = new ArrayList<Activity>();

	@Test
	public void start() throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		open(launch);
		settle();
		for (String tap : System.getProperty("tap", "").split(",")) {
			if (tap.isEmpty())
				continue;
			String[] idText = tap.split("=", 2);
			View root = ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
					? ShadowDialog.getLatestDialog().getWindow().getDecorView() : top().getWindow().getDecorView();
			View view = root.findViewById(app.getResources().getIdentifier(idText[0], "id", app.getPackageName()));
			System.out.println("> " + tap);
			if (idText.length == 2)
				((EditText) view).setText(idText[1]);
			else
				view.performClick();
			settle();
		}
	}

	private Activity top() {
		return screens.get(screens.size() - 1);
	}

	private void open(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		screens.add(Robolectric.buildActivity(type, intent).setup().get());
	}

	/** Runs the app until it has been quiet for two seconds, then prints where it stands. */
	private void settle() throws Exception {
		for (int quiet = 0; quiet < 20; quiet++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(100);
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
				open(next);
				quiet = 0;
			}
			while (screens.size() > 1 && top().isFinishing())
				screens.remove(screens.size() - 1);
		}
		System.out.println("Screen: " + top().getClass().getSimpleName());
		print(top().getWindow().getDecorView());
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog:");
			print(dialog.getWindow().getDecorView());
		}
		if (ShadowToast.getLatestToast() != null)
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
	}

	private static void print(View view) {
		if (!view.isShown())
			return;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
		else if (view instanceof TextView) {
			TextView text = (TextView) view;
			String shown = text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")";
			if (text.getText().length() > 0 || text.getHint() != null)
				System.out.println(view instanceof EditText ? "  [" + shown + "]" : view.isClickable() ? "  <" + shown + ">" : "  " + shown);
		}
	}
}
