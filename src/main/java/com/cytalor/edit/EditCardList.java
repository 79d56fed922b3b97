/*
 * Builds the edit-profile menu: a list of setting rows, each tagged with an identifier that the
 * adapter's click handler turns into a screen switch in the host EditProfileActivity, a new
 * activity, or the account-disable dialog. The shared header icons either close the host or open
 * the owner's full profile. Disabling posts the stored email and hash to the server. The response
 * callback dismisses the progress dialog and, on success, clears the static session fields and
 * saved preferences before ending the process.
 */
package com.cytalor.edit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.auth.RegisterLoginActivity;
import com.friendsfinder.chat.R;
import com.image.ImageUploadActivity;
import com.cytalor.view.FullProfileActivity;
import com.prisavex.Molley;
import com.prisavex.PostResponseInterface;
import com.prisavex.Statics;
import com.prisavex.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves two roles. It listens for clicks on the host activity's header icons, and it receives
 * responses for the disable request, which arrive under the "disableAcc" tag.
 */
public class EditCardList extends Fragment implements OnClickListener, PostResponseInterface{

	//Identifiers
	private final int 	EditPics = 1;
	/**
	 * These are compile-time constants, so they can be used as case labels in the adapter's
	 * switch. Each row's tag holds one of them.
	 */
	private final int 	BasicInfo = 2;
	private final int 	ChatProfile = 3;
	private final int 	AboutMe = 4;
	private final int 	WorkEducation = 5;
	private final int 	AdvanceProfile = 6;
	private final int 	Connect = 7;
	private final int	UpdatePass = 8;
	private final int	DisableAcc = 9;
	
	ListView lv;
	EditProfileAdapter adapter;
	//Dialogs
	private ProgressDialog pDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.listview, container, false);
	}

	/**
	 * Runs after the fragment's layout has been inflated, so getView() can be searched here. The
	 * order of the adds below is the order the rows appear in, with password first and disable
	 * last.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		List<Model> data = new ArrayList<Model>();
		data.add(new Model(UpdatePass, R.string.change_pass));
		data.add(new Model(EditPics, R.string.edit_pics));
		data.add(new Model(BasicInfo, R.string.basic_info));
		data.add(new Model(ChatProfile, R.string.chat_profile));
		data.add(new Model(AboutMe, R.string.about_me));
		data.add(new Model(WorkEducation, R.string.work_education));
		data.add(new Model(AdvanceProfile, R.string.advance_profile));
		data.add(new Model(DisableAcc, R.string.disable_acc));
		lv = (ListView) getView().findViewById(R.id.listview);
		adapter =  new EditProfileAdapter(getActivity(), data);
		lv.setAdapter(adapter);
		// The header views belong to the activity, not this fragment. Other edit screens rewire
		// the same views, so calling this whenever the list is created puts the header back to its
		// list state.
		manageHeader();
	}

	private void manageHeader() {
		getActivity().findViewById(R.id.icon1).setOnClickListener(this);
		getActivity().findViewById(R.id.adView).setVisibility(View.GONE);
		getActivity().findViewById(R.id.icon2).setOnClickListener(this);
		((ImageView)getActivity().findViewById(R.id.icon2)).setImageResource(R.drawable.profile);
		((TextView)getActivity().findViewById(R.id.text1)).setText("Edit profile");		
	}

	/**
	 * Each row's click lands in this adapter's onClick, which works out the action from the row's
	 * tag.
	 */
	private class EditProfileAdapter extends ArrayAdapter<Model> implements OnClickListener {

		private final Activity context;
		private final List<Model> data;

		public EditProfileAdapter(Activity context, List<Model> data) {
			// Passing the list to the ArrayAdapter superclass supplies the row count. The same
			// list is also kept here so getView can read each Model.
			super(context, R.layout.edit_profile_row, data);
			this.context = context;
			this.data = data;
		}

		class ViewHolder {
			public View parent;
			public TextView title;
			public TextView percent;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflate a fresh row every time, then give values to each view
			View rowView = null;
			ViewHolder viewHolder = null;
			if (rowView == null) {
				rowView = context.getLayoutInflater().inflate(R.layout.edit_profile_row, null);
				// configure view holder
				viewHolder = new ViewHolder();
				viewHolder.parent = rowView.findViewById(R.id.parent);
				viewHolder.title = (TextView) rowView.findViewById(R.id.title);
				viewHolder.percent = (TextView) rowView.findViewById(R.id.percent);
				rowView.setTag(viewHolder);
			}

			// fill data
			ViewHolder holder = (ViewHolder) rowView.getTag();
			Model m = data.get(position);

			// Every row shows an empty percent text with an arrow drawable, so the rows differ
			// only in title.
			holder.percent.setText("");
			holder.percent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.right_angle, 0, 0, 0);
			holder.title.setText(m.title);
			// The identifier goes on the clickable parent view, because the row's own tag already
			// holds the ViewHolder. For example, the second row (position 1) gets tag EditPics,
			// which is 1.
			holder.parent.setOnClickListener(this);
			holder.parent.setTag(m.id);
			return rowView;
		}

		@Override
		public void onClick(View v) {
			Integer id = (Integer) v.getTag();
			// Every branch that switches fragments casts the host to EditProfileActivity. Those
			// switches also clear the host's back flag, so pressing Back later returns to this
			// list.
			switch (id) {
			case EditPics:
				startActivity(new Intent(getActivity(), ImageUploadActivity.class));
				break;
			case BasicInfo:
				((EditProfileActivity)getActivity()).switchFragment(new BasicProfile());
				break;
			case ChatProfile:
				((EditProfileActivity)getActivity()).switchChatFragment();
				break;
			case AboutMe:
				((EditProfileActivity)getActivity()).switchFragment(new AboutMe());
				break;
			case WorkEducation:
				((EditProfileActivity)EditCardList.this.getActivity()).switchFragment(new WorknEducation());
				break;
			case AdvanceProfile:
				((EditProfileActivity)EditCardList.this.getActivity()).switchFragment(new AdvanceProfile());
				break;
			case Connect:
				((EditProfileActivity)EditCardList.this.getActivity()).switchFragment(new SocialConnect());
				break;
			case UpdatePass:
				// Changing the password is handed to RegisterLoginActivity, opened with an integer
				// "mode" extra of 2.
				Intent i = new Intent(EditCardList.this.getActivity(), RegisterLoginActivity.class);
				i.putExtra("mode", 2);
				EditCardList.this.getActivity().startActivity(i);
				break;
			case DisableAcc:
				// After showing the dialog, control falls into the default case, which only
				// breaks.
				showDisableAccDialog();
			default:
				break;
			}

		}

	}

	/**
	 * title holds a string resource id rather than text; setText(int) resolves it when the row is
	 * drawn.
	 */
	private class Model {

		int id;
		int title;

		public Model(int id, int title) {
			this.id = id;
			this.title = title;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon1:
			getActivity().finish();
			break;
		case R.id.icon2:
			// The "IsOwner" extra set to true asks the full-profile screen to show the signed-in
			// user.
			Intent i = new Intent(getActivity(),FullProfileActivity.class);
			i.putExtra("IsOwner", true);
			startActivity(i);
			break;
		default:
			break;
		}

	}
	
	/**
	 * Nothing happens until the positive button is pressed. "Not now" only closes the dialog.
	 */
	private void showDisableAccDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Disable your account");
		builder.setMessage("Are you sure about disabling your account?\n");
		builder.setPositiveButton("Disable it", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// A new progress dialog is created on each confirmation and stored in the field,
				// because both response callbacks dismiss it.
				pDialog = new ProgressDialog(getActivity());
				JSONObject obj = new JSONObject();
				// The credentials come from saved preferences. If a put throws, the error is
				// printed and the request is still sent with whatever fields were set.
				try {
					obj.put("email", Utils.getPreference(getActivity().getApplicationContext(), "email"));
					obj.put("hash", Utils.getPreference(getActivity().getApplicationContext(), "hash"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				pDialog.show();
				// The "disableAcc" tag is how onPostResponse recognises this reply. The response
				// is delivered to this fragment as the PostResponseInterface.
				Molley.getInstance().post("profile/disable", obj, EditCardList.this, "disableAcc");
			}
		});
		builder.setNegativeButton("Not now", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	@Override
	public void onPostResponse(JSONObject response, String tag) throws JSONException, IOException {
		//Dismiss progress dialog
		pDialog.dismiss();
		
		// getBoolean throws JSONException if "success" is missing, and this method declares that
		// exception. Any other tag, or a false value, leaves the session untouched.
		if(tag.equals("disableAcc") && response.getBoolean("success") == true) {
			//Reset all static variables
			Statics.owner	=	null;
			// Statics is cleared first. The preference writes that follow reuse these now-null
			// fields, so each stored value is overwritten with null.
			Statics.userId	=	null;
			Statics.token	=	null;
			Statics.email	=	null;
			Statics.hash	=	null;
			
			//Clear preference
			Utils.setPreference(getActivity().getApplicationContext(), "userId", Statics.userId);
			Utils.setPreference(getActivity().getApplicationContext(), "token", Statics.token);
			Utils.setPreference(getActivity().getApplicationContext(), "email", Statics.email);
			Utils.setPreference(getActivity().getApplicationContext(), "hash", Statics.hash);
			
			// The process ends right after the session is wiped, so no screen can keep running
			// with the old user.
			System.exit(0);
		}
	}

	/**
	 * On failure the dialog is only dismissed; the user stays signed in on this screen.
	 */
	@Override
	public void onPostError(String response, String tag) {
		//Dismiss progress dialog
		pDialog.dismiss();
	}
}
