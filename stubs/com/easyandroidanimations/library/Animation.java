package com.easyandroidanimations.library;

import android.animation.Animator;

/** Stand-in for the animation library's base: one animation of one view. */
public abstract class Animation {
	abstract Animator build();
}
