/*
 * Shows a full profile for the UserProfile put in the static userProfile field before launch, and
 * closes at once if that field is null. Each text view is set only when its value is present,
 * except that location, orientation, relationship, drinking, smoking, income, body type, height
 * and weight fall back to the CountryDb or Statics table entry at the profile's matching index. A
 * banner ad is loaded in onCreate and destroyed in onDestroy, and the first header icon closes the
 * screen.
 */
package com.cytalor.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.friendsfinder.chat.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.model.UserProfile;
import com.prisavex.CountryDb;
import com.prisavex.Statics;

public class MoreDetails extends Activity implements View.OnClickListener {

	/**
	 * Held as a field so onDestroy can release the ad view that onCreate loads.
	 */
	private AdView adView;

	// POJO class to include all the details of this user
	public static UserProfile userProfile;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A window feature has to be requested before setContentView adds content, or Android
		// throws, so this call stays ahead of the layout.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// setting layout to this activity
		setContentView(R.layout.new_full_profile);

		adView = (AdView) this.findViewById(R.id.adView);

		// The ad is requested before the null check below, so it also loads on the path that
		// finishes at once; adView is set on that path too, which onDestroy relies on.
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		if (userProfile == null) {
			this.finish();
			return;
		}

		// Setting all values
		if (userProfile.name != null)
			((TextView) this.findViewById(R.id.name)).setText(userProfile.name);

		// An age of 0 counts as unset and leaves the layout's own text; any other value, such as
		// 27, shows as "27".
		if (userProfile.age != 0)
			((TextView) this.findViewById(R.id.age)).setText(userProfile.age
					+ "");

		if (userProfile.gender != null)
			((TextView) this.findViewById(R.id.gender))
					.setText(userProfile.gender);

		// The stored names are used only when both are non-null; if either is missing, the
		// location is rebuilt from indexes.
		if (userProfile.province != null && userProfile.country != null)
			((TextView) this.findViewById(R.id.location)).setText(
					userProfile.province + ", " + userProfile.country);
		else {
			String country = CountryDb.countryArr[userProfile.countryIdx];
			// countryIdx picks the country name from countryArr and also the code that keys
			// countryStates, whose result is indexed by provinceIdx, so both indexes must be in
			// range; countryIdx 3 with provinceIdx 1 shows entry 1 of that code's states, a comma,
			// then countryArr[3].
			String state = CountryDb.countryStates
					.get(CountryDb.countryCode[userProfile.countryIdx])[userProfile.provinceIdx];
			((TextView) this.findViewById(R.id.location)).setText(state + ", "
					+ country);
		}
		// Orientatation
		if (userProfile.orientation != null)
			((TextView) this.findViewById(R.id.orientation))
					.setText(userProfile.orientation);
		else
			((TextView) this.findViewById(R.id.orientation))
					.setText(CountryDb.orientation[userProfile.orientationIdx]);

		// about me
		if (userProfile.aboutMe != null)
			((TextView) this.findViewById(R.id.about_me))
					.setText(userProfile.aboutMe);

		// interests
		if (userProfile.interests != null)
			((TextView) this.findViewById(R.id.interests))
					.setText(userProfile.interests);

		// causes
		if (userProfile.causes != null)
			((TextView) this.findViewById(R.id.causes))
					.setText(userProfile.causes);

		// languages
		if (userProfile.languages != null)
			((TextView) this.findViewById(R.id.languages))
					.setText(userProfile.languages);

		// company
		if (userProfile.company != null)
			((TextView) this.findViewById(R.id.company))
					.setText(userProfile.company);

		// position
		if (userProfile.position != null)
			((TextView) this.findViewById(R.id.position))
					.setText(userProfile.position);

		// company location
		if (userProfile.companyLocation != null)
			((TextView) this.findViewById(R.id.company_location))
					.setText(userProfile.companyLocation);

		// school
		if (userProfile.school != null)
			((TextView) this.findViewById(R.id.school))
					.setText(userProfile.school);

		// degree
		if (userProfile.degree != null)
			((TextView) this.findViewById(R.id.degree))
					.setText(userProfile.degree);

		// year
		if (userProfile.graduationYear != null)
			((TextView) this.findViewById(R.id.year))
					.setText(userProfile.graduationYear);

		// relationship
		if (userProfile.relationship != null)
			((TextView) this.findViewById(R.id.relationship))
					.setText(userProfile.relationship);
		else
			((TextView) this.findViewById(R.id.relationship))
					.setText(Statics.relationship[userProfile.relationshipIdx]);

		// drinking
		if (userProfile.drinking != null)
			((TextView) this.findViewById(R.id.drinking))
					.setText(userProfile.drinking);
		else
			((TextView) this.findViewById(R.id.drinking))
					.setText(Statics.drinking[userProfile.drinkingIdx]);

		// smoking
		if (userProfile.smoking != null)
			((TextView) this.findViewById(R.id.smoking))
					.setText(userProfile.smoking);
		else
			((TextView) this.findViewById(R.id.smoking))
					.setText(Statics.smoking[userProfile.smokingIdx]);

		// income
		if (userProfile.income != null)
			((TextView) this.findViewById(R.id.income))
					.setText(userProfile.income);
		else
			((TextView) this.findViewById(R.id.income))
					.setText(Statics.income[userProfile.incomeIdx]);

		// bodyType
		if (userProfile.bodytype != null)
			((TextView) this.findViewById(R.id.bodytype))
					.setText(userProfile.bodytype);
		else
			((TextView) this.findViewById(R.id.bodytype))
					.setText(Statics.bodyTypeArr[userProfile.bodytypeIdx]);

		// height
		if (userProfile.height != null)
			((TextView) this.findViewById(R.id.height))
					.setText(userProfile.height);
		else
			((TextView) this.findViewById(R.id.height))
					.setText(Statics.heightArr[userProfile.heightIdx]);

		// weight
		if (userProfile.weight != null)
			((TextView) this.findViewById(R.id.weight))
					.setText(userProfile.weight);
		else
			((TextView) this.findViewById(R.id.weight))
					.setText(Statics.weightArr[userProfile.weightIdx]);

		// Runs only when a profile exists, since the early return above skips it.
		this.manageHeader();
	}

	private void manageHeader() {
		// INVISIBLE hides the second icon but keeps its space in the header layout.
		this.findViewById(R.id.icon2).setVisibility(View.INVISIBLE);

		this.findViewById(R.id.icon1).setOnClickListener(this);
		((TextView) this.findViewById(R.id.text1)).setText("Howdy, I'm");
	}

	@Override
	public void onClick(View v) {
		// Only the first header icon is wired to this listener, in manageHeader; any other id does
		// nothing.
		switch (v.getId()) {
		case R.id.icon1:
			this.finish();
			break;

		}
	}

	@Override
	public void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}

}
