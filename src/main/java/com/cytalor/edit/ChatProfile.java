/*
 * Edits the owner's chat handles (kik, snapchat, skype, bbm) and the auto-like switch, with values
 * read from and written to Statics.owner.chatProfile. Saving requires at least one handle to be
 * filled in. The handles are then stored, persisted and posted through BaseFragment.saveProfile.
 * In the new-user flow, a successful save may open image upload and then closes the edit activity.
 */
package com.cytalor.edit;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.friendsfinder.chat.R;
import com.image.ImageUploadActivity;
import com.prisavex.Statics;
import com.prisavex.Utils;

import org.json.JSONObject;

public class ChatProfile extends BaseFragment implements View.OnClickListener{
	private EditText kik, snapchat, skype, bbm;
	private Switch aSwitch;
    private int errView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.edit_new_chat_profile, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);		
		kik = (EditText)getActivity().findViewById(R.id.kik);
		snapchat = (EditText)getActivity().findViewById(R.id.snapchat);
		skype = (EditText)getActivity().findViewById(R.id.skype);
		bbm = (EditText)getActivity().findViewById(R.id.bbm);
		aSwitch = (Switch)getActivity().findViewById(R.id.auto_like);
		preFill();
		manageHeader();		
		pDialog = new ProgressDialog(getActivity());
	}

	private void manageHeader() {
		getActivity().findViewById(R.id.adView).setVisibility(View.GONE);		
		((ImageView)getActivity().findViewById(R.id.icon2)).setImageResource(R.drawable.save);
    	getActivity().findViewById(R.id.icon2).setOnClickListener(this);
        getActivity().findViewById(R.id.icon1).setOnClickListener(this);
        ((TextView)getActivity().findViewById(R.id.text1)).setText(R.string.chat_profile);
	}
	
	void preFill(){
        // chatProfile must already exist on the owner, and null handles are skipped so the fields
        // stay blank.
        if(Statics.owner.chatProfile.kik != null){
            kik.setText(Statics.owner.chatProfile.kik);
        }
        if(Statics.owner.chatProfile.snapchat != null){
            snapchat.setText(Statics.owner.chatProfile.snapchat);
        }
        if(Statics.owner.chatProfile.skype != null){
            skype.setText(Statics.owner.chatProfile.skype);
        }
        if(Statics.owner.chatProfile.bbm != null){
            bbm.setText(Statics.owner.chatProfile.bbm);
        }
        if(Statics.owner.autoLike){
        	aSwitch.setChecked(true);
        }
        else{
        	aSwitch.setChecked(false);
        }
	}
	
	/**
	 * True only for zero characters, so a field holding just spaces counts as filled.
	 */
	public boolean isEmpty(EditText e){
		String str = e.getText().toString();
		return (str == null || str.length() < 1);
	}
	
	public boolean verifyProfile(){
      	boolean ok = false;
    	// The profile fails only when all four handles are empty, and any single one is enough.
    	if (isEmpty(kik) && isEmpty(bbm) && isEmpty(snapchat) && isEmpty(skype)){
    		errView = R.string.invalid_chat_info;
    	}       
    	else ok = true;
		return ok;
	}
	
	@Override
	public boolean submitProfile(){
	    boolean ok = false;
		if(verifyProfile() == false){
	    	Utils.showLongToast(getActivity(), errView);
		}else{
			// The switch is copied only after validation passes, so a rejected save leaves
			// autoLike unchanged.
			if(aSwitch.isChecked())Statics.owner.autoLike = true; 
			else Statics.owner.autoLike = false; 
		    Statics.owner.chatProfile.kik = kik.getText().toString();
		    Statics.owner.chatProfile.skype = skype.getText().toString();
		    Statics.owner.chatProfile.snapchat = snapchat.getText().toString();
		    Statics.owner.chatProfile.bbm = bbm.getText().toString();
            Statics.owner.persists(getActivity());
            saveProfile();
		    ok = true;
		}			
		return ok;
	}
	
	@Override
	public void onPostResponse(JSONObject response, String tag) {
		if(tag.equals("updateProfile")){
			Utils.showShortToast(getActivity(), R.string.profile_saved);
		}
		pDialog.dismiss();	
		// When newUser is set, users with fewer than two images are sent to ImageUploadActivity,
		// also flagged newUser. The edit activity finishes in either case, which ends the setup
		// sequence.
		if(getArguments() != null && getArguments().getBoolean("newUser", false) == true){
	    	if(Statics.owner.images.size() < 2){
                Intent intent = new Intent(getActivity(), ImageUploadActivity.class);
                intent.putExtra("newUser", true);
		    	startActivity(intent);
	    	}
			getActivity().finish();
		}
	}

	@Override
	public void onClick(View v) {
		// icon1 returns to the card list and icon2 validates and saves.
		switch(v.getId()){
		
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
