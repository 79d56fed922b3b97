/*
 * Edits the owner's lifestyle details: four radio groups (relationship, smoking, drinking, income)
 * and three spinners (height, weight, body type). onActivityCreated fills the spinners first, then
 * preFill selects the controls from index fields stored on Statics.owner. On save, submitProfile
 * maps each checked radio id and each spinner position back to an index and stores it along with
 * its display text. It then persists the owner and posts it through BaseFragment.saveProfile.
 * Indices are the link between the controls, the label arrays in Statics and the saved profile, so
 * their order must stay the same everywhere.
 */
package com.cytalor.edit;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.friendsfinder.chat.R;
import com.prisavex.Statics;

import java.util.ArrayList;
import java.util.List;

public class AdvanceProfile extends BaseFragment implements View.OnClickListener{
	RadioButton relationshipStatus, smokingStatus, 
	drinkingStatus, incomeStatus;
	RadioGroup relationship, smoking, drinking, income;
	Spinner height, weight, bodyType;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.edit_new_advance_profile, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Unlike the other edit fragments, these controls are looked up in the fragment's own
		// view, while the header views below still come from the activity.
		relationship = (RadioGroup)getView().findViewById(R.id.relationship_status);
		smoking = (RadioGroup)getView().findViewById(R.id.smoking);
		drinking = (RadioGroup)getView().findViewById(R.id.drinking);
		income = (RadioGroup)getView().findViewById(R.id.income);
		height = (Spinner)getView().findViewById(R.id.height_spinner);
		weight = (Spinner)getView().findViewById(R.id.weight_spinner);
		bodyType = (Spinner)getView().findViewById(R.id.bodytype_spinner);
		// The spinners must be filled before preFill runs, because its setSelection positions
		// refer to the adapter entries set here.
		fillSpinner(Statics.heightArr, height);
		fillSpinner(Statics.weightArr, weight);
		fillSpinner(Statics.bodyTypeArr, bodyType);
		preFill();
		manageHeader();
	}

	private void manageHeader() {
        getActivity().findViewById(R.id.adView).setVisibility(View.GONE);		
		((ImageView)getActivity().findViewById(R.id.icon2)).setImageResource(R.drawable.save);
    	getActivity().findViewById(R.id.icon2).setOnClickListener(this);
        getActivity().findViewById(R.id.icon1).setOnClickListener(this);
        ((TextView)getActivity().findViewById(R.id.text1)).setText(R.string.advance_profile);
	}
	
	/**
	 * Entries are shown as they are and in array order, so a spinner position equals the array
	 * index that submitProfile reads back.
	 */
	void fillSpinner(String[] arr, Spinner spinner){
		List<String> list = new ArrayList<String>();
		for(String s: arr){
			list.add(s);
		}
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String> (getActivity(), R.layout.spinner_row, list);
        spinner.setAdapter(dataAdapter);
	}
	
	/**
	 * Each entry is a string resource id resolved to text, and the position still equals the array
	 * index: position 2 maps back to arr[2].
	 */
	void fillSpinner(int[] arr, Spinner spinner){
		List<String> list = new ArrayList<String>();
		for(int s: arr){
			list.add(getResources().getString(s));
		}
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String> (getActivity(), R.layout.spinner_row, list);
        spinner.setAdapter(dataAdapter);
	}
	
	void preFill(){
        try {
            // Stored indices 0–3 (0–4 for income) check the matching button, and any other value
            // matches no case and leaves the group as the layout set it.
            switch(Statics.owner.relationshipIdx){
            case 0:
                relationship.check(R.id.relationship_no_answer);
                break;
            case 1:
                relationship.check(R.id.relationship_single);
                break;
            case 2:
                relationship.check(R.id.relationship_taken);
                break;
            case 3:
                relationship.check(R.id.relationship_open);
                break;
            }
            switch(Statics.owner.smokingIdx){
            case 0:
                smoking.check(R.id.smoking_no_answer);
                break;
            case 1:
                smoking.check(R.id.smoking_never);
                break;
            case 2:
                smoking.check(R.id.smoking_social);
                break;
            case 3:
                smoking.check(R.id.smoking_chain_smoker);
                break;
            }			
            switch(Statics.owner.drinkingIdx){
            case 0:
                drinking.check(R.id.drinking_no_answer);
                break;
            case 1:
                drinking.check(R.id.drinking_never);
                break;
            case 2:
                drinking.check(R.id.drinking_social);
                break;
            case 3:
                drinking.check(R.id.drinking_maestro);
                break;
            }
            switch(Statics.owner.incomeIdx){
            case 0:
                income.check(R.id.income_no_answer);
                break;
            case 1:
                income.check(R.id.income_low);
                break;
            case 2:
                income.check(R.id.income_average);
                break;
            case 3:
                income.check(R.id.income_high);
                break;
            case 4:
                income.check(R.id.income_maestro);
                break;
            }
            // These positions index the same arrays used to fill the spinners, and an exception
            // anywhere in this block is caught and stops prefilling at that point.
            height.setSelection(Statics.owner.heightIdx);
            weight.setSelection(Statics.owner.weightIdx);
            bodyType.setSelection(Statics.owner.bodytypeIdx);
        } catch (Exception e) {
            Log.d("","");
        }
	}

	@Override
	public boolean submitProfile() {
		// Each group is mapped back to the index scheme preFill reads: relationship_taken gives 2.
		// With no button checked, getCheckedRadioButtonId returns -1, no branch matches and the
		// index stays 0, the no-answer choice.
		int rId = relationship.getCheckedRadioButtonId();	
		int rel = 0;
		relationshipStatus = (RadioButton)getView().findViewById(rId);
		if(rId == R.id.relationship_no_answer){
			rel = 0;
		}
		else if(rId == R.id.relationship_single){
			rel = 1;
		}
		else if(rId == R.id.relationship_taken){
			rel = 2;
		}
		else if(rId == R.id.relationship_open){
			rel = 3;
		}
		Statics.owner.relationshipIdx = rel;
		// The index also picks the stored label from an array of string resource ids: rel 2 stores
		// the text of Statics.relationship[2]. The array therefore needs an entry for every index
		// from 0 to 3.
		Statics.owner.relationship = getResources().getString(Statics.relationship[rel]);

		int smId = smoking.getCheckedRadioButtonId();
		int sm = 0;
		smokingStatus = (RadioButton)getView().findViewById(smId);
		if(smId == R.id.smoking_no_answer){
			sm = 0;
		}
		else if(smId == R.id.smoking_never){
			sm = 1;
		}
		else if(smId == R.id.smoking_social){
			sm = 2;
		}
		else if(smId == R.id.smoking_chain_smoker){
			sm = 3;
		}
		Statics.owner.smokingIdx = sm;
		Statics.owner.smoking = getResources().getString(Statics.smoking[sm]);
		
		int dId = drinking.getCheckedRadioButtonId();
		int dr = 0;
		drinkingStatus = (RadioButton)getView().findViewById(dId);
		if(dId == R.id.drinking_no_answer){
			dr = 0;
		}
		else if(dId == R.id.drinking_never){
			dr = 1;
		}
		else if(dId == R.id.drinking_social){
			dr = 2;
		}
		else if(dId == R.id.drinking_maestro){
			dr = 3;
		}
		Statics.owner.drinkingIdx = dr;
		Statics.owner.drinking = getResources().getString(Statics.drinking[dr]);
		
		// Income has five choices, so its index runs from 0 to 4 and Statics.income needs five
		// entries.
		int inId = income.getCheckedRadioButtonId();
		int inc = 0;
		incomeStatus = (RadioButton)getView().findViewById(inId);
		if(inId == R.id.income_no_answer){
			inc = 0;
		}
		else if(inId == R.id.income_low){
			inc = 1;
		}
		else if(inId == R.id.income_average){
			inc = 2;
		}
		else if(inId == R.id.income_high){
			inc = 3;
		}
		else if(inId == R.id.income_maestro){
			inc = 4;
		}
		Statics.owner.incomeIdx = inc;
		Statics.owner.income = getResources().getString(Statics.income[inc]);
		
		// Each spinner position is stored together with the label at that position. Height and
		// weight labels are read straight from their arrays, while body type goes through a
		// resource lookup like the radio groups.
		Statics.owner.heightIdx = height.getSelectedItemPosition();
		Statics.owner.height = Statics.heightArr[height.getSelectedItemPosition()];
		Statics.owner.weightIdx = weight.getSelectedItemPosition();
		Statics.owner.weight = Statics.weightArr[weight.getSelectedItemPosition()];
		Statics.owner.bodytypeIdx = bodyType.getSelectedItemPosition();
		Statics.owner.bodytype = getResources().getString(Statics.bodyTypeArr[bodyType.getSelectedItemPosition()]);
		// persists runs before saveProfile starts the network request, so it does not depend on
		// the server's reply.
		Statics.owner.persists(getActivity());
		saveProfile();
		return true;
	}

	@Override
	public void onClick(View v) {
		// icon1 returns to the card list through the host activity, which must be an
		// EditProfileActivity for the cast to succeed, and icon2 saves.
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
