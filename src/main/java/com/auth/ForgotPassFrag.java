/*
 * Runs a two-step password reset screen: the user submits an email, which is posted to the
 * phase-one endpoint, then submits a new password, which is posted with that same email to the
 * phase-two endpoint. onClick validates each input and sends a request tagged "forgotPass1" or
 * "forgotPass2", and onPostResponse branches on that tag. A phase-two reply with auth true fills
 * the shared Statics fields and saved preferences, opens FullProfileActivity and finishes the host
 * activity. The email step must be sent first, since phase two reads the email it stored.
 */
package com.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.friendsfinder.chat.R;
import com.model.UserProfile;
import com.cytalor.view.FullProfileActivity;
import com.prisavex.Molley;
import com.prisavex.PostResponseInterface;
import com.prisavex.Statics;
import com.prisavex.Utils;

import java.util.regex.Pattern;

import org.json.JSONObject;

public class ForgotPassFrag extends Fragment implements View.OnClickListener,
		PostResponseInterface {
	

	private EditText email, pass;
	private ProgressDialog pDialog=null;
	/**
	 * Email captured when phase one is sent; phase two reuses it, so later edits to the email
	 * field do not change the address phase two sends, and it stays null until phase one has been
	 * sent.
	 */
	private String emailText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.forgot_pass, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Views are found through the activity rather than this fragment's own root view, so these
		// IDs must be unique across the whole activity layout.
		email = (EditText) getActivity().findViewById(R.id.edit_email);
		pass = (EditText) getActivity().findViewById(R.id.edit_pass);
		getActivity().findViewById(R.id.submit_email)
		.setOnClickListener(this);
		getActivity().findViewById(R.id.submit_pass)
		.setOnClickListener(this);
		// Must run after email is assigned above, since it writes into that field.
		fillEmail();
		// One dialog serves both requests: shown before each post and dismissed in both
		// onPostResponse and onPostError.
		pDialog=Utils.createDialog(getActivity());
		getActivity().findViewById(R.id.icon1).setOnClickListener(this);
		((TextView)getActivity().findViewById(R.id.text1)).setText("Forgot password");
		getActivity().findViewById(R.id.icon2).setVisibility(View.GONE);
		getActivity().findViewById(R.id.adView).setVisibility(View.GONE);
	}


	@Override
	public void onClick(View v) {
		JSONObject obj=new JSONObject();
		int errView=0;

		switch(v.getId())
		{	
		case R.id.submit_email:
			if (!verifyEmail()) {
				errView = R.string.invalid_email;
				
				Utils.showShortToast(getActivity(), errView);
			} else {
				pDialog.show();
				try {
					obj.put("email", email.getText().toString());
					// Stored only on the valid-email branch, so a rejected email leaves the
					// previous value in place.
					emailText=email.getText().toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Molley.getInstance().post("auth/forgotPass/phase1", obj, this, "forgotPass1");
			}
			break;
	
		case R.id.submit_pass:
			if (!verifyPass()) {
				errView = R.string.invalid_pass;
				
				Utils.showShortToast(getActivity(), errView);
			} else {
				pDialog.show();
				
				try {
					obj.put("email", emailText);
					// The new password is sent under the key "hash".
					obj.put("hash", pass.getText().toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				Molley.getInstance().post("auth/forgotPass/phase2", obj, this, "forgotPass2");
			}
			break;
		// Swapping in RegisterLoginFragment uses a cast, so this fragment must be hosted by
		// RegisterLoginActivity.
		case R.id.icon1:
			((RegisterLoginActivity)getActivity()).switchFragment(new RegisterLoginFragment());
			break;
		}

	}

	@Override
	public void onPostResponse(JSONObject response, String tag) {
		try {
			if (tag.equals("forgotPass1")) {
				// Only the missing-email case shows a message; when emailPresent is true the reply
				// just closes the dialog.
				if (!response.getBoolean("emailPresent"))
					Utils.showShortToast(getActivity(), R.string.email_not_present);
			}
			else if(tag.equals("forgotPass2")){
				Boolean passMatched=response.getBoolean("auth");
				if(passMatched){
					//profile
					Statics.owner=Statics.mapper.readValue(response.getString("profile"), UserProfile.class);
					Statics.userId=response.getString("userId");
					Statics.token=response.getString("token");
					// Taken from the field at reply time, not from emailText.
					Statics.email=email.getText().toString();
					Statics.hash=pass.getText().toString();
				
					//set preferences
					Utils.setPreference(getActivity().getApplicationContext(), "userId", Statics.userId);
					Utils.setPreference(getActivity().getApplicationContext(), "token", Statics.token);
					Utils.setPreference(getActivity().getApplicationContext(), "email", email.getText().toString());
					Utils.setPreference(getActivity().getApplicationContext(), "hash", pass.getText().toString());
					
					startActivity(new Intent(getActivity(), FullProfileActivity.class));
					getActivity().finish();
				}else{
					//error
					Utils.showShortToast(getActivity(), R.string.pass_mismatch);
				}
			}
		} catch (Exception e) {
			// A missing key makes getBoolean or getString throw; it is caught here so the dismiss
			// below still runs.
			e.printStackTrace();
		}
		pDialog.dismiss();
	}
	@Override
	public void onPostError(String response, String tag) {
		pDialog.dismiss();
		
		Utils.showShortToast(getActivity(), R.string.calling_server_fail);
	}
	/**
	 * Prefills the first device account name that matches the email pattern; with no match the
	 * field keeps whatever it had.
	 */
	void fillEmail() {
		Pattern emailPattern = Patterns.EMAIL_ADDRESS;
		Account[] accounts = AccountManager.get(getActivity()).getAccounts();
		for (Account account : accounts) {
			if (emailPattern.matcher(account.name).matches()) {
				email.setText(account.name);
				break;
			}
		}
	}

	boolean verifyEmail() {
		Pattern emailPattern = Patterns.EMAIL_ADDRESS;
		return emailPattern.matcher(email.getText().toString()).matches();
	}

	boolean verifyPass() {
		// At least 6 characters: "abcde" (5) fails, "abcdef" (6) passes.
		return pass.getText().toString().length() >= 6;
	}

}
