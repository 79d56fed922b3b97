/*
 * Edits the owner's free-text profile fields (about me, interests, languages and causes) in a
 * fragment hosted by EditProfileActivity. Once the view exists, onActivityCreated binds the four
 * inputs, fills them from the shared Statics.owner object and points the activity's header buttons
 * at this fragment. The save icon copies every field back into Statics.owner, calls persists and
 * then posts the owner through BaseFragment.saveProfile. The back icon asks the activity to switch
 * to its card list.
 */
package com.cytalor.edit;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.friendsfinder.chat.R;
import com.prisavex.Statics;

public class AboutMe extends BaseFragment implements View.OnClickListener{

	private EditText aboutMe, interests, languages, causes;
	private int errView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.edit_new_about_me, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);		
		// The inputs are looked up through the activity rather than getView(), so these ids must
		// be unique across the activity's whole view tree while this fragment is attached.
		aboutMe = (EditText)getActivity().findViewById(R.id.about_me);
		interests = (EditText)getActivity().findViewById(R.id.interests);
		languages = (EditText)getActivity().findViewById(R.id.languages);
		causes = (EditText)getActivity().findViewById(R.id.causes);
		preFill();
		manageHeader();		
	}

	/**
	 * The header belongs to the activity, so each edit fragment re-points icon1 and icon2 to
	 * itself, and the fragment that ran this last receives the clicks.
	 */
	private void manageHeader() {
        getActivity().findViewById(R.id.adView).setVisibility(View.GONE);
		((ImageView)getActivity().findViewById(R.id.icon2)).setImageResource(R.drawable.save);
    	getActivity().findViewById(R.id.icon2).setOnClickListener(this);
        getActivity().findViewById(R.id.icon1).setOnClickListener(this);
        ((TextView)getActivity().findViewById(R.id.text1)).setText(R.string.about_me);
	}

	void preFill(){
        try {
            // Null fields are skipped so the layout's default text stays, and any exception is
            // caught and only ends the prefill early.
            if(Statics.owner.aboutMe != null){
                aboutMe.setText(Statics.owner.aboutMe);
            }
            if(Statics.owner.interests != null){
                interests.setText(Statics.owner.interests);
            }
            if(Statics.owner.languages != null){
                languages.setText(Statics.owner.languages);
            }
            if(Statics.owner.causes != null){
                causes.setText(Statics.owner.causes);
            }
        } catch (Exception e) {
            Log.d("","");
        }
	}
	
	@Override
	public boolean submitProfile(){
		// Empty inputs are stored as empty strings, not null, so the next preFill sets them as
		// blank text.
		Statics.owner.aboutMe = aboutMe.getText().toString();
		Statics.owner.interests = interests.getText().toString();
		Statics.owner.languages = languages.getText().toString();
		Statics.owner.causes = causes.getText().toString();
		Statics.owner.persists(getActivity());
		saveProfile();
		return true;
	}

	@Override
	public void onClick(View v) {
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
