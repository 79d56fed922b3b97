/*
 * Edits the owner's basic profile: name, age, gender, country, province and orientation. Setup
 * fills the country and orientation spinners and registers this fragment as the country listener
 * before preFill selects the stored values. Each country selection then rebuilds the province list
 * from CountryDb. On save, the name and age are validated, the name is capitalised, every value is
 * written to Statics.owner with its spinner position, and the owner is persisted and posted. When
 * opened with a newUser argument, a successful save moves on to the activity's chat fragment.
 */
package com.cytalor.edit;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.friendsfinder.chat.R;
import com.prisavex.CountryDb;
import com.prisavex.Statics;
import com.prisavex.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

public class BasicProfile extends BaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	private EditText name, age;
	private RadioGroup gender;
	private RadioButton genderStatus;
	private Spinner orientation, province, country;
	private int errView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.edit_new_basic_profile, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);		
		name = (EditText)getActivity().findViewById(R.id.edit_name);
		age = (EditText)getActivity().findViewById(R.id.edit_age);
		gender = (RadioGroup)getActivity().findViewById(R.id.user_gender);
		province = (Spinner)getActivity().findViewById(R.id.edit_state);
		country = (Spinner)getActivity().findViewById(R.id.edit_country);
		orientation = (Spinner)getActivity().findViewById(R.id.edit_orientation);
		// The listener is registered before preFill, so preFill's country setSelection leads to
		// onItemSelected, which builds the province list for that country.
		fillSpinner(country, CountryDb.countryArr);
		country.setOnItemSelectedListener(this);
		fillSpinner(orientation, CountryDb.orientation);
		preFill();
		manageHeader();
		// saveProfile creates its own dialog, so this one only covers callbacks that arrive before
		// any save.
		pDialog = new ProgressDialog(getActivity());
	}

	private void manageHeader() {
		((ImageView)getActivity().findViewById(R.id.icon2)).setImageResource(R.drawable.save);
    	getActivity().findViewById(R.id.icon2).setOnClickListener(this);
        getActivity().findViewById(R.id.icon1).setOnClickListener(this);
        ((TextView)getActivity().findViewById(R.id.text1)).setText("Intro");
        getActivity().findViewById(R.id.adView).setVisibility(View.GONE);
	}
	
    /**
     * An age of 0 is treated as unset and leaves the field empty, and a genderIdx of 0 checks male
     * while any other value checks female.
     */
    private void preFill(){
        if(Statics.owner.name != null){
      	  name.setText(Statics.owner.name);
        }
        if(Statics.owner.age != 0){
      	  age.setText(""+Statics.owner.age);
          }
        RadioButton male = (RadioButton) getActivity().findViewById(R.id.male);
        RadioButton female = (RadioButton) getActivity().findViewById(R.id.female);
          
      	if(Statics.owner.genderIdx == 0){
            male.setChecked(true);
          }
          else{
            female.setChecked(true);
          }
        country.setSelection(Statics.owner.countryIdx);
        orientation.setSelection(Statics.owner.orientationIdx);
    }

	/**
	 * A null array leaves the spinner untouched, so a country with no state list keeps the
	 * previous province entries.
	 */
	void fillSpinner(Spinner sp, String[] arr){
		if(arr != null){
		  ArrayList<String> list = new ArrayList<String>();
		  for(String s: arr){
			list.add(s);
		  }
	      ArrayAdapter<String> dataAdapter = new ArrayAdapter<String> (getActivity(), R.layout.spinner_row, list);
	      sp.setAdapter(dataAdapter);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The state list is keyed by the code at the same position as the selected country, so
		// CountryDb.countryCode must share the order of countryArr.
		fillSpinner(province, CountryDb.countryStates.get(CountryDb.countryCode[country.getSelectedItemPosition()]));
		// The stored provinceIdx is reapplied on every country change, not just the first, where
		// the new list is long enough.
		if(Statics.owner.provinceIdx < province.getCount())
			province.setSelection(Statics.owner.provinceIdx);
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {}
	
	/**
	 * An empty field gives invalid_age and a value below 16 gives age_small, so "15" fails and
	 * "16" passes. The error message id is left in errView for submitProfile to show.
	 */
	boolean verifyAge() {
        boolean ok = false;
		if(age.getText().toString().length() == 0){
			errView = R.string.invalid_age;			
		}
		else if(Integer.parseInt(age.getText().toString()) < 16){
			errView = R.string.age_small;
		}
		else {
			ok = true;
		}
		return ok;
	}
	
	/**
	 * Requires at least three characters after trimming, so " al " fails and "ali" passes.
	 */
	boolean verifyName(){
        if (name.getText() != null) {
            String trimmedName = name.getText().toString().trim();
            if (trimmedName.length() >= 3) {
                return true;
            }
        }
		return false;		
	}
	
	/**
	 * The name is checked first, and age is only checked once the name passes. verifyAge sets its
	 * own message, which is why its branch is empty.
	 */
	public boolean verifyRegisterInfo(){
        boolean ok = false;
		if(!verifyName()){
			errView = R.string.invalid_name;
		}
		else if(verifyAge() == false){
		}
		else{ 
			ok = true;
		}
		return ok;
	}
	
	@Override
	public boolean submitProfile(){
		boolean ok = false;
	    if(verifyRegisterInfo() == false){
	    	Utils.showShortToast(getActivity(), errView);
		}else{
			// Splitting on single spaces can yield empty pieces, which are skipped. For example,
			// "ann  lee" becomes "Ann Lee " with a trailing space, and only first letters change.
			String[] myName = name.getText().toString().trim().split(" ");
			StringBuilder nBuilder = new StringBuilder();
			for(String s:myName){
				if(s.length() > 1){
					nBuilder.append(Character.toUpperCase(s.charAt(0)) + s.substring(1) + " ");
				}
				else if(s.length() == 1){
					nBuilder.append((Character.toUpperCase(s.charAt(0)) + " "));
				}
			}
		    Statics.owner.name = nBuilder.toString();
	        Statics.owner.age = Integer.valueOf(age.getText().toString()); 
	        // Any state other than male checked, including none, stores Female with index 1.
	        if(gender.getCheckedRadioButtonId() == R.id.male){
	            Statics.owner.gender = "Male";
	            Statics.owner.genderIdx = 0;
	          }
	        else{
	            Statics.owner.gender = "Female";
	            Statics.owner.genderIdx = 1;
	          }
	        // Text and position are both stored, and the positions are what preFill and
	        // onItemSelected reapply next time.
	        Statics.owner.country = (String)country.getSelectedItem();
	        Statics.owner.countryIdx = country.getSelectedItemPosition();
		    Statics.owner.province = (String)province.getSelectedItem();
			Statics.owner.provinceIdx = province.getSelectedItemPosition();		    
	        Statics.owner.orientation = (String)orientation.getSelectedItem();
	        Statics.owner.orientationIdx = orientation.getSelectedItemPosition();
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
		if(getArguments() != null && getArguments().getBoolean("newUser", false) == true){
	        Fragment frag = ((EditProfileActivity)getActivity()).getChatFragment();
	        Bundle args = new Bundle();
	        args.putBoolean("newUser", true);
	        frag.setArguments(args);
			((EditProfileActivity)getActivity()).switchFragment(frag);
		}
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
