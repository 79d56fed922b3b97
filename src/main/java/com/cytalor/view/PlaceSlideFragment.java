/*
 * Shows one image full-size inside a pager: the URL given at construction is kept in the
 * fragment's arguments and loaded into a NetworkImageView through Molley's shared image loader
 * once the activity exists.
 */
package com.cytalor.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.NetworkImageView;
import com.friendsfinder.chat.R;
import com.prisavex.Molley;

public final class PlaceSlideFragment extends Fragment {
	String imageUrl;

	public PlaceSlideFragment() {
	}

	public PlaceSlideFragment(String imageUrl) {
		this.imageUrl = imageUrl;
		Bundle args = new Bundle();
		args.putString("imageUrl", imageUrl);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read back from the arguments, which the system keeps when it recreates the fragment.
		imageUrl = getArguments().getString("imageUrl");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		NetworkImageView imageView = (NetworkImageView) getView().findViewById(
				R.id.profile_image);
		// A fixed marker substring is stripped from the URL before loading; a URL without it
		// passes unchanged.
		Molley.getInstance().displayNImage(
				imageUrl.replace("bondrr.old-", ""), imageView);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the pager adds the view to its container itself.
		return inflater.inflate(R.layout.fragment_fullimageview, container,
				false);
	}
}
