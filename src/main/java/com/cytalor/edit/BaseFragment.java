/*
 * Shared base for the profile edit fragments. Subclasses write their inputs into Statics.owner in
 * submitProfile and then call saveProfile, which posts the whole owner and shows a progress dialog
 * until one of the callbacks below closes it.
 */
package com.cytalor.edit;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;

import com.friendsfinder.chat.R;
import com.prisavex.Molley;
import com.prisavex.PostResponseInterface;
import com.prisavex.Statics;
import com.prisavex.Utils;

import org.json.JSONObject;

public abstract class BaseFragment extends Fragment implements PostResponseInterface{
	
	protected ProgressDialog pDialog;

	public void back(){
		((EditProfileActivity)getActivity()).switchFragment(new EditCardList());
	}
	
	public abstract boolean submitProfile();
	
	/**
	 * A new dialog is created on every save, and the callbacks dismiss the current one.
	 */
	public void saveProfile(){
		pDialog = new ProgressDialog(getActivity());
		JSONObject obj = new JSONObject();
		try {
			// If building the JSON fails, the error is only printed and the request is still sent.
			obj.put("profile", Statics.owner.toString());
		} catch (Exception e) {e.printStackTrace();}
		pDialog.show();
		Molley.getInstance().post("profile/update", obj, this, "updateProfile");
	}
	
	@Override
	public void onPostResponse(JSONObject response, String tag) {
		// The "updateProfile" tag passed to post identifies this request here.
		if(tag.equals("updateProfile")){
			Utils.showShortToast(getActivity(), R.string.profile_saved);
		}
		pDialog.dismiss();
	}

	@Override
	public void onPostError(String response, String tag) {
		pDialog.dismiss();
		Utils.showShortToast(getActivity(), R.string.calling_server_fail);		
	}
}
