/*
 * Every animation is built only when animate runs, and the set lasts a fixed 300 ms.
 */
package com.easyandroidanimations.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;

import java.util.ArrayList;
import java.util.List;

/** Stand-in: runs its animations together with Android's animators, then calls its listener. */
public class ParallelAnimator {
	private final List<Animation> animations = new ArrayList<Animation>();
	private ParallelAnimatorListener listener;

	public ParallelAnimator add(Animation animation) {
		animations.add(animation);
		return this;
	}

	public ParallelAnimator setListener(ParallelAnimatorListener listener) {
		this.listener = listener;
		return this;
	}

	public void animate() {
		List<Animator> animators = new ArrayList<Animator>();
		for (Animation animation : animations)
			animators.add(animation.build());
		AnimatorSet set = new AnimatorSet();
		set.playTogether(animators);
		set.setDuration(300);
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (listener != null)
					listener.onAnimationEnd(ParallelAnimator.this);
			}
		});
		set.start();
	}
}
