/*
 * Edits the owner's work and education details. The six text fields are filled from the static
 * owner object, and the save icon copies them back, persists the owner and calls the inherited
 * saveProfile. In the shared header, icon2 becomes the save button and icon1 returns to the card
 * list through the host activity.
 */
package com.cytalor.edit;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.friendsfinder.chat.R;
import com.prisavex.Statics;

public class WorknEducation extends BaseFragment implements OnClickListener{

	EditText company, position, location, school, degree, year;
	int errView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.edit_new_work_education, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The fields are looked up through the activity, which searches the whole window,
		// including this fragment's attached layout. That only works once the fragment is
		// attached, which onActivityCreated provides.
		company = (EditText) getActivity().findViewById(R.id.company);
		position = (EditText) getActivity().findViewById(R.id.position);
		location = (EditText) getActivity().findViewById(R.id.location);
		school = (EditText) getActivity().findViewById(R.id.school);
		degree = (EditText) getActivity().findViewById(R.id.degree);
		year = (EditText) getActivity().findViewById(R.id.year);
		preFill();
		// Runs after preFill. The card list and other screens set their own listeners and images
		// on these same header views, so they are rewired each time this screen appears.
		manageHeader();
	}

	private void manageHeader() {
		getActivity().findViewById(R.id.adView).setVisibility(View.GONE);
		((ImageView)getActivity().findViewById(R.id.icon2)).setImageResource(R.drawable.save);
		getActivity().findViewById(R.id.icon2).setOnClickListener(this);
		
		getActivity().findViewById(R.id.icon1).setOnClickListener(this);
		
		((TextView)getActivity().findViewById(R.id.text1)).setText(R.string.work_education);
	}
	
	@SuppressWarnings("static-access")
	void preFill() {
		try {
			if(Statics.owner.company != null) company.setText(Statics.owner.company);
			if(Statics.owner.companyLocation != null) location.setText(Statics.owner.companyLocation);
			if(Statics.owner.position != null) position.setText(Statics.owner.position);
			if(Statics.owner.school != null) school.setText(Statics.owner.school);
			if(Statics.owner.degree != null) degree.setText(Statics.owner.degree);
			if(Statics.owner.graduationYear != null) year.setText(Statics.owner.graduationYear);
		}catch(Exception e) {
			Log.d("","");
		}
	}

	@Override
	public boolean submitProfile() {
		Statics.owner.company = company.getText().toString();
		Statics.owner.position = position.getText().toString();
		Statics.owner.companyLocation = location.getText().toString();
		Statics.owner.school = school.getText().toString();
		Statics.owner.degree = degree.getText().toString();
		Statics.owner.graduationYear = year.getText().toString();
		Statics.owner.persists(getActivity());
		saveProfile();
		return true;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon1:
			((EditProfileActivity)getActivity()).switchCardFrag();
			break;
		case R.id.icon2:
			submitProfile();
			break;
		default:
			break;
		}
	
	}
}
