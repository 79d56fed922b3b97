/*
 * Visibility is left as it was once the scale reaches zero.
 */
package com.easyandroidanimations.library;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

/** Stand-in: scales the view down to nothing. */
public class ScaleOutAnimation extends Animation {
	private final View view;

	public ScaleOutAnimation(View view) {
		this.view = view;
	}

	Animator build() {
		return ObjectAnimator.ofPropertyValuesHolder(view,
				PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0f),
				PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0f));
	}
}
