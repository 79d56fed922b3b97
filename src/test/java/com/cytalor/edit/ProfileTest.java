/*
 * Exercises profile onboarding and editing under Robolectric, against the server that TestBase's
 * helpers reach. Each test signs up a fresh member, often with the complete onboarded profile. It
 * then drives EditProfileActivity's forms through the helpers here and reads back what was saved
 * with profile/fetch. A save counts as done only when the profile_saved toast appears, and moving
 * between forms waits for the edit list to return.
 */
package com.cytalor.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.auth.RegisterLoginActivity;
import com.cytalor.view.FullProfileActivity;
import com.friendsfinder.chat.R;
import com.image.ImageUploadActivity;
import com.model.UserProfile;
import com.prisavex.Statics;
import com.prisavex.TestBase;
import com.prisavex.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends TestBase {
	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * A complete profile, from which later expected values follow: countryIdx 2 with provinceIdx 1
	 * shows Northern Ireland, relationshipIdx 2 checks relationship_taken, and the trailing space
	 * in the name survives into the heading "Olga , 33".
	 */
	private static UserProfile onboarded() {
		UserProfile owner = new UserProfile();
		owner.name = "Olga ";
		owner.age = 33;
		owner.genderIdx = 1;
		owner.countryIdx = 2;
		owner.provinceIdx = 1;
		owner.aboutMe = "Tea.";
		owner.company = "Mill";
		owner.relationshipIdx = 2;
		owner.chatProfile.skype = "olga.skype";
		owner.images.add(new UserProfile.Image("http://storage.example/profile-images/o-1.jpg"));
		owner.images.add(new UserProfile.Image("http://storage.example/profile-images/o-2.jpg"));
		return owner;
	}

	private static View view(EditProfileActivity activity, int id) {
		return activity.findViewById(id);
	}

	private static String text(EditProfileActivity activity, int id) {
		return ((TextView) view(activity, id)).getText().toString();
	}

	private static void type(EditProfileActivity activity, int id, String text) {
		type(activity.getWindow().getDecorView(), id, text);
	}

	private static Fragment shown(EditProfileActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** Taps a row of the edit list, as EditCardList lays them out. */
	private static void row(EditProfileActivity activity, int position) throws Exception {
		// Builds the row's view from the adapter and clicks its parent view, then idles so the
		// form's fragment commits.
		ListView list = (ListView) view(activity, R.id.listview);
		list.getAdapter().getView(position, null, list).findViewById(R.id.parent).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The form's save icon, and the toast that the server took it. */
	private static void save(EditProfileActivity activity) throws Exception {
		view(activity, R.id.icon2).performClick();
		awaitToast(R.string.profile_saved);
	}

	private static void back(EditProfileActivity activity) throws Exception {
		view(activity, R.id.icon1).performClick();
		// Going back is done only when the edit list is the shown fragment again.
		waitFor(() -> shown(activity) instanceof EditCardList);
	}

	private static JSONObject serverProfile() throws Exception {
		return post("profile/fetch", new JSONObject());
	}

	/** A new member is led through the basic profile, the chat profile and two pictures. */
	@Test
	public void onboardingLeadsThroughEachStep() throws Exception {
		signUp(newEmail(), "secret1", null);
		FullProfileActivity browse = Robolectric.buildActivity(FullProfileActivity.class).setup().get();
		// A fresh member who browses is sent to the basic profile form, marked as new.
		Intent basic = awaitStarted(browse);
		assertTrue(basic.getBooleanExtra("newUser", false));
		EditProfileActivity activity = Robolectric.buildActivity(EditProfileActivity.class, basic).setup().get();
		assertTrue(shown(activity) instanceof BasicProfile);

		// A name that is too short, then an age of 15, then an empty age each stop the save with
		// their own toast.
		type(activity, R.id.edit_name, "Al");
		type(activity, R.id.edit_age, "22");
		view(activity, R.id.icon2).performClick();
		awaitToast(R.string.invalid_name);
		type(activity, R.id.edit_name, "jo  ann");
		type(activity, R.id.edit_age, "15");
		view(activity, R.id.icon2).performClick();
		awaitToast(R.string.age_small);
		type(activity, R.id.edit_age, "");
		view(activity, R.id.icon2).performClick();
		awaitToast(R.string.invalid_age);
		type(activity, R.id.edit_age, "22");
		((Spinner) view(activity, R.id.edit_country)).setSelection(1);
		// The state list is refilled for the chosen country, and waiting for its six entries makes
		// the next selection hit the new list.
		waitFor(() -> ((Spinner) view(activity, R.id.edit_state)).getCount() == 6);
		((Spinner) view(activity, R.id.edit_state)).setSelection(2);
		save(activity);
		assertTrue(shown(activity) instanceof ChatProfile);
		JSONObject saved = serverProfile();
		// "jo  ann" was saved as "Jo Ann ": each word capitalised, the double space collapsed, and
		// a trailing space kept.
		assertEquals("Jo Ann ", saved.getString("name"));
		assertEquals(22, saved.getInt("age"));
		// The untouched gender spinner saves as Male.
		assertEquals("Male", saved.getString("gender"));
		assertEquals("Kerala", saved.getString("province"));
		assertEquals("India", saved.getString("country"));

		// An empty chat form is refused. One chat id plus auto-like is enough to move on to the
		// pictures step, which ends this activity.
		view(activity, R.id.icon2).performClick();
		awaitToast(R.string.invalid_chat_info);
		type(activity, R.id.kik, "jo_kik");
		((Switch) view(activity, R.id.auto_like)).setChecked(true);
		view(activity, R.id.icon2).performClick();
		Intent pictures = awaitStarted(activity);
		assertEquals(ImageUploadActivity.class.getName(), pictures.getComponent().getClassName());
		assertTrue(pictures.getBooleanExtra("newUser", false));
		assertTrue(activity.isFinishing());
		saved = serverProfile();
		assertEquals("jo_kik", saved.getJSONObject("chatProfile").getString("kik"));
		assertTrue(saved.getBoolean("autoLike"));
		// The pictures step is tested in PicturesTest.
	}

	/** The edit list's header opens the owner's own profile with all of their pictures. */
	@Test
	public void ownProfileShowsAllPictures() throws Exception {
		UserProfile owner = signUp(newEmail(), "secret1", onboarded());
		// The second picture is marked unreviewed, yet the owner's own view still pages through
		// both.
		owner.images.get(1).reviewed = false;
		EditProfileActivity activity = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
		view(activity, R.id.icon2).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertTrue(intent.getBooleanExtra("IsOwner", false));
		FullProfileActivity profile = Robolectric.buildActivity(FullProfileActivity.class, intent).setup().get();
		assertEquals("Olga , 33", ((TextView) profile.findViewById(R.id.nameAge)).getText().toString());
		assertEquals(2, ((ViewPager) profile.findViewById(R.id.pager)).getAdapter().getCount());
		// The like button is hidden on the owner's own profile.
		assertFalse(profile.findViewById(R.id.like_btn).isShown());
	}

	/** Each form is filled from the owner, saved to the preference and the server, and left. */
	@Test
	public void editFormsPrefillSaveAndGoBack() throws Exception {
		signUp(newEmail(), "secret1", onboarded());
		EditProfileActivity activity = Robolectric.buildActivity(EditProfileActivity.class).setup().get();

		// Row 2 is the basic profile, row 3 chat, row 4 about, row 5 work, row 6 details and row 7
		// disable, as the taps below use them.
		row(activity, 2);
		assertEquals("Olga ", text(activity, R.id.edit_name));
		assertEquals("33", text(activity, R.id.edit_age));
		assertEquals("Northern Ireland", ((Spinner) view(activity, R.id.edit_state)).getSelectedItem());
		type(activity, R.id.edit_age, "34");
		save(activity);
		assertEquals(34, serverProfile().getInt("age"));
		// A saved state past the end of another country's list is not applied to it.
		Spinner country = (Spinner) view(activity, R.id.edit_country), state = (Spinner) view(activity, R.id.edit_state);
		// Country 0 has six states, and state 5 is saved. Country 2 then has only four states, so
		// it cannot take position 5 and falls back to 0.
		country.setSelection(0);
		waitFor(() -> state.getCount() == 6);
		state.setSelection(5);
		save(activity);
		country.setSelection(2);
		waitFor(() -> state.getCount() == 4);
		assertEquals(0, state.getSelectedItemPosition());
		back(activity);

		row(activity, 3);
		assertEquals("olga.skype", text(activity, R.id.skype));
		type(activity, R.id.snapchat, "olgasnap");
		save(activity);
		assertEquals("olgasnap", serverProfile().getJSONObject("chatProfile").getString("snapchat"));
		back(activity);

		row(activity, 4);
		assertEquals("Tea.", text(activity, R.id.about_me));
		type(activity, R.id.interests, "Chess");
		save(activity);
		assertEquals("Chess", serverProfile().getString("interests"));
		back(activity);

		row(activity, 5);
		assertEquals("Mill", text(activity, R.id.company));
		type(activity, R.id.location, "Cardiff");
		save(activity);
		assertEquals("Cardiff", serverProfile().getString("companyLocation"));
		back(activity);

		row(activity, 6);
		assertEquals(R.id.relationship_taken, ((android.widget.RadioGroup) view(activity, R.id.relationship_status)).getCheckedRadioButtonId());
		view(activity, R.id.smoking_social).performClick();
		((Spinner) view(activity, R.id.height_spinner)).setSelection(5);
		save(activity);
		JSONObject saved = serverProfile();
		assertEquals("Taken", saved.getString("relationship"));
		assertEquals("Social", saved.getString("smoking"));
		// The saved height is the text at heightArr index 5.
		assertEquals(Statics.heightArr[5], saved.getString("height"));
		// The profile preference holds every saved field, including interests from the earlier
		// form.
		assertTrue(Utils.getPreference(ctx, "profile").contains("\"interests\":\"Chess\""));
		back(activity);

		// Another member who browses gets the saved fields.
		String id = Statics.userId;
		// Signing up another member switches the session, so the browse below is seen by someone
		// else.
		signUp(newEmail(), "secret1", null);
		// Starts at cursor -1 and follows each page's nextCursor until the owner appears or a page
		// comes back empty.
		JSONObject page = new JSONObject().put("nextCursor", -1);
		String profiles;
		do {
			page = post("browse/member", new JSONObject().put("actions", "[]").put("filter", "{}").put("nextCursor", page.getLong("nextCursor")));
			profiles = page.getString("profiles");
		} while (!profiles.contains("\"userId\":\"" + id + "\"") && !profiles.equals("[]"));
		// If paging ended on an empty page, profiles is [] and this assertion fails.
		assertTrue(profiles.contains("\"companyLocation\":\"Cardiff\""));
	}

	/** Offline, the forms that hold their own progress dialog close it and say the save failed. */
	@Test
	public void failedSaveIsReported() throws Exception {
		signUp(newEmail(), "secret1", onboarded());
		EditProfileActivity activity = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
		// With no active network, Utils.isInternetPresent reports false.
		shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Only rows 2 and 3 are checked, because those are the forms that hold their own progress
		// dialog.
		for (int position = 2; position <= 3; position++) {
			row(activity, position);
			view(activity, R.id.icon2).performClick();
			awaitToast(R.string.calling_server_fail);
			// The progress dialog must be dismissed after the failure rather than left over the
			// screen.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			back(activity);
		}
	}

	/** Recreated, as on rotation, the own profile keeps its pictures. */
	@Test
	public void recreatedProfileKeepsItsPictures() throws Exception {
		signUp(newEmail(), "secret1", onboarded());
		Intent intent = new Intent(ctx, FullProfileActivity.class).putExtra("IsOwner", true);
		// recreate destroys and rebuilds the activity, so the pager count is read from the rebuilt
		// activity.
		FullProfileActivity profile = Robolectric.buildActivity(FullProfileActivity.class, intent).setup().recreate().get();
		assertEquals(2, ((ViewPager) profile.findViewById(R.id.pager)).getAdapter().getCount());
	}

	/** Disabling the account clears the session and ends the process. */
	@Test
	public void disableAccountClearsTheSessionAndExits() throws Exception {
		String email = newEmail();
		signUp(email, "secret1", onboarded());
		EditProfileActivity activity = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
		// Row 7 asks for confirmation in an AlertDialog.
		row(activity, 7);
		final int[] exit = { -1 };
		// Traps System.exit: other permission checks pass, while an exit records its status and
		// throws, so the test JVM keeps running.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				exit[0] = status;
				throw new SecurityException("exit " + status);
			}
		});
		try {
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Status 0 means the process exit was reached.
			waitFor(() -> exit[0] == 0);
		} finally {
			// Restored even on failure, so later tests can exit normally.
			System.setSecurityManager(null);
		}
		// The session is cleared both in memory and in preferences, and the server refuses the old
		// credentials.
		assertNull(Statics.owner);
		assertNull(Statics.token);
		assertNull(Utils.getPreference(ctx, "userId"));
		assertNull(Utils.getPreference(ctx, "hash"));
		assertFalse(post("auth/login", new JSONObject().put("email", email).put("hash", "secret1")).getBoolean("login"));
	}

	/** SocialConnect's Save stores the owner as it stands. */
	@Test
	public void socialConnectSavesTheOwner() throws Exception {
		signUp(newEmail(), "secret1", onboarded());
		EditProfileActivity activity = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
		// Swapped in directly and then awaited, since the swap commits later.
		activity.switchFragment(new SocialConnect());
		waitFor(() -> shown(activity) instanceof SocialConnect);
		// Changed only in memory, with no form field, to show that Save sends the owner as it
		// stands.
		Statics.owner.aboutMe = "Changed";
		view(activity, R.id.text2).performClick();
		awaitToast(R.string.profile_saved);
		assertEquals("Changed", serverProfile().getString("aboutMe"));
		assertTrue(Utils.getPreference(ctx, "profile").contains("Changed"));
	}
}
