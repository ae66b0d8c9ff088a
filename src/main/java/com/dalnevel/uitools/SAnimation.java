/*
 * Plays show and hide animations on views through one lazily created shared instance. slideShow
 * builds a 200 ms translate animation from a direction code and the view's current size. Its
 * listener makes the view visible when showing starts and invisible when hiding ends. The
 * yoyoAnimationSet overloads run a YoYo technique with an accelerate-decelerate interpolator, with
 * either a built-in listener or the caller's.
 */
package com.dalnevel.uitools;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;

public class SAnimation {

	private static SAnimation instance = null;
	

	public static SAnimation getInstance() {
		if (instance == null) {
			instance = new SAnimation();
		}
		return instance;
	}

	/**
	 * move picks the edge: 1 top, 2 bottom, 3 left, 4 right; showing slides in from that edge and
	 * hiding slides out toward it. Only codes 1 to 4 create an animation. Sizes are read now, so a
	 * view not yet laid out (0 by 0) does not move.
	 */
	public void slideShow(final View view, final boolean isShow, int move) {
		TranslateAnimation slide = null;
		if (isShow) {
			if (move == 2) {
				slide = new TranslateAnimation(0, 0, view.getHeight(), 0);
			} else if (move == 1) {
				slide = new TranslateAnimation(0, 0, -view.getHeight(), 0);
			} else if (move == 3) {
				slide = new TranslateAnimation(-view.getWidth(), 0, 0, 0);
			} else if (move == 4) {
				slide = new TranslateAnimation(view.getWidth(), 0, 0, 0);
			}
		} else {
			if (move == 2) {
				slide = new TranslateAnimation(0, 0, 0, view.getHeight());
			}
			if (move == 1) {
				slide = new TranslateAnimation(0, 0, 0, -view.getHeight());
			} else if (move == 3) {
				slide = new TranslateAnimation(0, -view.getWidth(), 0, 0);
			} else if (move == 4) {
				slide = new TranslateAnimation(0, view.getWidth(), 0, 0);
			}
		}

		slide.setDuration(200);
		slide.setInterpolator(new DecelerateInterpolator());
		slide.setAnimationListener(new TranslateAnimation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if (view.getVisibility() != View.VISIBLE && isShow)
					view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// INVISIBLE rather than GONE keeps the view's layout space and size, so a later
				// slideShow still has a distance to move.
				if (!isShow)
					view.setVisibility(View.INVISIBLE);
			}
		});
		view.startAnimation(slide);
	}

	public void yoyoAnimationSet(Techniques technique, final View view, int duration) {

		YoYo.with(technique).duration(duration).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				// The view is made visible as the technique starts, so it can start out hidden.
				view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		}).playOn(view);
	}

	/**
	 * The caller's listener replaces that visibility step, so the caller must show the view if
	 * needed.
	 */
	public void yoyoAnimationSet(Techniques technique, final View view, int duration, Animator.AnimatorListener listener) {
		YoYo.with(technique).duration(duration).interpolate(new AccelerateDecelerateInterpolator()).withListener(listener).playOn(view);
	}
}
