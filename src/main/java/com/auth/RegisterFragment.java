/*
 * Serves two forms on one layout, chosen by mode: registering a new account with email and a
 * repeated password, or changing the password with the old and a repeated new one. onClick
 * validates through verifyRegisterInfo or verifyChangePassInfo, which record the failing message
 * in errView, then posts to the register or password-update endpoint with a tag. onPostResponse
 * saves the returned userId and token as preferences, then opens FullProfileActivity and finishes
 * the host activity. An existing email or a wrong old password returns early and keeps the screen
 * open.
 */
package com.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.friendsfinder.chat.R;
import com.model.UserProfile;
import com.cytalor.edit.BaseFragment;
import com.cytalor.view.FullProfileActivity;
import com.prisavex.Molley;
import com.prisavex.PostResponseInterface;
import com.prisavex.Statics;
import com.prisavex.Utils;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFragment extends BaseFragment implements View.OnClickListener, PostResponseInterface 
{
	private EditText email, oldPass, pass1, pass2;
	private ProgressDialog pDialog = null;
	/**
	 * Message resource set by the verify methods and read by onClick right after a failed check.
	 */
	private int errView;

	private int mode = 1;	// 1 for new Register, 2 for change password

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		return inflater.inflate(R.layout.register_screen, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		email = (EditText) getActivity().findViewById(R.id.edit_email);
		oldPass = (EditText) getActivity().findViewById(R.id.edit_old_pass);
		pass1 = (EditText) getActivity().findViewById(R.id.edit_new_pass1);
		pass2 = (EditText) getActivity().findViewById(R.id.edit_new_pass2);
		getActivity().findViewById(R.id.submit).setOnClickListener(this);
		// Runs even in mode 2, where the email field is hidden and not read when submitting.
		fillEmail();
		pDialog = Utils.createDialog(getActivity());
		if (getArguments() != null) {
			// Arguments come from RegisterLoginActivity; without them, or without the key, mode
			// stays 1.
			mode = getArguments().getInt("mode", 1);
		}
		// Hides the input the current mode does not use; any other mode value changes neither
		// field nor title.
		if (mode == 1) {
			oldPass.setVisibility(View.GONE);
			((TextView) getActivity()
					.findViewById(R.id.text1)).setText("Register");
		} else if (mode == 2) {
			email.setVisibility(View.GONE);
			
			((TextView) getActivity()
					.findViewById(R.id.text1))
					.setText("Change Password");
		}
		getActivity().findViewById(R.id.icon1).setOnClickListener(this);
		
		getActivity().findViewById(R.id.icon2).setVisibility(View.GONE);
		getActivity().findViewById(R.id.adView).setVisibility(View.GONE);
	}

	void fillEmail() 
	{
		Pattern emailPattern = Patterns.EMAIL_ADDRESS;
		Account[] accounts = AccountManager.get(getActivity()).getAccounts();
		for (Account account : accounts) 
		{
			if (emailPattern.matcher(account.name).matches()) 
			{
			email.setText(account.name);
			break;
			}
		}
	}

	private boolean verifyEmail() 
	{
		Pattern emailPattern = Patterns.EMAIL_ADDRESS;
		return emailPattern.matcher(email.getText().toString()).matches();
	}

	private boolean verifyPass() 
	{
		// Both entries need at least 6 characters and must match: "secret1"/"secret1" passes,
		// "secret1"/"secret2" and "abc"/"abc" fail.
		return pass1.getText().toString().length() >= 6
				&& pass2.getText().toString().length() >= 6
				&& pass1.getText().toString()
						.equals(pass2.getText().toString());
	}

	@Override
	public boolean submitProfile() 
	{
		// Always reports false.
		return false;
	}

	public boolean verifyRegisterInfo() 
	{
		// Email is checked before the passwords, so a bad email hides any password error.
		if (!verifyEmail()) {
			errView = R.string.invalid_email;
			return false;
		} else if (!verifyPass()) {
			errView = R.string.invalid_pass;
			return false;
		}
		return true;
	}
	
	public boolean verifyChangePassInfo() 
	{
		// Both failures share the invalid_pass message, so the user is not told whether the old or
		// the new password was rejected.
		if (!verifyPass()) 
		{
			errView = R.string.invalid_pass;
			return false;
		}
		else if (oldPass.getText().toString().length() < 6) 
		{
			errView = R.string.invalid_pass;
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v)
	{
		JSONObject obj = new JSONObject();

		switch (v.getId()) 
		{
			case R.id.icon1:
				// In register mode this returns to RegisterLoginFragment; in change-password mode
				// the activity was opened just for this form, so it is finished.
				if (mode == 1) {
					((RegisterLoginActivity) getActivity()).switchFragment(new RegisterLoginFragment());
				} else {
					getActivity().finish();
				}
				break;
			
			case R.id.submit:
				if (mode == 1) 
				{
					if (!verifyRegisterInfo()) 
					{
						Utils.showShortToast(getActivity(), errView);
						break;
					}
					try {
						obj.put("email", email.getText().toString());
						obj.put("hash", pass1.getText().toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				
					pDialog.show();
					Molley.getInstance().post("auth/register", obj, this, "registerUser");
				}
				else if (mode == 2) 
				{
					if (!verifyChangePassInfo()) 
					{
						Utils.showShortToast(getActivity(), errView);
						break;
					}
					try {
						// The email field is hidden in this mode, so the address saved at login or
						// registration is sent instead.
						obj.put("email", Utils.getPreference(getActivity().getApplicationContext(), "email"));
						obj.put("hash", oldPass.getText().toString());
						obj.put("newHash", pass1.getText().toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					pDialog.show();
					Molley.getInstance().post("auth/password/update", obj, this, "changePassword");
				}
				break;
		}

	}

	@Override
	public void onPostError(String response, String tag) 
	{
		pDialog.dismiss();
		// Shows the raw response string rather than a string resource.
		Toast.makeText(getActivity(), response, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onPostResponse(JSONObject response, String tag) {
		try {
			if (tag.equals("registerUser")) 
			{
				//response to register
				Boolean emailAlreadyPresent = response.getBoolean("emailAlreadyPresent");
				if (emailAlreadyPresent) 
				{
					Utils.showLongToast(getActivity(), R.string.email_already_present);
					pDialog.dismiss();
					return;
				}
				else 
				{
					Statics.userId = response.getString("userId");
					Statics.token = response.getString("token");
					//set preferences
					Utils.setPreference(getActivity().getApplicationContext(), "userId", Statics.userId);
					Utils.setPreference(getActivity().getApplicationContext(), "token", Statics.token);
					
					// A new account gets a UserProfile built from its id alone, since this reply
					// carries no profile.
					Statics.owner = new UserProfile(Statics.userId);
					Utils.setPreference(getActivity().getApplicationContext(), "email", email.getText().toString());
					Utils.setPreference(getActivity().getApplicationContext(), "hash", pass1.getText().toString());
				}
			}
			// response to change password
			else if (tag.equals("changePassword")) 
			{
				Boolean passMatched = response.getBoolean("auth");
				if (passMatched) 
				{
					Statics.userId = response.getString("userId");
					Statics.token = response.getString("token");
				
					// set preferences
					Utils.setPreference(getActivity().getApplicationContext(), "userId", Statics.userId);
					Utils.setPreference(getActivity().getApplicationContext(), "token", Statics.token);
					// Only the password preference changes; the saved email stays as it was.
					Utils.setPreference(getActivity().getApplicationContext(), "hash", pass1.getText().toString());
				}
				else 
				{
					// error
					Utils.showShortToast(getActivity(), R.string.pass_mismatch);
					pDialog.dismiss();
					return;
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// Reached after a successful register or password change, and also when reading the reply
		// throws, because the catch does not return.
		pDialog.dismiss();
		startActivity(new Intent(getActivity(), FullProfileActivity.class));
		getActivity().finish();
	}
}
