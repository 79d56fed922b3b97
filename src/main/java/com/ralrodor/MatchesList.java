/*
 * Lists the user's matches, showing a cached copy at once and replacing it with the server's
 * answer. The static matches, matchVisitMap and matchProfile outlive the activity and are shared
 * with MatchesAdapter, which reads visit dates from the map and writes matchProfile on profile
 * taps. onCreate copies the cached set into the adapter, then posts "matches/fetch".
 * onPostResponse or onPostError completes the cycle and closes the progress dialog.
 */
package com.ralrodor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.friendsfinder.chat.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.model.UserProfile;
import com.model.UserStats;
import com.prisavex.Molley;
import com.prisavex.PostResponseInterface;
import com.prisavex.Statics;
import com.prisavex.Utils;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class MatchesList extends Activity implements PostResponseInterface, View.OnClickListener {
	private ProgressDialog pDialog = null;
	private ListView gridView;
	private AdView   adView;

	public static Set<UserProfile> matches = new LinkedHashSet<UserProfile>();
	public static Map<String, UserStats.Visit> matchVisitMap = new LinkedHashMap<String, UserStats.Visit>();
	public static UserProfile matchProfile;
	
	private MatchesAdapter adapter;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.friend_gridlist);

        gridView = (ListView)findViewById(R.id.grid_view);
        // The adapter gets its own list, so adding rows here does not alter the static set;
        // onPostResponse clears both separately.
        adapter = new MatchesAdapter(this, new LinkedList<UserProfile>());
        gridView.setAdapter(adapter);

        for(UserProfile profile : matches) {
        	adapter.add(profile);
        }

        adapter.notifyDataSetChanged();

		adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		gridView.setEmptyView(findViewById(R.id.no_matches));
		
		// pDialog must exist before fetchMatchesFromServer, which may show it.
		pDialog = Utils.createDialog(this);
        fetchMatchesFromServer();
        manageHeader();
    }
  
    private void manageHeader() {
    	findViewById(R.id.icon1).setOnClickListener(this);
    	findViewById(R.id.icon2).setVisibility(View.GONE);
		((TextView)findViewById(R.id.text1)).setText("Matches");
    }
    
	@Override
	public void onResume() {
		super.onResume();
		// Rebinds the visible rows each time the activity returns to the foreground.
		adapter.notifyDataSetChanged();
	}
	
    public void fetchMatchesFromServer() { 
    	// The spinner appears only when no cached matches exist; with a cache, the list stays
    	// usable while the request runs.
    	if(matches.size() == 0) {
    		pDialog.show();
    	}

    	JSONObject obj = new JSONObject();
    	Molley.getInstance().post("matches/fetch", obj, this, "fetchMatches");
    }
    
	@Override
	public void onPostResponse(JSONObject response, String tag) throws JSONException {
		if(tag.equals("fetchMatches")) {
			JSONArray matchArr = response.getJSONArray("matches");
			// An empty result keeps the current list and only shows a toast; matches are replaced
			// only when the server returns at least one entry.
			if(matchArr == null || matchArr.length() == 0) {
				Utils.showShortToast(this, R.string.no_matches);
			} else {
				matches.clear();
				adapter.clear();
				// Each entry carries "profile" and "visit" as JSON strings parsed with
				// Statics.mapper. If either parse fails, the whole entry is skipped, since nothing
				// is added until both succeed. matchVisitMap is not cleared, so visits for earlier
				// matches stay in it.
				for (int i = 0; i < matchArr.length(); i++) {
	                try {           
	                    JSONObject obj = matchArr.getJSONObject(i);
	                    UserProfile profile = Statics.mapper.readValue(obj.getString("profile"), UserProfile.class);
	                    UserStats.Visit visit = Statics.mapper.readValue(obj.getString("visit"), UserStats.Visit.class);

	                    adapter.add(profile);
	                    matches.add(profile);
	                    matchVisitMap.put(profile.userId, visit);
	                } catch (Exception e) {
	                	e.printStackTrace();
	                }
	            }
			}
			
			adapter.notifyDataSetChanged();
		}
		
		// The spinner may never have been shown when a cache existed, hence the check.
		if(pDialog.isShowing()) {
			pDialog.dismiss();
		}
	}
	
	@Override
	public void onPostError(String response, String tag) {
		pDialog.dismiss();
		Utils.showShortToast(this, R.string.calling_server_fail);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon1:
			finish();
			break;
		}
	}

	@Override
	public void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}
}
