/*
 * Shows the first auth screen and routes its four buttons: three swap in another form through the
 * hosting RegisterLoginActivity, and browse opens FullProfileActivity marked anonymous. The
 * buttons and title are found on the activity, so the wiring waits until the activity is created.
 */
package com.auth;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.friendsfinder.chat.R;
import com.cytalor.view.FullProfileActivity;

/**
 * The first auth screen: log in, register, reset a forgotten password, or browse without an
 * account.
 */
public class RegisterLoginFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Not attached here, because the fragment manager adds the view to the container itself.
		return inflater.inflate(R.layout.register_login, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// These views are looked up on the whole activity rather than on the fragment's view, so
		// the title text, icon2 and adView may lie outside this layout.
		getActivity().findViewById(R.id.login).setOnClickListener(this);
		getActivity().findViewById(R.id.register).setOnClickListener(this);
		getActivity().findViewById(R.id.forgot_pass).setOnClickListener(this);
		getActivity().findViewById(R.id.browse).setOnClickListener(this);
		((TextView) getActivity().findViewById(R.id.text1)).setText("Welcome");
		getActivity().findViewById(R.id.icon2).setVisibility(View.GONE);
		getActivity().findViewById(R.id.adView).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// The cast means this fragment only works inside RegisterLoginActivity.
		RegisterLoginActivity activity = (RegisterLoginActivity) getActivity();
		switch (v.getId()) {
		case R.id.login:
			activity.switchFragment(new LoginFragment());
			break;
		case R.id.register:
			activity.switchFragment(new RegisterFragment());
			break;
		case R.id.forgot_pass:
			activity.switchFragment(new ForgotPassFrag());
			break;
		case R.id.browse:
			Intent i = new Intent(activity, FullProfileActivity.class);
			i.putExtra("anon", true);
			startActivity(i);
			break;
		}
	}
}
