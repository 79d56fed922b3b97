/*
 * Checks the app's start under Robolectric: the splash loading local data and opening the chooser,
 * the chooser's buttons, the ordering of the local stores, and the crash handler's analytics hits.
 * The assertions read static state, such as CountryDb and MatchesList, which the splash fills.
 */
package com.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import com.auth.LoginFragment;
import com.auth.RegisterLoginActivity;
import com.cytalor.view.FullProfileActivity;
import com.friendsfinder.chat.R;
import com.model.UserAction;
import com.model.UserProfile;
import com.model.UserStats;
import com.prisavex.CountryDb;
import com.prisavex.Database;
import com.prisavex.Molley;
import com.ralrodor.MatchesList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** With no credentials the splash loads the local data and opens the chooser. */
	@Test
	public void splashWithoutCredentialsLoadsLocalDataAndOpensChooser() {
		// Built but not yet set up, so the stores can be filled before the splash's startup code
		// reads them.
		ActivityController<SplashAct> first = Robolectric.buildActivity(SplashAct.class);
		Database db = Database.getInstance(first.get());
		db.mUserActionDb.addAction(new UserAction("seen-1"));
		UserProfile match = new UserProfile("match-1");
		db.mMatchDb.addProfile(match, new UserStats.Visit("match-1", 5));

		SplashAct splash = first.setup().get();

		// By this point the splash has run CountryDb.init, which fills names and codes at matching
		// positions.
		assertTrue(CountryDb.countryArr.length > 0);
		assertEquals(CountryDb.countryArr.length, CountryDb.countryCode.length);
		assertEquals("Straight", CountryDb.orientation[1]);
		// The seeded action and the seeded match, with its visit time 5, were copied into the
		// in-memory lists.
		assertTrue(FullProfileActivity.visitedUsers.contains("seen-1"));
		assertTrue(MatchesList.matches.contains(match));
		assertEquals(5, MatchesList.matchVisitMap.get("match-1").time);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(RegisterLoginActivity.class.getName(), next.getComponent().getClassName());
		// With no credentials, the splash hands off to the chooser and closes.
		assertTrue(splash.isFinishing());
	}

	/** The chooser offers its four ways in, and the other auth screens come back to it. */
	@Test
	public void chooserOffersFourChoices() {
		RegisterLoginActivity activity = Robolectric.buildActivity(RegisterLoginActivity.class).setup().get();
		assertEquals("Browse without an account", ((Button) activity.findViewById(R.id.browse)).getText().toString());

		// Browse swaps no fragment; it opens FullProfileActivity with anon set to true.
		activity.findViewById(R.id.browse).performClick();
		Intent anon = shadowOf(activity).getNextStartedActivity();
		assertEquals(FullProfileActivity.class.getName(), anon.getComponent().getClassName());
		assertTrue(anon.getBooleanExtra("anon", false));

		activity.findViewById(R.id.login).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof LoginFragment);
		// icon1 on the login form leads back, and the chooser's forgot_pass button shows again.
		activity.findViewById(R.id.icon1).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(activity.findViewById(R.id.forgot_pass).isShown());
	}

	/** Both stores give back newest first, and delete all says whether it removed any. */
	@Test
	public void localStoresKeepNewestFirst() {
		// The store only needs a context, so the activity is never set up.
		Database db = Database.getInstance(Robolectric.buildActivity(SplashAct.class).get());
		db.mUserActionDb.addAction(new UserAction("old"));
		db.mUserActionDb.addAction(new UserAction("new"));
		assertEquals("new", db.mUserActionDb.fetchAllActions().get(0).userId);
		// The first delete removes rows and returns true; the second finds none and returns false.
		assertTrue(db.mUserActionDb.deleteAllActions());
		assertFalse(db.mUserActionDb.deleteAllActions());
		db.mMatchDb.addProfile(new UserProfile("old"), new UserStats.Visit("old"));
		db.mMatchDb.addProfile(new UserProfile("new"), new UserStats.Visit("new"));
		// The map's first key is expected to be the newest profile.
		assertEquals("new", db.mMatchDb.fetchAllProfiles().keySet().iterator().next().userId);
		assertTrue(db.mMatchDb.deleteAllProfiles());
		assertTrue(db.mMatchDb.fetchAllProfiles().isEmpty());
	}

	/** An uncaught exception on the main thread reaches analytics as fatal, with the device. */
	@Test
	public void crashIsReportedToAnalytics() {
		// Hits are recorded on the tracker, and clearing them first keeps earlier tests' hits out.
		List<Map<String, String>> hits = Molley.getTracker().hits;
		hits.clear();
		RuntimeException crash = new RuntimeException("boom");
		// Calls the installed handler directly, so the test thread itself is not ended.
		Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
		assertEquals("true", hits.get(0).get("fatal"));
		assertTrue(hits.get(0).get("description").contains("boom"));
		assertTrue(hits.get(0).get("description").contains("DEVICE INFORMATION"));
		// A second hit also carries the message.
		assertTrue(hits.size() > 1);
		assertTrue(hits.get(1).get("description").contains("boom"));
	}
}
