/*
 * Pager adapter over a list of image URLs that builds one PlaceSlideFragment per page.
 * addAllImages appends URLs from profile images, removeImage drops one and refreshes the pager,
 * and getItemPosition makes the pager rebuild every page on each refresh.
 */
package com.cytalor.view;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.model.UserProfile;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class PlaceSlidesFragmentAdapter extends FragmentStatePagerAdapter
		implements IconPagerAdapter {
	Activity activity;

	public PlaceSlidesFragmentAdapter(Activity act, FragmentManager fm) {
		super(fm);
		activity = act;
	}

	private List<String> imgList = new ArrayList<String>();

	/**
	 * Appends without clearing the list or notifying the pager.
	 */
	public void addAllImages(List<com.model.UserProfile.Image> images,
			boolean isOwner) {

		for (com.model.UserProfile.Image img : images) {
			// Non-owners see only images that are both reviewed and passed; the owner sees all,
			// including those still unreviewed or rejected.
			if (!isOwner && (img.reviewed == false || img.passed == false))
				continue;
			imgList.add(img.url);
		}
	}

	public void removeAllImages() {
		imgList.clear();
	}

	public void removeImage(int pos) {
		imgList.remove(pos);
		this.notifyDataSetChanged();
	}

	public String getImageName(int pos) {
		return imgList.get(pos);
	}

	@Override
	public Fragment getItem(int position) {
		return new PlaceSlideFragment(imgList.get(position));
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return imgList.size();
	}

	@Override
	public int getIconResId(int index) {
		return 0;
	}
}
