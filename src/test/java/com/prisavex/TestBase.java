package com.prisavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.cytalor.view.FullProfileActivity;
import com.model.UserProfile;
import com.ralrodor.MatchesList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Shared by the tests that go through the running stand-in server: the app's static state is
 * reset before each test, and replies are awaited on the main looper, as Volley delivers them.
 */
public abstract class TestBase {

	@BeforeClass
	public static void awaitServer() throws Exception {
		// A try costs at most a 200 ms connect timeout plus a 100 ms sleep, so 300 tries give
		// about 30 seconds when connections are refused at once and up to 90 seconds when they
		// time out.
		for (int i = 0; i < 300; i++) {
			try (Socket socket = new Socket()) {
				socket.connect(new InetSocketAddress("127.0.0.1", 443), 200);
				return;
			} catch (Exception e) {
				Thread.sleep(100);
			}
		}
		fail("the stand-in server did not start");
	}

	@Before
	public void resetApp() {
		Statics.userId = Statics.token = Statics.email = Statics.hash = null;
		Statics.owner = null;
		FullProfileActivity.curUsers.clear();
		FullProfileActivity.visitedUsers.clear();
		FullProfileActivity.curUserIdx = 0;
		FullProfileActivity.nextCursor = FullProfileActivity.prevCursor = -1;
		MatchesList.matches.clear();
		MatchesList.matchVisitMap.clear();
		MatchesList.matchProfile = null;
		// The activity is only built, not created, and serves here just as a Context.
		Database.onCreate(Robolectric.buildActivity(Activity.class).get());
		// As SplashAct does at the start.
		CountryDb.init(RuntimeEnvironment.getApplication());
	}

	public static void waitFor(Callable<Boolean> done) throws Exception {
		// 400 rounds each sleep 50 ms of real time, so the wait lasts at least 20 seconds; the
		// sleep lets work on other threads, such as network calls, move on.
		for (int i = 0; i < 400; i++) {
			// Advances the main looper's clock by 50 ms and runs everything that falls due,
			// including delayed posts.
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			if (done.call())
				return;
			Thread.sleep(50);
		}
		fail("timed out");
	}

	public static Intent awaitStarted(final Activity activity) throws Exception {
		final Intent[] started = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so the loop keeps the first one
		// found in the array.
		waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return started[0];
	}

	public static void awaitToast(int resId) throws Exception {
		final String text = RuntimeEnvironment.getApplication().getString(resId);
		waitFor(() -> ShadowToast.showedToast(text));
		// Clears the recorded toasts, so a later wait for the same text needs a new toast.
		ShadowToast.reset();
	}

	public static void assertStarted(Class<?> expected, Intent intent) {
		assertEquals(expected.getName(), intent.getComponent().getClassName());
	}

	public static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	public static String newEmail() {
		// Eight characters of a random UUID keep each address distinct across tests.
		return "m" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
	}

	/** Posts through Molley and waits for the reply. */
	public static JSONObject post(String url, JSONObject body) throws Exception {
		// One-element arrays let the anonymous callback hand results back to this thread after
		// waitFor.
		final JSONObject[] reply = new JSONObject[1];
		final String[] error = new String[1];
		Molley.getInstance().post(url, body, new PostResponseInterface() {
			public void onPostResponse(JSONObject response, String tag) {
				reply[0] = response;
			}

			public void onPostError(String message, String tag) {
				// String.valueOf turns a null message into "null", so every error call still ends
				// the wait.
				error[0] = String.valueOf(message);
			}
		}, "test");
		waitFor(() -> reply[0] != null || error[0] != null);
		// An error wins even if a reply also arrived.
		if (error[0] != null)
			throw new AssertionError("post failed: " + error[0]);
		return reply[0];
	}

	/**
	 * Registers a member through the server and signs the app in as them, with the given profile
	 * fields saved; the stored credentials are set as the auth screens set them.
	 */
	public static UserProfile signUp(String email, String pass, UserProfile profile) throws Exception {
		// getString throws JSONException when userId or token is missing, as in a reply for an
		// email that is already registered.
		JSONObject reply = post("auth/register", new JSONObject().put("email", email).put("hash", pass));
		Statics.userId = reply.getString("userId");
		Statics.token = reply.getString("token");
		Statics.email = email;
		Statics.hash = pass;
		android.content.Context ctx = RuntimeEnvironment.getApplication();
		Utils.setPreference(ctx, "userId", Statics.userId);
		Utils.setPreference(ctx, "token", Statics.token);
		Utils.setPreference(ctx, "email", email);
		Utils.setPreference(ctx, "hash", pass);
		if (profile != null) {
			// The caller's profile object is changed in place so that it carries the new id.
			profile.userId = Statics.userId;
			post("profile/update", new JSONObject().put("profile", profile.toString()));
		}
		// Without a profile, the owner is built from the id alone.
		Statics.owner = profile != null ? profile : new UserProfile(Statics.userId);
		return Statics.owner;
	}
}
