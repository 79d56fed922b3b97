/*
 * Visibility is set when build runs, before the animator starts.
 */
package com.easyandroidanimations.library;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

/** Stand-in: shows the view and scales it up from nothing. */
public class ScaleInAnimation extends Animation {
	private final View view;

	public ScaleInAnimation(View view) {
		this.view = view;
	}

	Animator build() {
		view.setVisibility(View.VISIBLE);
		return ObjectAnimator.ofPropertyValuesHolder(view,
				PropertyValuesHolder.ofFloat(View.SCALE_X, 0f, 1f),
				PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f, 1f));
	}
}
