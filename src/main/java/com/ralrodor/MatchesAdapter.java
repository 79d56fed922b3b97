/*
 * Renders each matched profile as a list row with name, first photo and match date, and routes
 * taps on the row's profile and chat controls. getView inflates a row once and caches its views in
 * a ViewHolder tag. It then refills the row for each position and stores that position in the tags
 * of both controls; onClick reads the tag back to find the profile. The match date comes from
 * MatchesList's static visit map, and opening a profile passes it through MatchesList's static
 * matchProfile field.
 */
package com.ralrodor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.friendsfinder.chat.R;
import com.model.UserProfile;
import com.cytalor.view.FullProfileActivity;
import com.prisavex.Molley;
import com.prisavex.Utils;

import java.util.List;

@SuppressLint({ "InflateParams", "Recycle" })
public class MatchesAdapter extends ArrayAdapter<UserProfile> implements View.OnClickListener {
	private final Activity context;
	private final List<UserProfile> data;

	public MatchesAdapter(Activity context, List<UserProfile> data) {
		super(context, R.layout.match_row, data);

		this.context  = context;
		this.data     = data;
	}

	static class ViewHolder {
		public TextView name, matchDate;
		public NetworkImageView image;
		public View profile, chat; 
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;

		// Recycled rows skip inflation and reuse the holder stored in their tag. Any exception
		// while filling is printed, and the row is returned as far as it got.
		try {
			if (rowView == null) {
				LayoutInflater inflater = context.getLayoutInflater();
				rowView = inflater.inflate(R.layout.match_row, null);
				// configure view holder
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.name 	 = (TextView) rowView.findViewById(R.id.name);
				viewHolder.matchDate = (TextView) rowView.findViewById(R.id.match_date);
                viewHolder.image     = (NetworkImageView) rowView.findViewById(R.id.image);
                viewHolder.profile 	 = rowView.findViewById(R.id.profile);
                viewHolder.chat 	 = rowView.findViewById(R.id.chat);
				rowView.setTag(viewHolder);
			}

			// fill data
			ViewHolder holder = (ViewHolder) rowView.getTag();
			UserProfile profile = data.get(position);
			holder.name.setText(profile.name);
			if(profile.images.size() > 0) {
				// Strips the "bondrr.old-" prefix from the first image url before loading; rows
				// without images clear what the recycled view last showed.
				Molley.getInstance().displayNImage(profile.images.get(0).url.replace("bondrr.old-", ""), holder.image);
			} else
				Molley.getInstance().displayNImage(null, holder.image);

			// This needs a visit stored under profile.userId, which MatchesList puts there for
			// each profile it adds. A missing one throws into the catch below before the listeners
			// and tags are set.
			holder.matchDate.setText(String.format("Matched on %s", Utils.millisToDate(MatchesList.matchVisitMap.get(profile.userId).time)));
			holder.profile.setOnClickListener(this);
			holder.chat.setOnClickListener(this);
			
			// Tags are rewritten on every bind because recycled views move between positions;
			// onClick unboxes this Integer to index data.
			holder.profile.setTag(position);
			holder.chat.setTag(position);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rowView;
	}
	
	@SuppressLint("NewApi")
	@Override
    public void onClick(View v) {
		Integer pos = (Integer)v.getTag();
		UserProfile profile = data.get(pos);

		switch (v.getId()) {
		case R.id.profile:
			// The profile travels in the static field rather than the Intent; only the IsMatch
			// flag goes as an extra.
			MatchesList.matchProfile = profile;
			Intent i = new Intent(context, FullProfileActivity.class);
			i.putExtra("IsMatch", true);
			context.startActivity(i);
			break;
		case R.id.chat:
			new ChatInviteDialog(context, profile).show();
			break;
		}
    }
}
