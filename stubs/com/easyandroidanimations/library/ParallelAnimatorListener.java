package com.easyandroidanimations.library;

/** Stand-in: told when every animation of a ParallelAnimator has ended. */
public interface ParallelAnimatorListener {
	void onAnimationEnd(ParallelAnimator animation);
}
