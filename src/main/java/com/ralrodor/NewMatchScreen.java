/*
 * Announces a new match by showing the owner's and the matched user's first photos side by side,
 * with a banner ad. onCreate reads the static matchedUserProfile and Statics.owner, so
 * matchedUserProfile must be set before the activity starts. "Chat now" opens a ChatInviteDialog
 * for that profile, while "keep surfing" and the header icon both close the screen. The ad view
 * follows the activity's pause, resume and destroy.
 */
package com.ralrodor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.friendsfinder.chat.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.model.UserProfile;
import com.prisavex.Molley;
import com.prisavex.Statics;

public class NewMatchScreen extends Activity implements View.OnClickListener {
	private NetworkImageView myImage, matchImage;
	private AdView   adView;

	/** Handed on by FullProfileActivity when it starts this screen, as the batch may change. */
	public static UserProfile matchedUserProfile;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.new_match_found);

		adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		myImage = (NetworkImageView)findViewById(R.id.my_image);
		matchImage = (NetworkImageView)findViewById(R.id.match_image);
		// A side with no images leaves its image view as the layout defines it.
		if(Statics.owner.images.size() > 0) {
			Molley.getInstance().displayNImage(Statics.owner.images.get(0).url, myImage);
		}
		if(matchedUserProfile.images.size() > 0) {
			Molley.getInstance().displayNImage(matchedUserProfile.images.get(0).url, matchImage);
		}
		
		findViewById(R.id.chat_now).setOnClickListener(this);
		findViewById(R.id.keep_surfing).setOnClickListener(this);

        manageHeader();
    }
  
    private void manageHeader() {
    	findViewById(R.id.icon1).setOnClickListener(this);
		((TextView)findViewById(R.id.text1)).setText("Edit pics");
		// Hiding icon2 leaves icon1, which finishes the activity, as the only header control.
		findViewById(R.id.icon2).setVisibility(View.GONE);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chat_now:
			new ChatInviteDialog(this, matchedUserProfile).show();
			break;
		case R.id.keep_surfing:
		case R.id.icon1:
			this.finish();
			break;
		}
	}
	
    @Override
    public void onPause() {
        adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        adView.resume();
    }

    @Override
    public void onDestroy() {
        adView.destroy();
        super.onDestroy();
    }
}
