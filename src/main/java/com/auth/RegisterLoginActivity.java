/*
 * Hosts the sign-in and registration fragments in one content frame. On a fresh start the intent
 * extra "mode" picks the first fragment: 2 opens RegisterFragment as a change-password form,
 * anything else opens RegisterLoginFragment with mode 1. After recreation the fragment manager has
 * restored the fragment, so it is looked up instead of added again. Fragments call switchFragment
 * to swap the frame's contents.
 */
package com.auth;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.facebook.FacebookSdk;
import com.friendsfinder.chat.R;

public class RegisterLoginActivity extends FragmentActivity 
{
	private Fragment frag;	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Initialised before setContentView, so Facebook components in the layouts can load.
		FacebookSdk.sdkInitialize(getApplicationContext());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.framelayout);
				
		// The extra defaults to 1, so an intent without it opens RegisterLoginFragment.
		if(savedInstanceState == null && getIntent().getIntExtra("mode", 1) == 2){
			frag = new RegisterFragment();
			Bundle args = new Bundle();
			args.putInt("mode", 2);
			frag.setArguments(args);
		} else if(savedInstanceState == null){
			frag = new RegisterLoginFragment();
			Bundle args = new Bundle();
			args.putInt("mode", 1);
			frag.setArguments(args);
		}
		else{
			// On recreation the restored fragment is reused; adding another would stack a
			// duplicate in the frame.
			frag = getSupportFragmentManager().findFragmentById(R.id.content_frame);
		}
		if(savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().add(R.id.content_frame, frag).commit();
	}		
	
	public void switchFragment(Fragment fragment)
	{
		// Replace rather than add, so only one fragment stays in the frame; allowing state loss
		// lets a swap from a network callback proceed even after the activity state has been
		// saved.
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commitAllowingStateLoss();
	}
	
}
