/*
 * Robolectric tests that drive the browsing screen from start to finish. Most tests sign up a
 * member through the shared test base and may first store a search filter preference. They then
 * build FullProfileActivity and wait until its static curUsers list fills or the no_data view
 * shows. Assertions read the activity's static fields, the local action and match databases,
 * started intents and the latest dialog. Some tests post straight to server endpoints to check its
 * filter and match rules. Because those fields are static, a test that sets a counter or clears a
 * list changes what the activity sees next.
 */
package com.cytalor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.auth.RegisterLoginActivity;
import com.friendsfinder.chat.R;
import com.model.SearchFilterDatav1;
import com.model.UserAction;
import com.model.UserProfile;
import com.model.UserStats;
import com.prisavex.Database;
import com.prisavex.Statics;
import com.prisavex.TestBase;
import com.prisavex.Utils;
import com.ralrodor.MatchesAdapter;
import com.ralrodor.MatchesList;
import com.ralrodor.NewMatchScreen;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest extends TestBase {
	/**
	 * Application context used for preferences, system services and the package manager in every
	 * test below.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	/** A signed-in member who has finished onboarding, so browsing is not sent elsewhere. */
	private UserProfile member(String filter) throws Exception {
		UserProfile owner = new UserProfile();
		owner.name = "Tess";
		owner.age = 99;
		owner.chatProfile.kik = "tess_kik";
		// Two pictures, so Statics.owner.images.get(0) exists when the match screen shows the
		// member's own image.
		owner.images.add(new UserProfile.Image("http://storage.example/profile-images/none-1.jpg"));
		owner.images.add(new UserProfile.Image("http://storage.example/profile-images/none-2.jpg"));
		// The preference is written before signUp so the first fetch already uses it; with null
		// nothing is written.
		if (filter != null)
			Utils.setPreference(ctx, "searchFilterv1", filter);
		// The returned profile's userId is what likingBackIsAMatch uses to address this member.
		return signUp(newEmail(), "secret1", owner);
	}

	private FullProfileActivity browse() throws Exception {
		// setup() carries the activity through create, start and resume, which starts the first
		// fetch.
		final FullProfileActivity activity = Robolectric.buildActivity(FullProfileActivity.class).setup().get();
		// Either outcome ends the wait, so callers must check no_data before indexing curUsers.
		waitFor(() -> FullProfileActivity.curUsers.size() > 0 || activity.findViewById(R.id.no_data).isShown());
		return activity;
	}

	/**
	 * Goes through the decor view so the View overload serves both activities and adapter rows.
	 */
	private static String text(android.app.Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String text(View root, int id) {
		// Throws ClassCastException if the id is not a TextView.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the filter's toString form, the same string that
	 * serverAppliesNetworkAndNearbyFilters sends as the server's filter field.
	 */
	private static String filter(int genderIdx, int minAge, int maxAge, int networkIdx) {
		SearchFilterDatav1 filter = new SearchFilterDatav1();
		filter.genderIdx = genderIdx;
		filter.minAge = minAge;
		filter.maxAge = maxAge;
		filter.networkIdx = networkIdx;
		return filter.toString();
	}

	/** Each profile is shown with its pictures; like and pass move on and are sent with the next page. */
	@Test
	public void browseShowsProfilesAndMovesOnThroughPages() throws Exception {
		member(null);
		FullProfileActivity activity = browse();
		UserProfile first = FullProfileActivity.curUsers.get(0);
		assertEquals(first.name + ", " + first.age, text(activity, R.id.nameAge));
		assertEquals(first.province + ", " + first.country, text(activity, R.id.location));
		assertEquals(first.images.size(), ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
		// The signed-in owner is never offered to themselves.
		assertFalse(FullProfileActivity.curUsers.contains(Statics.owner));

		// Saved before acting: once the batch is used up the activity fetches the next page, and
		// its prevCursor becomes this nextCursor, which is what the wait below checks.
		long cursor = FullProfileActivity.nextCursor;
		int batch = FullProfileActivity.curUsers.size();
		// A like is stored locally at once, so the action table's first row is this profile.
		activity.findViewById(R.id.like_btn).performClick();
		List<UserAction> stored = Database.getInstance(activity).mUserActionDb.fetchAllActions();
		assertTrue(stored.get(0).likedUser);
		assertEquals(first.userId, stored.get(0).userId);
		waitFor(() -> FullProfileActivity.curUserIdx == 1 && !text(activity, R.id.nameAge).startsWith(first.name + ","));
		// One like plus batch minus one passes uses up the batch; with ten profiles that is one
		// like and nine passes.
		for (int i = 1; i < batch; i++)
			activity.findViewById(R.id.unlike_btn).performClick();
		waitFor(() -> FullProfileActivity.prevCursor == cursor);
		assertTrue(FullProfileActivity.visitedUsers.contains(first.userId));
		// The next fetch carried the stored actions, so the local table is empty again.
		assertTrue(Database.getInstance(activity).mUserActionDb.fetchAllActions().isEmpty());

		// The server now skips whom this member acted on.
		JSONObject reply = post("browse/member", new JSONObject().put("actions", "[]").put("filter", "{}").put("nextCursor", -1));
		assertFalse(reply.getString("profiles").contains("\"userId\":\"" + first.userId + "\""));
	}

	/** The rate dialog comes at every thirtieth profile, the interstitial after twenty. */
	@Test
	public void rateDialogAndInterstitialComeAtTheirCounts() throws Exception {
		member(null);
		FullProfileActivity activity = browse();
		// Each counter sits one short of its threshold, so a single pass takes profileCount to 30
		// for the rate dialog and adProfileCount to 20, which shows the interstitial and resets it
		// to 0.
		FullProfileActivity.profileCount = 29;
		FullProfileActivity.adProfileCount = 19;
		activity.findViewById(R.id.unlike_btn).performClick();
		waitFor(() -> FullProfileActivity.adProfileCount == 0);
		assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	/** A failed fetch shows retry, which fetches again; an empty reply shows no_data. */
	@Test
	public void errorShowsRetryAndEmptyReplyShowsNoData() throws Exception {
		// Gender 2, ages 100 to 100 and network 4 match no member, so once online the reply is
		// empty.
		member(filter(2, 100, 100, 4));
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The real network info is kept so that it can be restored after the offline fetch.
		android.net.NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network the first fetch fails, and the retry view shows in place of the
		// message.
		shadowOf(cm).setActiveNetworkInfo(null);
		FullProfileActivity activity = browse();
		assertTrue(activity.findViewById(R.id.retry).isShown());
		assertFalse(activity.findViewById(R.id.mssg).isShown());
		awaitToast(R.string.calling_server_fail);

		shadowOf(cm).setActiveNetworkInfo(network);
		activity.findViewById(R.id.retry).performClick();
		awaitToast(R.string.no_more_friends);
		assertFalse(activity.findViewById(R.id.retry).isShown());
		// With nothing to browse, the like, pass and report controls are hidden as well.
		assertFalse(activity.findViewById(R.id.ctrls).isShown());
	}

	/** The report's reasons and message are stored as the action and go with the next fetch. */
	@Test
	public void reportIsStoredAndSent() throws Exception {
		member(null);
		FullProfileActivity activity = browse();
		// Read before reporting, because a report moves the screen on to another profile.
		UserProfile reported = activity.curProfile;
		activity.findViewById(R.id.report).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((CheckBox) dialog.findViewById(R.id.reason1)).setChecked(true);
		((CheckBox) dialog.findViewById(R.id.reason3)).setChecked(true);
		((EditText) dialog.findViewById(R.id.other_reason)).setText("rude");
		dialog.findViewById(R.id.report_now).performClick();
		UserAction action = Database.getInstance(activity).mUserActionDb.fetchAllActions().get(0);
		assertEquals(reported.userId, action.userId);
		// With reason1 and reason3 both checked, the stored reasonIdx is 3.
		assertEquals(3, action.report.reasonIdx);
		assertEquals("rude", action.report.mssg);
		assertNotEquals(reported, activity.curProfile);
	}

	/** The filter is saved, browsing starts over, and only matching members come back. */
	@Test
	public void filterIsSavedAndApplied() throws Exception {
		member(null);
		FullProfileActivity activity = browse();
		activity.findViewById(R.id.filter).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((Spinner) dialog.findViewById(R.id.age_spinner)).setSelection(1);
		((Spinner) dialog.findViewById(R.id.gender_spinner)).setSelection(1);
		// Clearing first stops the wait below from passing on the old batch before the refetch
		// arrives.
		FullProfileActivity.curUsers.clear();
		dialog.findViewById(R.id.search_friends).performClick();
		waitFor(() -> FullProfileActivity.curUsers.size() > 0);
		SearchFilterDatav1 saved = Statics.mapper.readValue(Utils.getPreference(ctx, "searchFilterv1"), SearchFilterDatav1.class);
		// Age index 1 saves the range 21 to 30, and gender index 1 saves genderIdx 1.
		assertEquals(21, saved.minAge);
		assertEquals(30, saved.maxAge);
		assertEquals(1, saved.genderIdx);
		for (UserProfile profile : FullProfileActivity.curUsers) {
			assertEquals(1, profile.genderIdx);
			assertTrue(profile.age >= 21 && profile.age <= 30);
		}
	}

	/** The server's network and nearby rules: a chat id of that network, the same country. */
	@Test
	public void serverAppliesNetworkAndNearbyFilters() throws Exception {
		member(null);
		SearchFilterDatav1 filter = new SearchFilterDatav1();
		// Network 4 asks the server only for profiles whose bbm chat id is not empty.
		filter.networkIdx = 4;
		JSONArray bbm = new JSONArray(post("browse/member", new JSONObject().put("actions", "[]")
				.put("filter", filter.toString()).put("nextCursor", -1)).getString("profiles"));
		for (int i = 0; i < bbm.length(); i++)
			assertTrue(bbm.getJSONObject(i).getJSONObject("chatProfile").getString("bbm").length() > 0);
		filter.networkIdx = 0;
		// Network 0 lifts the network rule, and nearbyUsers asks for the member's country, which
		// the asserts take as countryIdx 0.
		filter.nearbyUsers = true;
		JSONArray nearby = new JSONArray(post("browse/member", new JSONObject().put("actions", "[]")
				.put("filter", filter.toString()).put("nextCursor", -1)).getString("profiles"));
		for (int i = 0; i < nearby.length(); i++)
			assertEquals(0, nearby.getJSONObject(i).getInt("countryIdx"));
		// Both lists must be non-empty, or the loops above would pass without checking anything.
		assertTrue(bbm.length() > 0 && nearby.length() > 0);
	}

	/** More details shows every field of the profile. */
	@Test
	public void moreDetailsShowsTheProfile() throws Exception {
		// This filter leaves only the seeded member Ann, whose fields are checked below.
		member(filter(1, 21, 30, 1));
		FullProfileActivity activity = browse();
		activity.findViewById(R.id.profile_btn).performClick();
		assertEquals(MoreDetails.class.getName(), awaitStarted(activity).getComponent().getClassName());
		// Built with no intent, so the profile it shows cannot come from an intent extra.
		MoreDetails details = Robolectric.buildActivity(MoreDetails.class).setup().get();
		assertEquals("Ann", text(details, R.id.name));
		assertEquals("24", text(details, R.id.age));
		assertEquals("Female", text(details, R.id.gender));
		assertEquals("Texas, United States", text(details, R.id.location));
		assertEquals("Hiking and coffee.", text(details, R.id.about_me));
		assertEquals("Acme", text(details, R.id.company));
		assertEquals("Austin", text(details, R.id.company_location));
		assertEquals("Straight", text(details, R.id.orientation));
		assertEquals("No answer", text(details, R.id.relationship));
	}

	/** Liking an autoLike member is a match, shown on its screen and in the matches list. */
	@Test
	public void likeOfAnAutoLikeMemberIsAMatch() throws Exception {
		member(filter(1, 21, 30, 1));
		FullProfileActivity activity = browse();
		UserProfile ann = activity.curProfile;
		// An autoLike member turns a like into a match at once, without a like back.
		assertTrue(ann.autoLike);
		activity.findViewById(R.id.like_btn).performClick();
		assertEquals(NewMatchScreen.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		awaitToast(R.string.match_found);
		// Ann was the last of her batch: the like went to the server with the next fetch, which
		// recorded the match there too, and its reply, empty with no one else in the filter,
		// cleared the batch before the screen opens.
		waitFor(() -> activity.findViewById(R.id.no_data).isShown());
		assertTrue(FullProfileActivity.curUsers.isEmpty());
		// A fresh screen, read after the batch was cleared, still shows Ann and the owner's first
		// picture.
		NewMatchScreen screen = Robolectric.buildActivity(NewMatchScreen.class).setup().get();
		assertTrue(MatchesList.matches.contains(ann));
		assertTrue(Database.getInstance(activity).mMatchDb.fetchAllProfiles().containsKey(ann));
		assertEquals(ann.images.get(0).url, ((NetworkImageView) screen.findViewById(R.id.match_image)).getImageURL());
		assertEquals(Statics.owner.images.get(0).url, ((NetworkImageView) screen.findViewById(R.id.my_image)).getImageURL());
		screen.findViewById(R.id.chat_now).performClick();
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.kik).isShown());
		// keep_surfing and icon1 each close the screen; a new one is built to try the second.
		screen.findViewById(R.id.keep_surfing).performClick();
		assertTrue(screen.isFinishing());
		screen = Robolectric.buildActivity(NewMatchScreen.class).setup().get();
		screen.findViewById(R.id.icon1).performClick();
		assertTrue(screen.isFinishing());

		// Emptied so that the list shows its row only after loading it from storage, which the
		// wait checks.
		MatchesList.matches.clear();
		final MatchesList list = Robolectric.buildActivity(MatchesList.class).setup().get();
		final ListView rows = (ListView) list.findViewById(R.id.grid_view);
		waitFor(() -> rows.getAdapter().getCount() == 1);
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("Ann", text(row, R.id.name));
		// The date text comes from the time in Ann's matchVisitMap entry, formatted by
		// millisToDate.
		assertEquals("Matched on " + Utils.millisToDate(MatchesList.matchVisitMap.get(ann.userId).time), text(row, R.id.match_date));

		row.findViewById(R.id.profile).performClick();
		Intent profile = shadowOf(list).getNextStartedActivity();
		assertTrue(profile.getBooleanExtra("IsMatch", false));
		assertEquals(ann, MatchesList.matchProfile);

		// A launcher entry for the kik package lets the chat dialog find the app; picking kik
		// copies Ann's kik id and starts that activity.
		Intent kik = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("kik.android");
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new android.content.pm.ActivityInfo();
		info.activityInfo.packageName = "kik.android";
		info.activityInfo.name = "kik.android.Main";
		shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(kik, info);
		row.findViewById(R.id.chat).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.kik).performClick();
		ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("ann_kik", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(new ComponentName("kik.android", "kik.android.Main"), shadowOf(list).getNextStartedActivity().getComponent());

		// A match with no pictures, in Ann's recycled row, shows none of hers.
		UserProfile bare = new UserProfile("bare");
		// A visit time of 0 gives the bare match a date.
		MatchesList.matchVisitMap.put(bare.userId, new UserStats.Visit(bare.userId, 0));
		((MatchesAdapter) rows.getAdapter()).add(bare);
		// Row 0 is passed back as the recycled view, so the image must be cleared rather than kept
		// from Ann.
		assertNull(((NetworkImageView) rows.getAdapter().getView(1, row, rows).findViewById(R.id.image)).getImageURL());
	}

	/** The server's other match rule: two members who like each other are matched. */
	@Test
	public void likingBackIsAMatch() throws Exception {
		String firstId = member(null).userId;
		String firstToken = Statics.token;
		// Signing up the second member switches Statics.userId and token to that member, so the
		// posts below act as them.
		String secondId = signUp(newEmail(), "secret1", null).userId;
		JSONObject like = new JSONObject().put("userId", firstId).put("likedUser", true);
		// The second member likes the first; a one-sided like gives no match yet.
		post("browse/member", new JSONObject().put("actions", "[" + like + "]").put("nextCursor", -1));
		assertEquals(0, post("matches/fetch", new JSONObject()).getJSONArray("matches").length());
		// Restores the first member's session so the like back is sent as them.
		Statics.userId = firstId;
		Statics.token = firstToken;
		like.put("userId", secondId);
		post("browse/member", new JSONObject().put("actions", "[" + like + "]").put("nextCursor", -1));
		JSONArray matches = post("matches/fetch", new JSONObject()).getJSONArray("matches");
		assertEquals(1, matches.length());
		assertTrue(matches.getJSONObject(0).getString("profile").contains(secondId));
	}

	/** A stored match is left out of browsing. */
	@Test
	public void storedMatchIsLeftOut() throws Exception {
		member(filter(1, 21, 30, 1));
		// Marks u1 as already matched before the fetch, so even under Ann's filter the batch must
		// not open with u1 or Ann.
		MatchesList.matchVisitMap.put("u1", new com.model.UserStats.Visit("u1"));
		FullProfileActivity activity = browse();
		assertTrue(activity.findViewById(R.id.no_data).isShown() || !FullProfileActivity.curUsers.get(0).userId.equals("u1"));
		assertFalse(text(activity, R.id.nameAge).startsWith("Ann,"));
	}

	/** Anonymous browsing, where filter, report and the header lead to registering. */
	@Test
	public void anonymousBrowsingLeadsToRegistering() throws Exception {
		// The anon extra browses with no signed-in member.
		Intent intent = new Intent(ctx, FullProfileActivity.class).putExtra("anon", true);
		final FullProfileActivity activity = Robolectric.buildActivity(FullProfileActivity.class, intent).setup().get();
		waitFor(() -> FullProfileActivity.curUsers.size() > 0);
		assertTrue(text(activity, R.id.nameAge).length() > 0);
		// Each of these four views opens a dialog whose positive button starts registration.
		for (int id : new int[] { R.id.filter, R.id.report, R.id.icon1, R.id.icon2 }) {
			activity.findViewById(id).performClick();
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			assertEquals(RegisterLoginActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
		}
	}
}
