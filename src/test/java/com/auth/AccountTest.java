/*
 * Drives the auth screens end to end under Robolectric, against the server that TestBase's post
 * and signUp helpers reach. Each test works through the visible forms and then checks three
 * places: the toast or started activity, the session held in Statics and the preferences, and the
 * server itself through a direct auth/login call. signUp leaves a session behind, so tests that
 * need a signed-out user clear Statics and the userId preference first.
 */
package com.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.core.SplashAct;
import com.cytalor.view.FullProfileActivity;
import com.friendsfinder.chat.R;
import com.prisavex.Statics;
import com.prisavex.TestBase;
import com.prisavex.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends TestBase {
	/**
	 * The application context reads the same default preferences that the app writes.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Opens the chooser and taps one of its buttons. Idling the main looper lets the fragment swap
	 * commit before the form's views are looked up.
	 */
	private RegisterLoginActivity chooser(int button) {
		RegisterLoginActivity activity = Robolectric.buildActivity(RegisterLoginActivity.class).setup().get();
		activity.findViewById(button).performClick();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/**
	 * Asks the server directly, bypassing the app, whether the pair still signs in.
	 */
	private boolean loginWorks(String email, String pass) throws Exception {
		return post("auth/login", new JSONObject().put("email", email).put("hash", pass)).getBoolean("login");
	}

	/** The form's checks, then a new account that opens browsing, then the same email again. */
	@Test
	public void registerChecksTheFormThenCreatesTheAccount() throws Exception {
		RegisterLoginActivity activity = chooser(R.id.register);
		View root = activity.getWindow().getDecorView();
		String email = newEmail();
		type(root, R.id.edit_email, "not-an-email");
		type(root, R.id.edit_new_pass1, "secret1");
		type(root, R.id.edit_new_pass2, "secret1");
		root.findViewById(R.id.submit).performClick();
		// Only the email is wrong here, so this toast isolates the email check.
		awaitToast(R.string.invalid_email);
		type(root, R.id.edit_email, email);
		type(root, R.id.edit_new_pass2, "secret2");
		root.findViewById(R.id.submit).performClick();
		awaitToast(R.string.invalid_pass);
		// Passwords that match but are five characters long are still refused, while the
		// seven-character secret1 passes later.
		type(root, R.id.edit_new_pass1, "short");
		type(root, R.id.edit_new_pass2, "short");
		root.findViewById(R.id.submit).performClick();
		awaitToast(R.string.invalid_pass);
		assertNull(shadowOf(activity).getNextStartedActivity());

		type(root, R.id.edit_new_pass1, "secret1");
		type(root, R.id.edit_new_pass2, "secret1");
		root.findViewById(R.id.submit).performClick();
		assertStarted(FullProfileActivity.class, awaitStarted(activity));
		// On success the new user id, the email and the typed password are all kept, and the
		// server accepts the pair.
		assertEquals(Statics.userId, Utils.getPreference(ctx, "userId"));
		assertEquals(Statics.userId, Statics.owner.userId);
		assertEquals(email, Utils.getPreference(ctx, "email"));
		assertEquals("secret1", Utils.getPreference(ctx, "hash"));
		assertTrue(loginWorks(email, "secret1"));

		// A second registration with the same email must stop at the toast, and must neither close
		// the screen nor open anything.
		RegisterLoginActivity again = chooser(R.id.register);
		root = again.getWindow().getDecorView();
		type(root, R.id.edit_email, email);
		type(root, R.id.edit_new_pass1, "secret9");
		type(root, R.id.edit_new_pass2, "secret9");
		root.findViewById(R.id.submit).performClick();
		awaitToast(R.string.email_already_present);
		// One more idle, so that a start posted after the toast would also be caught.
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(again).getNextStartedActivity());
		assertFalse(again.isFinishing());
	}

	/** A wrong password is refused, the right one signs in. */
	@Test
	public void loginWithWrongThenRightPassword() throws Exception {
		String email = newEmail();
		signUp(email, "secret1", null);
		// Undoes the session that signUp left, so the login below has to succeed on its own.
		Statics.userId = Statics.token = null;
		Utils.setPreference(ctx, "userId", null);

		RegisterLoginActivity activity = chooser(R.id.login);
		View root = activity.getWindow().getDecorView();
		type(root, R.id.edit_email, email);
		type(root, R.id.edit_pass, "wrong11");
		root.findViewById(R.id.submit).performClick();
		awaitToast(R.string.pass_mismatch);
		// A refused login must not set a user id.
		assertNull(Statics.userId);

		type(root, R.id.edit_pass, "secret1");
		root.findViewById(R.id.submit).performClick();
		assertStarted(FullProfileActivity.class, awaitStarted(activity));
		assertEquals(Statics.userId, Statics.owner.userId);
		assertEquals(Statics.token, Utils.getPreference(ctx, "token"));
		assertTrue(activity.isFinishing());
	}

	/** An unknown email is refused; a known one gets the new password and is signed in. */
	@Test
	public void forgotPasswordSetsANewOne() throws Exception {
		String email = newEmail();
		signUp(email, "secret1", null);
		Statics.userId = Statics.token = null;

		RegisterLoginActivity activity = chooser(R.id.forgot_pass);
		View root = activity.getWindow().getDecorView();
		type(root, R.id.edit_email, newEmail());
		root.findViewById(R.id.submit_email).performClick();
		// The refusal for the unknown email is awaited only after both steps are submitted.
		type(root, R.id.edit_pass, "newpass1");
		root.findViewById(R.id.submit_pass).performClick();
		awaitToast(R.string.pass_mismatch);

		type(root, R.id.edit_email, email);
		root.findViewById(R.id.submit_email).performClick();
		// edit_pass is not retyped; it still holds newpass1 from the refused attempt.
		root.findViewById(R.id.submit_pass).performClick();
		assertStarted(FullProfileActivity.class, awaitStarted(activity));
		assertEquals("newpass1", Utils.getPreference(ctx, "hash"));
		assertNotEquals(null, Statics.owner);
		assertTrue(loginWorks(email, "newpass1"));
		// The reset replaces the old password on the server.
		assertFalse(loginWorks(email, "secret1"));
	}

	/** Change password from the edit list's row, with a wrong and then the right old one. */
	@Test
	public void changePasswordNeedsTheOldOne() throws Exception {
		String email = newEmail();
		signUp(email, "secret1", null);
		// mode 2 opens the change password form directly, and that form hides the email field.
		Intent intent = new Intent(ctx, RegisterLoginActivity.class).putExtra("mode", 2);
		RegisterLoginActivity activity = Robolectric.buildActivity(RegisterLoginActivity.class, intent).setup().get();
		View root = activity.getWindow().getDecorView();
		assertEquals(View.GONE, root.findViewById(R.id.edit_email).getVisibility());
		type(root, R.id.edit_old_pass, "wrong11");
		type(root, R.id.edit_new_pass1, "secret2");
		type(root, R.id.edit_new_pass2, "secret2");
		root.findViewById(R.id.submit).performClick();
		awaitToast(R.string.pass_mismatch);
		// A refused change leaves the stored password as it was.
		assertEquals("secret1", Utils.getPreference(ctx, "hash"));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());

		activity = Robolectric.buildActivity(RegisterLoginActivity.class, intent).setup().get();
		root = activity.getWindow().getDecorView();
		type(root, R.id.edit_old_pass, "secret1");
		type(root, R.id.edit_new_pass1, "secret2");
		type(root, R.id.edit_new_pass2, "secret2");
		root.findViewById(R.id.submit).performClick();
		final RegisterLoginActivity changed = activity;
		// Success starts no activity, so it is detected by the activity finishing.
		waitFor(() -> changed.isFinishing());
		assertEquals("secret2", Utils.getPreference(ctx, "hash"));
		assertEquals(Statics.token, Utils.getPreference(ctx, "token"));
		assertTrue(loginWorks(email, "secret2"));
	}

	/** A returning user's profile is fetched; a token the server no longer knows is renewed. */
	@Test
	public void returningUserIsSignedInAgainAfterA403() throws Exception {
		String email = newEmail();
		signUp(email, "secret1", null);
		// The profile goes to the server as a JSON string inside the request.
		post("profile/update", new JSONObject().put("profile", "{\"name\":\"Rita\",\"age\":30}"));
		Statics.owner = null;
		// The owner is cleared so that the splash must fetch it, and the stale token makes that
		// fetch fail with 403 and sign in again.
		Utils.setPreference(ctx, "token", "stale-token");

		SplashAct splash = Robolectric.buildActivity(SplashAct.class).setup().get();
		assertStarted(FullProfileActivity.class, awaitStarted(splash));
		assertEquals("Rita", Statics.owner.name);
		assertNotEquals("stale-token", Statics.token);
		assertEquals(Statics.token, Utils.getPreference(ctx, "token"));

		// With no password to sign in again, as right after registering, the 403 is an error.
		Statics.email = Statics.hash = null;
		Statics.token = "stale-token";
		AssertionError error = null;
		try {
			post("profile/fetch", new JSONObject());
		} catch (AssertionError e) {
			error = e;
		}
		// If post did not throw, error stays null and its text is "null", so the assertion fails.
		assertTrue(String.valueOf(error).contains("post failed"));
	}

	/** Recreated, as on rotation, the change password screen keeps the one form it had. */
	@Test
	public void recreatedScreenKeepsOneForm() {
		Intent intent = new Intent(ctx, RegisterLoginActivity.class).putExtra("mode", 2);
		RegisterLoginActivity activity = Robolectric.buildActivity(RegisterLoginActivity.class, intent)
				.setup().recreate().get();
		// Exactly one child shows that the form was not added a second time when the activity was
		// restored.
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.content_frame)).getChildCount());
	}
}
