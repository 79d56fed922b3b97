/*
 * Hosts the profile-editing screens in a single content frame. It starts on the card list or, for
 * a new user, directly on the basic or chat profile screen. The isBack flag tracks whether Back
 * should leave the activity: every switch to a sub-screen clears it and switchCardFrag sets it
 * again. As a result, Back on a sub-screen returns to the list.
 */
package com.cytalor.edit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.friendsfinder.chat.R;

public class EditProfileActivity extends FragmentActivity {

	private Fragment mFrag;
	/**
	 * Starts true, so Back leaves the activity even when a new user begins on a sub-screen.
	 */
	private boolean	isBack	=	true;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.framelayout);
        if(savedInstanceState == null) {
        	// For a new user, the "idx" extra picks the first screen. A value of 0, or no extra at
        	// all, gives BasicProfile; any other value gives the chat profile. Both receive a
        	// "newUser" argument.
        	if(getIntent().getBooleanExtra("newUser", false)) {
            	int idx = getIntent().getIntExtra("idx", 0);
            	if(idx == 0)
            		mFrag = new BasicProfile();
            	else
            		mFrag = getChatFragment();
            	Bundle b = new Bundle();
            	b.putBoolean("newUser", true);
            	mFrag.setArguments(b);
            } 
            else 
            	mFrag = new EditCardList();
        } else { 
            // After recreation the fragment already attached in content_frame is reused instead of
            // making or adding a new one.
            mFrag = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        }
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the existing one, and adding again would stack a second fragment in the frame.
        if(savedInstanceState == null)
        	getSupportFragmentManager().beginTransaction().add(R.id.content_frame, mFrag).commit();
	}

	@Override
	public void onBackPressed() {
		if(isBack)
			super.onBackPressed();
		else{
			switchCardFrag();
		}
	}
	
	public void switchCardFrag() {
		switchFragment(new EditCardList());
		isBack =	true;
	}
	
	public void switchFragment(Fragment fragment) {
		isBack =	false;
		// commitAllowingStateLoss lets the switch go through even after state has been saved. The
		// trade-off is that such a change can be lost if the activity is later recreated.
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commitAllowingStateLoss();
	}
	
	public void switchChatFragment() {
		isBack =	false;
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, getChatFragment()).commitAllowingStateLoss();
	}
	
	public Fragment getChatFragment() {
		return new ChatProfile();
	}
}
