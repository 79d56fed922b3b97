/*
 * Shows dating profiles one at a time in an image pager, in one of three modes chosen by intent
 * extras: the owner's own profile, a match's profile, or browsing. While browsing,
 * fetchUserProfiles posts the queued user actions, the saved filter and a cursor to the server.
 * onPostResponse keeps the unseen profiles in the static curUsers list, and loadNextProfile walks
 * that list by curUserIdx, fetching again when it runs out. Each button press records a UserAction
 * through saveActionInDb before the next profile loads. Static counters decide when to show
 * interstitial ads and the rate-app dialog, and onResume sends members with incomplete profiles to
 * setup screens.
 */
package com.cytalor.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.easyandroidanimations.library.ParallelAnimator;
import com.easyandroidanimations.library.ParallelAnimatorListener;
import com.easyandroidanimations.library.ScaleInAnimation;
import com.easyandroidanimations.library.ScaleOutAnimation;
import com.fasterxml.jackson.core.type.TypeReference;
import com.friendsfinder.chat.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.image.ImageUploadActivity;
import com.ralrodor.MatchesList;
import com.ralrodor.NewMatchScreen;
import com.model.Report;
import com.model.SearchFilterDatav1;
import com.model.UserAction;
import com.model.UserProfile;
import com.model.UserStats;
import com.cytalor.edit.EditProfileActivity;
import com.prisavex.CountryDb;
import com.prisavex.Database;
import com.prisavex.Molley;
import com.prisavex.PostResponseInterface;
import com.prisavex.Statics;
import com.prisavex.Utils;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class FullProfileActivity extends FragmentActivity implements View.OnClickListener, PostResponseInterface {

    private SearchFilterDatav1 searchFilter;
    private TextView nameAge, location;
    private View like, dislike, profile,  ctrls;
    private View filter, report;
    /**
     * Index of the profile being shown in curUsers. saveActionInDb advances it, and onPostResponse
     * resets it to 0 for each new batch; once it reaches curUsers.size(), loadNextProfile fetches
     * another batch.
     */
    public static int curUserIdx;
    private ProgressDialog pDialog = null;
    public UserProfile curProfile;

    /**
     * Counters kept across instances. profileCount drives the rate-app dialog and adProfileCount
     * drives the interstitial; both rise once per profile that loadNextProfile shows.
     */
    static int profileCount = 1, adProfileCount = 0;
	/**
	 * Ids already acted on, plus the owner's own id, so that later batches skip them. It is kept
	 * in insertion order and is never cleared here.
	 */
	public static Set<String> visitedUsers = new LinkedHashSet<String>();

    /**
     * Action for the shown profile, created in loadNextProfile and filled in by the like or report
     * handlers before saveActionInDb stores it.
     */
    private UserAction curAction;
    private PlaceSlidesFragmentAdapter mAdapter;
	private ViewPager mPager;
	private PageIndicator mIndicator;

	/**
	 * Current batch of unseen profiles. It is static, so a new instance that finds it non-empty
	 * resumes at curUserIdx instead of fetching.
	 */
	public static ArrayList<UserProfile> curUsers = new ArrayList<UserProfile>();

	/**
	 * Set from the "anon" extra. Anonymous users send no actions or filter, browse through the
	 * anon endpoint, and get the register dialog from the header, filter and report buttons.
	 */
	private boolean isAnon;

	private InterstitialAd interstitial;
	private AdView adView;

	/**
	 * Paging cursors from the last server reply. nextCursor is sent with each fetch, and it starts
	 * at -1, which a filter change also restores.
	 */
	public static long prevCursor = -1;
	public static long nextCursor = -1;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.new_full_profile_container);

		// mAdapter and mIndicator must exist before the owner and match branches call
		// loadImagesViewPager.
		setViewPager();

		adView = (AdView)this.findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
	    
	    interstitial = new InterstitialAd(this);
	    interstitial.setAdUnitId(getResources().getString(R.string.ads_image_interstitial));
	    adRequest = new AdRequest.Builder().build();
	    interstitial.loadAd(adRequest);

		Molley.getTracker().enableAdvertisingIdCollection(true);
	    
		like =  findViewById(R.id.like_btn);
		dislike = findViewById(R.id.unlike_btn);
		ctrls = findViewById(R.id.ctrls);

		filter = findViewById(R.id.filter);
		report = findViewById(R.id.report);
		profile = findViewById(R.id.profile_btn);

		filter.setOnClickListener(this);
		report.setOnClickListener(this);

	    findViewById(R.id.like_btn).setOnClickListener(this);
	    findViewById(R.id.unlike_btn).setOnClickListener(this);
	    findViewById(R.id.profile_btn).setOnClickListener(this);

	    findViewById(R.id.retry).setOnClickListener(this);
		
	    nameAge = (TextView)this.findViewById(R.id.nameAge);
	    location = (TextView)this.findViewById(R.id.location);
	    
	    manageHeader();
	    
	    // Owner mode shows Statics.owner with the browsing controls hidden and returns early, so
	    // pDialog, searchFilter and the fetch path are never set up.
	    if(this.getIntent().getBooleanExtra("IsOwner", false)) {
	    	if(Statics.owner == null) finish();
	    	curProfile = Statics.owner;
	    	loadImagesViewPager();
	    	report.setVisibility(View.GONE);
	    	like.setVisibility(View.GONE);
	    	dislike.setVisibility(View.GONE);
	    	filter.setVisibility(View.GONE);
			((ImageView)findViewById(R.id.icon1)).setImageResource(R.drawable.left_arrow);
	    	findViewById(R.id.icon2).setVisibility(View.GONE);
	    	((TextView)findViewById(R.id.text1)).setText("Your profile");
	    	setProfileInfo();
	    	return;
	    }
	    	    
	    else if(this.getIntent().getBooleanExtra("IsMatch", false)) {
	    	curProfile = MatchesList.matchProfile;
	    	if(curProfile == null) finish();
	    	loadImagesViewPager();
	    	report.setVisibility(View.GONE);
	    	like.setVisibility(View.GONE);
	    	dislike.setVisibility(View.GONE);
	    	filter.setVisibility(View.GONE);
			((ImageView)findViewById(R.id.icon1)).setImageResource(R.drawable.left_arrow);
	    	findViewById(R.id.icon2).setVisibility(View.GONE);

	    	((TextView)findViewById(R.id.text1)).setText("Your match");
	    	setProfileInfo();
	    	return;
	    }
	    
	    isAnon = this.getIntent().getBooleanExtra("anon", false);


	    pDialog = Utils.createDialog(this);

		// The filter is stored as a preference string and read back through Statics.mapper. Any
		// failure leaves searchFilter null, and the default filter is used in its place.
		try {
			searchFilter = Statics.mapper.readValue(Utils.getPreference(getApplicationContext(), "searchFilterv1"), SearchFilterDatav1.class);
		}  catch(Exception e) {
			e.printStackTrace();
		}

		if(searchFilter == null)
			searchFilter = new SearchFilterDatav1();

		if(!isAnon)
			visitedUsers.add(Statics.owner.userId);

		// An empty list means nothing is cached yet, so the controls stay hidden until
		// onPostResponse finds at least one profile.
		if(curUsers.size() == 0) {
			ctrls.setVisibility(View.GONE);
			fetchUserProfiles();
		}
		else
	  		loadNextProfile();

    }

	private void manageHeader() {
		this.findViewById(R.id.icon1).setOnClickListener(this);
		((ImageView)findViewById(R.id.icon1)).setImageResource(R.drawable.profile);
		findViewById(R.id.icon2).setOnClickListener(this);
    	((ImageView)findViewById(R.id.icon2)).setImageResource(R.drawable.love);
    	((TextView)findViewById(R.id.text1)).setText("Bondrr!");
	}

	void fetchUserProfiles()
    {
    	pDialog.show();

	    // After 20 profiles, a loaded interstitial is shown and the fetch waits for it. onAdClosed
	    // resets the counter and calls this method again, and that second call takes the request
	    // branch. A fresh ad is requested at once for the next time.
	    if(adProfileCount >= 20 && interstitial.isLoaded()) {
		    interstitial.setAdListener(new AdListener() {

				@Override
				public void onAdClosed() {
					adProfileCount = 0;
					fetchUserProfiles();
				}
		    	
		    });
		    interstitial.show();

		    AdRequest adRequest = new AdRequest.Builder().build();
		    interstitial.loadAd(adRequest);
		}
	    else {
			JSONObject obj = new JSONObject();

    	    try{
    	    	if(!isAnon) {
    	    		// Every stored action goes with the request. They are deleted only after a
    	    		// reply with at least one profile, so a failed or empty reply leaves them
    	    		// queued for the next fetch.
    	    		obj.put("actions", Statics.mapper.writeValueAsString(Database.getInstance(this).mUserActionDb.fetchAllActions()));
        	    	obj.put("filter", searchFilter.toString());
    	    	}
                obj.put("nextCursor", nextCursor);
    	    }
    	    catch(Exception e){
    	    	e.printStackTrace();
    	    }

    	    if(!isAnon)
    	    	Molley.getInstance().post("browse/member", obj, this, "fetchProfiles");
    	    else
    	    	Molley.getInstance().post("anon/browse", obj, this, "fetchProfiles");
		}
    }

	@Override
	public void onPostResponse(JSONObject response, String tag) throws JSONException, IOException {
		if(tag.equals("fetchProfiles")) {
			// A new batch replaces the old one, and the index restarts at 0 whether or not the
			// batch is empty.
			List<UserProfile> profiles = Statics.mapper.readValue(response.getString("profiles"), new TypeReference< LinkedList<UserProfile> >() {});
			curUsers.clear();
		    curUserIdx = 0;

		    // An empty reply ends browsing. It clears the pager and labels and hides retry, and it
		    // does not call loadNextProfile, so no further fetch is made.
		    if(profiles.size() == 0) {
		    	//No more friends.
				Utils.showShortToast(this, R.string.no_more_friends);
				findViewById(R.id.no_data).setVisibility(View.VISIBLE);
				findViewById(R.id.retry).setVisibility(View.GONE);
				ctrls.setVisibility(View.GONE);
		    	report.setVisibility(View.GONE);
		    	mAdapter.removeAllImages();
				mAdapter.notifyDataSetChanged();
				nameAge.setText("");
		    	location.setText("");
		        pDialog.dismiss();
		    }
		    
		    else {
		    	if(!isAnon)
		    		Database.getInstance(this).mUserActionDb.deleteAllActions();
		    	
			    // Profiles with no id, already matched, or already visited are dropped. If all are
			    // dropped, curUsers stays empty and loadNextProfile fetches again with the new
			    // nextCursor. For example, a reply of 10 visited profiles leads straight to the
			    // next page.
			    for(UserProfile profile : profiles)
			    	if(profile.userId != null &&
			    	!MatchesList.matchVisitMap.containsKey(profile.userId) &&
			    	!visitedUsers.contains(profile.userId))
			    		curUsers.add(profile);

  		    	if(curUsers.size() > 0) {
					findViewById(R.id.no_data).setVisibility(View.GONE);
			    	report.setVisibility(View.VISIBLE);
					ctrls.setVisibility(View.VISIBLE);
			    }
			    
			    // The cursors are stored before loadNextProfile, because a fully filtered batch
			    // refetches right away and must use the new nextCursor.
			    prevCursor = response.getLong("curCursor");
                nextCursor = response.getLong("nextCursor");
                
	        	pDialog.dismiss();

			    loadNextProfile();
		    }
		}
	}

	@Override
	public void onPostError(String response, String tag) {
		// Shows the no-data view with the message hidden and the retry button, the way to call
		// fetchUserProfiles again.
		findViewById(R.id.no_data).setVisibility(View.VISIBLE);
		findViewById(R.id.mssg).setVisibility(View.GONE);
		findViewById(R.id.retry).setVisibility(View.VISIBLE);

		pDialog.dismiss();
		Utils.showShortToast(this, R.string.calling_server_fail);
	}

    private void loadNextProfile()
    {
    	// An index at or past the end of the list means the batch is used up, so more profiles are
    	// requested instead of read.
    	if(curUsers.size() <= curUserIdx) {
    		fetchUserProfiles();
    	}
    	else {
    		// Devices older than Ice Cream Sandwich get no scale animation; the buttons are just
    		// made visible again.
    		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				like.setVisibility(View.VISIBLE);
				dislike.setVisibility(View.VISIBLE);
			}	
			else
				new ParallelAnimator().add(new ScaleInAnimation(like))
					        		  .add(new ScaleInAnimation(dislike))
				                      .animate();  
			// Re-enables the buttons that the like and unlike handler disabled before its
			// scale-out.
			like.setEnabled(true);
			dislike.setEnabled(true);

    		curProfile = curUsers.get(curUserIdx);
    		curAction = new UserAction(curProfile.userId);

			loadImagesViewPager();
			setProfileInfo();
    		
		    // profileCount starts at 1 and rises before the check, so the rate-app dialog first
		    // shows on the 29th profile loaded (count 30), then on the 59th, and so on.
		    profileCount++;
		    adProfileCount++;

			if(profileCount % 30 == 0)
				Utils.showRateAppDialog(this);

			// The counter is reset only when an ad closes. If no ad is loaded at 20, every later
			// profile tries again until one shows.
			if(adProfileCount >= 20 && interstitial.isLoaded()) {
			    interstitial.setAdListener(new AdListener() {

					@Override
					public void onAdClosed() {
						adProfileCount = 0;
					}
			    	
			    });
			    interstitial.show();

			    AdRequest adRequest = new AdRequest.Builder().build();
		  	    interstitial.loadAd(adRequest);
		    }
    	}
    }

    private void setProfileInfo()
    {
        if (curProfile != null) {
            // Gives text such as "name, 25" from the profile's name and age.
            nameAge.setText(String.format("%s, %d", curProfile.name, curProfile.age));

            if(curProfile.province != null && curProfile.country != null)
            	location.setText(curProfile.province + ", " + curProfile.country);
            else {
            	// When the province or country text is missing, both names are looked up by index.
            	// countryIdx selects the country name and its code, and the code selects the state
            	// list that provinceIdx indexes.
            	String country = CountryDb.countryArr[curProfile.countryIdx];
    			String state = CountryDb.countryStates.get(CountryDb.countryCode[curProfile.countryIdx])[curProfile.provinceIdx];
            	location.setText(state+ ", " +country);
            }
        }
    }
    
    /**
     * Stores the action and moves past the current profile. Callers must call loadNextProfile
     * afterwards to show the next profile or start a fetch.
     */
    void saveActionInDb() {
    	Database.getInstance(this).mUserActionDb.addAction(curAction);
    	curUserIdx++;
    }

	void filterProfileDialog()
    {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.search);
        dialog.setTitle(R.string.filter_friends);

        // The spinners are filled in the same order as the Statics arrays, so each selected
        // position can be stored directly as an index.
        final Spinner age = (Spinner)dialog.findViewById(R.id.age_spinner);
        final Spinner gender = (Spinner)dialog.findViewById(R.id.gender_spinner);
        final Spinner country = (Spinner)dialog.findViewById(R.id.country_spinner);
        final Spinner network = (Spinner)dialog.findViewById(R.id.network_spinner);

        fillCountrySpinner(country);
        fillSpinner(Statics.genderArr, gender);
		fillAgeSpinner(Statics.ageArr, age);
		fillSpinner(Statics.networkArr, network);

        dialog.findViewById(R.id.search_friends).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	searchFilter = new SearchFilterDatav1();

				searchFilter.networkIdx = network.getSelectedItemPosition();

				// Position 1 is the second entry of fillCountrySpinner, the nearby option;
				// position 0 means worldwide.
				if(country.getSelectedItemPosition() == 1)
					searchFilter.nearbyUsers = true;
				else  searchFilter.nearbyUsers = false;

				searchFilter.genderIdx = gender.getSelectedItemPosition();
					
				// The " yrs" suffix is only on screen; the same position in Statics.ageArr is
				// split on "-". An entry such as "21-30" gives minAge 21 and maxAge 30, and any
				// entry without exactly two parts keeps the default ages.
				String ages[] = Statics.ageArr[age.getSelectedItemPosition()].split("-");

				if(ages.length == 2) {
					searchFilter.minAge = Integer.parseInt(ages[0]);
					searchFilter.maxAge = Integer.parseInt(ages[1]);
				}

				Utils.setPreference(getApplicationContext(), "searchFilterv1", searchFilter.toString());
				dialog.dismiss();
				
				// A changed filter restarts paging, so the fetch begins from the first page under
				// the new filter.
				nextCursor = -1;
				
				fetchUserProfiles();
            }

        });

        dialog.show();
    }

    void reportUserDialog ()
    {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_report_user);
        dialog.setTitle(R.string.report_btn);

        Button button = (Button)dialog.findViewById(R.id.report_now);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Report report = new Report();

                CheckBox c1 = (CheckBox)dialog.findViewById(R.id.reason1);
                CheckBox c2 = (CheckBox)dialog.findViewById(R.id.reason2);
                CheckBox c3 = (CheckBox)dialog.findViewById(R.id.reason3);

                // Later checks overwrite earlier ones, so when several boxes are ticked the
                // highest-numbered reason is kept.
                if(c1.isChecked())
                	report.reasonIdx = 1;
                if(c2.isChecked())
                	report.reasonIdx = 2;
                if(c3.isChecked())
                	report.reasonIdx = 3;

                report.mssg = ((EditText)dialog.findViewById(R.id.other_reason)).getText().toString();
                
                curAction.report = report;

                // The reported user is not added to visitedUsers here, unlike in the like and
                // unlike path; the report only goes into the action queue.
                saveActionInDb();

                dialog.dismiss();
                loadNextProfile();
            }

        });

        dialog.show();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
    }

	@Override
	public void onPause() {
		adView.pause();
		
		super.onPause();
	}

    @Override
    public void onResume()
    {
        super.onResume();
        
        adView.resume();

		// The adapter and indicator are rebuilt on each resume, and the current profile's images
		// are loaded into them again.
		setViewPager();
		loadImagesViewPager();
        
        if(this.getIntent().getBooleanExtra("IsOwner", false) && curUsers.size() > curUserIdx) {
        	mAdapter.removeAllImages();
    		mAdapter.addAllImages(curProfile.images, this.getIntent().getBooleanExtra("IsOwner", false));
    		mAdapter.notifyDataSetChanged();
        }

		// Members are sent to the first setup step they have not finished: a name of at least 2
		// characters, then at least one chat handle longer than 2 characters, then at least 2
		// images. Each resume opens at most one of these screens.
		if(!isAnon) {
	        if(Statics.owner.name == null || Statics.owner.name.length() < 2) {
	        	Intent i = new Intent(this, EditProfileActivity.class);
	        	i.putExtra("newUser", true);
	        	i.putExtra("idx", 0);
				startActivity(i);
	        }
	        else if((Statics.owner.chatProfile.kik == null || Statics.owner.chatProfile.kik.length() <= 2) &&
	        		(Statics.owner.chatProfile.bbm == null || Statics.owner.chatProfile.bbm.length() <= 2) &&
	        		(Statics.owner.chatProfile.snapchat == null || Statics.owner.chatProfile.snapchat.length() <= 2) &&
	        		(Statics.owner.chatProfile.skype == null || Statics.owner.chatProfile.skype.length() <= 2)) {
	        	Intent i = new Intent(this, EditProfileActivity.class);
	        	i.putExtra("newUser", true);
	        	i.putExtra("idx", 1);
				startActivity(i);
	        }

        	else if(Statics.owner.images.size() < 2)  { 
        	   	Intent i = new Intent (this,ImageUploadActivity. class );
        	   	i.putExtra("newUser", true);
				startActivity(i);
	        }
		}
    }

    @Override
    public void onDestroy() {
    	adView.destroy();
		super.onDestroy();
    }

	@Override
	public void onStart() {
	    super.onStart();
	    GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop() {
	    super.onStop();
	    GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

    /**
     * Copies the array in order into an adapter using the spinner_row layout, so positions match
     * the array indexes.
     */
    void fillSpinner(String arr[], Spinner spinner)
    {
        List<String> list = new ArrayList<String>();

        for(String s : arr)
            list.add(s);

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_row, list);
        spinner.setAdapter(dataAdapter);
    }

    /**
     * Fixed two-entry list: worldwide at position 0 and nearby at position 1, which
     * filterProfileDialog reads by position.
     */
    void fillCountrySpinner(Spinner spinner)
    {
        List<String> list = new ArrayList<String>();
        list.add(getResources().getString(R.string.worldwide_users));
        list.add(getResources().getString(R.string.nearby_users));

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_row, list);
        spinner.setAdapter(dataAdapter);
    }

    void fillAgeSpinner(String arr[], Spinner spinner)
    {
        List<String> list = new ArrayList<String>();

        for(String s : arr)
            list.add(s + " yrs");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_row, list);
        spinner.setAdapter(dataAdapter);
    }

    int getAgeIdx(int age)
    {
        if(age >= 16 && age <= 20)
            return 0;
        if(age >=21 && age <= 30)
            return 1;
        if(age >=31 && age <= 40)
            return 2;
        if(age >=41 && age <= 50)
            return 3;
        if(age >=51 && age <= 60)
            return 4;
        if(age >=61 && age <= 100)
            return 5;

        return 6;
    }

	public void setViewPager() {
	    // A fresh adapter each call discards any images that were loaded before, so
	    // loadImagesViewPager must follow.
	    mAdapter = new PlaceSlidesFragmentAdapter(this, getSupportFragmentManager());
	    mPager = (ViewPager)findViewById(R.id.pager);
	    mPager.setAdapter(mAdapter);
	    mIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
	    mIndicator.setViewPager(mPager);
	    ((CirclePageIndicator)mIndicator).setSnap(true);
	        
	    mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageSelected(int position) {}
		});
	}

	/**
	 * Does nothing until a profile is chosen, as in onResume before the first batch arrives.
	 * Otherwise it swaps in the profile's images, passes the IsOwner flag to the adapter and
	 * returns to the first page.
	 */
	void loadImagesViewPager() {
		if(curProfile != null) {
			mAdapter.removeAllImages();
			mAdapter.addAllImages(curProfile.images, this.getIntent().getBooleanExtra("IsOwner", false));
			mAdapter.notifyDataSetChanged();
			
			mIndicator.notifyDataSetChanged();
	        mIndicator.setCurrentItem(0);
		}
	}

	@Override
	public void onClick(View v) {
		int sdk = android.os.Build.VERSION.SDK_INT;

		switch(v.getId()) {
        	// In owner and match modes this icon shows a back arrow and closes the screen; while
        	// browsing it opens the profile editor.
        	case R.id.icon1:
        		if(isAnon)
        			Utils.showRegisterDialog(this);
        		else if(this.getIntent().getBooleanExtra("IsOwner", false) || this.getIntent().getBooleanExtra("IsMatch", false))
        			finish();
        		else
        			startActivity(new Intent(this, EditProfileActivity.class));
        		break;

        	case R.id.icon2:
        		if(isAnon)
        			Utils.showRegisterDialog(this);
        		else
        			startActivity(new Intent(this, MatchesList.class));
        		break;

        	case R.id.filter:
        		if(!isAnon)
        			filterProfileDialog();
        		else
        			Utils.showRegisterDialog(this);
        		break;
        		
        	case R.id.report:
        		if(!isAnon)
        			reportUserDialog();
        		else
        			Utils.showRegisterDialog(this);
        		break;

        	// Shown by onPostError; it repeats the same request with the unchanged cursor and the
        	// actions still queued.
        	case R.id.retry:
        		fetchUserProfiles();
        		break;

        	case R.id.like_btn:
        		curAction.likedUser = true;

        		// An auto-liking profile becomes a match at once. The match is added to memory and
        		// to the match database, and a member is shown its screen, unless it is already in
        		// matchVisitMap.
        		if(curProfile.autoLike && !MatchesList.matchVisitMap.containsKey(curProfile.userId)) {
					Utils.showShortToast(this, R.string.match_found);
					UserStats.Visit visit = new UserStats.Visit(curProfile.userId, System.currentTimeMillis());
	        		MatchesList.matches.add(curProfile);
	    			MatchesList.matchVisitMap.put(curProfile.userId, visit);
	    			
	    			Database.getInstance(this).mMatchDb.addProfile(curProfile, visit);
	    			if(!isAnon) {
	    				NewMatchScreen.matchedUserProfile = curProfile;
	    				startActivity(new Intent(this, NewMatchScreen.class));
	    			}
        		}
        		// fall through: a like also records the visit and moves on
        		
        	case R.id.unlike_btn:
        		// Like and unlike both mark the user as visited and store the action, which
        		// advances curUserIdx before any animation starts.
        		visitedUsers.add(curProfile.userId);
                
        		saveActionInDb();
				
				// The next profile is loaded only after the buttons finish scaling out, so
				// loadNextProfile's scale-in does not overlap the scale-out. Until then they take
				// no second tap.
				like.setEnabled(false);
				dislike.setEnabled(false);
				// Without animation support the buttons are hidden and the next profile loads at
				// once.
				if(sdk < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					like.setVisibility(View.GONE);
					dislike.setVisibility(View.GONE);
					loadNextProfile();
			    }
				else {
					new ParallelAnimator().add(new ScaleOutAnimation(like))
						         		  .add(new ScaleOutAnimation(dislike))
						         		  .setListener(new ParallelAnimatorListener() {
							@Override
							public void onAnimationEnd(ParallelAnimator animation) {
								loadNextProfile();
							}
						})
				        .animate();
				}
        		break;
        		
        	case R.id.profile_btn:
        		// The profile is handed to MoreDetails through its static field rather than the
        		// intent.
        		MoreDetails.userProfile = curProfile;
        		startActivity(new Intent(this, MoreDetails.class));
        		break;
        }
	}
}
