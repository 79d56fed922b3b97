/*
 * Shows the social-connect screen inside EditProfileActivity and repurposes the shared header.
 * Icon2 is hidden, text2 becomes a Save button, and icon1 goes back to the card list. Saving
 * persists the static owner profile and then calls the inherited saveProfile, without reading any
 * input from this screen.
 */
package com.cytalor.edit;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.friendsfinder.chat.R;
import com.cytalor.view.FullProfileActivity;
import com.prisavex.Statics;

public class SocialConnect extends BaseFragment implements OnClickListener{
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.edit_new_connect, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		manageHeader();
	}

	/**
	 * These header views are shared with the other edit screens, so each of their listeners is set
	 * again here to point at this fragment.
	 */
	private void manageHeader() {
		getActivity().findViewById(R.id.icon2).setVisibility(View.INVISIBLE);
		getActivity().findViewById(R.id.adView).setVisibility(View.GONE);
		((TextView)getActivity().findViewById(R.id.text2)).setText("Save");
		
		getActivity().findViewById(R.id.text2).setOnClickListener(this);
		getActivity().findViewById(R.id.icon1).setOnClickListener(this);
		
		((TextView)getActivity().findViewById(R.id.text1)).setText("Intro");
	}

	@Override
	public boolean submitProfile() {
		Statics.owner.persists(getActivity());
		saveProfile();
		return true;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// switchCardFrag also sets the host's back flag again, so Back then leaves the activity.
		case R.id.icon1:
			((EditProfileActivity)getActivity()).switchCardFrag();
			break;
		case R.id.icon2:
			startActivity(new Intent(getActivity(),FullProfileActivity.class));
			break;
		case R.id.text2:
			submitProfile();
			break;
		default:
			break;
		}
	
	}
}
