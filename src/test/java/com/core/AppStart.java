package com.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's start on its host, not a test: Robolectric launches the manifest's launcher activity
 * and this prints each screen that it reaches, with its visible texts. -Dtap=a,b#2,c=text,d=1,pick=file
 * then taps the views with those ids (b#2: the third with that id), types the text into them or
 * sets a spinner to a position, and answers a gallery pick with a JPEG file, printing the screen
 * after each.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen, on which every row of Edit profile shows
public class AppStart {
	/**
	 * The Application doubles as the Context for resource lookups and for the shadows that record
	 * started activities.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * This is the stack of activities the run has opened; the last one is the screen on show.
	 */
	private final List<Activity> screens = new ArrayList<Activity>();

	@Test
	public void start() throws Exception {
		// This is the manifest's launcher activity, as a home screen would start it.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		open(launch);
		settle();
		// With no -Dtap, the split gives a single empty entry, which is skipped, so only the first
		// screen prints.
		for (String tap : System.getProperty("tap", "").split(",")) {
			if (tap.isEmpty())
				continue;
			// A limit of 2 keeps any '=' that is part of the typed text.
			String[] idText = tap.split("=", 2);
			System.out.println("> " + tap);
			if (idText[0].equals("pick")) {
				pick(idText[1]);
			} else {
				View view = find(idText[0]);
				// With no text the view is tapped. A spinner takes the text as a position. Any
				// other view must be an EditText, or the cast throws.
				if (idText.length == 1)
					view.performClick();
				else if (view instanceof Spinner)
					((Spinner) view).setSelection(Integer.parseInt(idText[1]));
				else
					((EditText) view).setText(idText[1]);
			}
			settle();
		}
	}

	/** The Nth view (id#N, from 0) with the app's id, or else Android's, on the dialog or else the screen. */
	private View find(String name) {
		String[] idNth = name.split("#");
		// getIdentifier returns 0 for an unknown name. The lookup then tries Android's own ids,
		// such as the button ids of a system AlertDialog.
		int id = app.getResources().getIdentifier(idNth[0], "id", app.getPackageName());
		if (id == 0)
			id = app.getResources().getIdentifier(idNth[0], "id", "android");
		// An open dialog takes taps before the screen underneath it.
		View root = ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				? ShadowDialog.getLatestDialog().getWindow().getDecorView() : top().getWindow().getDecorView();
		List<View> found = new ArrayList<View>();
		collect(root, id, found);
		// Matches are collected depth-first in layout order, so #N counts in that order. An index
		// past the matches throws.
		return found.get(idNth.length == 2 ? Integer.parseInt(idNth[1]) : 0);
	}

	private static void collect(View view, int id, List<View> found) {
		if (view.getId() == id)
			found.add(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), id, found);
	}

	/** Plays the gallery, as the host would: the pending pick gets the named JPEG file. */
	private void pick(String path) {
		Uri uri = Uri.fromFile(new File(path));
		RoboCursor gallery = new RoboCursor();
		// The cursor answers a query on this uri with the file path in DATA, for code that turns a
		// picked uri back into a path.
		gallery.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
		gallery.setResults(new Object[][] { { path } });
		shadowOf(app.getContentResolver()).setCursor(uri, gallery);
		// The top screen must have a pending startActivityForResult. With none, reading its intent
		// throws.
		Intent request = shadowOf(top()).getNextStartedActivityForResult().intent;
		shadowOf(top()).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
	}

	private Activity top() {
		return screens.get(screens.size() - 1);
	}

	private void open(Intent intent) throws Exception {
		// Only explicit intents reach this method; settle passes on only those with a component in
		// the app's package.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		screens.add(Robolectric.buildActivity(type, intent).setup().get());
	}

	/** Runs the app until it has been quiet for two seconds, then prints where it stands. */
	private void settle() throws Exception {
		// The loop runs 20 rounds of 100 ms. The count restarts whenever a new in-app screen
		// opens, so it ends only after about two seconds without one.
		for (int quiet = 0; quiet < 20; quiet++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(100);
			Intent next = shadowOf(app).getNextStartedActivity();
			// Intents to other packages, such as the store or a browser, are recorded but not
			// opened.
			if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
				open(next);
				quiet = 0;
			}
			// Finished screens are popped, but the first screen always stays so that top() has a
			// screen.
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
		// The reset means the next print shows only toasts raised by the next step.
		ShadowToast.reset();
	}

	private static void print(View view) {
		// Hidden views and everything under them are left out.
		if (!view.isShown())
			return;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
		else if (view instanceof TextView) {
			TextView text = (TextView) view;
			// Empty fields print their hint in parentheses, and fields with neither text nor hint
			// are skipped. Square brackets mark an EditText and angle brackets mark clickable
			// text.
			String shown = text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")";
			if (text.getText().length() > 0 || text.getHint() != null)
				System.out.println(view instanceof EditText ? "  [" + shown + "]" : view.isClickable() ? "  <" + shown + ">" : "  " + shown);
		}
	}
}
