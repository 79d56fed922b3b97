/*
 * Startup screen that decides where the app goes first. It copies saved credentials from
 * preferences into Statics and fills in-memory caches from the local database. With no userId or
 * token it opens login. With a cached owner it opens the full profile. Otherwise it asks the
 * server for the profile and waits. Server replies come back through onPostResponse and are routed
 * by tag; any error sends the user to login.
 */
package com.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.auth.RegisterLoginActivity;
import com.friendsfinder.chat.R;
import com.ralrodor.MatchesList;
import com.model.UserAction;
import com.model.UserProfile;
import com.model.UserStats;
import com.cytalor.view.FullProfileActivity;
import com.prisavex.CountryDb;
import com.prisavex.Database;
import com.prisavex.Molley;
import com.prisavex.PostResponseInterface;
import com.prisavex.Statics;
import com.prisavex.Utils;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashAct extends Activity implements PostResponseInterface {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash_screen);

		Statics.userId = Utils.getPreference(getApplicationContext(), "userId");
		Statics.token = Utils.getPreference(getApplicationContext(), "token");
		Statics.email = Utils.getPreference(getApplicationContext(), "email");
		Statics.hash = Utils.getPreference(getApplicationContext(), "hash");
		// These loads run before routing, so the caches are filled whichever screen opens next.
		loadCountryData();
		loadUnsavedVisits();
		loadMatchesFromDb();
		// A missing userId or a missing token counts as not registered.
		if (Statics.userId == null || Statics.token == null) {
			// No user yet registered
			startActivity(new Intent(this, RegisterLoginActivity.class));
			finish();
		} else {
			// Already registered user
			if (Statics.owner == null) {
				// fetch user info from the server
				JSONObject obj = new JSONObject();
			
				// The empty request returns through onPostResponse with tag "fetchProfile"; the
				// splash stays open until then.
				Molley.getInstance().post("profile/fetch", obj, this, "fetchProfile");
			} else {
				startActivity(new Intent(this, FullProfileActivity.class));
				finish();
			}
		}
	}

	@Override
	public void onPostResponse(JSONObject response, String tag)
			throws JSONException, IOException {
		if (tag.equals("fetchProfile")) {
			// The reply JSON is mapped onto UserProfile with Statics.mapper and becomes the cached
			// owner.
			Statics.owner = Statics.mapper.readValue(response.toString(), UserProfile.class);
			startActivity(new Intent(this, FullProfileActivity.class));
		} else if (tag.equals("register")) {
			// On a new email the id and token are stored both in memory and in preferences. Then
			// the default profile is posted. Writing owner.userId needs Statics.owner to be
			// non-null here.
			if (!response.getBoolean("emailAlreadyPresent")) {

				Statics.userId = response.getString("userId");
				Statics.token = response.getString("token");
				Utils.setPreference(this.getApplicationContext(), "userId",
						Statics.userId);
				Utils.setPreference(this.getApplicationContext(), "token",
						Statics.token);
				Statics.owner.userId = Statics.userId;

				// Store default profile
				JSONObject obj = new JSONObject();
				try {
					obj.put("profile", Statics.owner.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}

				Molley.getInstance().post("profile/update", obj, this,
						"updateProfile");
				// Returning skips finish(), so the splash stays alive until the "updateProfile"
				// reply arrives.
				return;
			} else {
				// Email already registered: go to login
				startActivity(new Intent(this, RegisterLoginActivity.class));
			}
		} else if (tag.equals("updateProfile")) {
			startActivity(new Intent(this, FullProfileActivity.class));
		}

		// Reached for every tag, unknown ones included, except a successful "register".
		finish();
	}

	@Override
	public void onPostError(String response, String tag) {
		// Every failed request, whatever its tag, leads to login.
		startActivity(new Intent(this, RegisterLoginActivity.class));
		finish();
	}
	private void loadMatchesFromDb() {
	
		// Each stored match goes into the shared list, and its visit is keyed by the profile's
		// userId.
		Map<UserProfile,UserStats.Visit> map = Database.getInstance(this).mMatchDb.fetchAllProfiles();


		for(Map.Entry<UserProfile,UserStats.Visit> entry : map.entrySet())
		{				
			MatchesList.matches.add(entry.getKey());
			MatchesList.matchVisitMap.put(entry.getKey().userId,entry.getValue());
		}
	}
	private void loadUnsavedVisits() {
		// Each stored action marks its userId as visited for FullProfileActivity.
		List<UserAction> list = Database.getInstance(this).mUserActionDb.fetchAllActions();

		for(UserAction ac:list)
			FullProfileActivity.visitedUsers.add(ac.userId);

	}
	private void loadCountryData() {
		CountryDb.init(getApplicationContext());
	}

}
