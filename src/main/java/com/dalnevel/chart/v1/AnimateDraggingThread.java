/*
 * Runs at most one background animation at a time, producing horizontal drag offsets and posting
 * each step to the view's thread as callback.dragTo(from, to, notify). Starting either animation
 * first stops and joins any running one. The new thread then ticks every 55 ms until 1200 ms pass
 * or stopped is set. startMoving eases through a fixed displacement, while startDragging coasts
 * from a release point with a decaying velocity.
 */
package com.dalnevel.chart.v1;

import android.os.SystemClock;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class AnimateDraggingThread {

	private static final int DEFAULT_SLEEP_TO_REDRAW = 55;
	private View view;
	/**
	 * Non-null while an animation thread runs and cleared in that thread's finally block;
	 * isAnimating and stopAnimatingSync depend on this.
	 */
	private volatile Thread currentThread = null;

	public AnimateDraggingThread(View view) {
		this.view = view;
	}

	public void startThreadAnimating(final Runnable runnable) {
		
		stopAnimatingSync();
		// The flag is cleared only after the join, so the new thread does not inherit the stop
		// request meant for the old one.
		stopped = false;
		
		currentThread = new Thread(new Runnable() {
			public void run() {
				try {
					runnable.run();
				} finally {
					currentThread = null;
				}
			}
		}, "Animating Thread");
		currentThread.start();
	}
	
	public void stopAnimating() {
		// Only sets the flag, so the thread ends at its next check, which can be up to one 55 ms
		// sleep later.
		stopped = true;
	}
	
	public boolean isAnimating(){
		if ( currentThread != null ) {
			return true;
		}
		
		return false;
	}

	public void stopAnimatingSync() {
		stopped = true;
		Thread t;
		// Re-reads currentThread after each join and retries after an interrupt, returning only
		// once no thread is registered.
		while ((t = currentThread) != null){
			try {
				t.join();
			} catch (InterruptedException e) {
			}
		}
	}
	
	private volatile boolean stopped;
    private float mMoveX;
    private boolean notifyListener;
    private boolean animateDrag = true;
    
    public void startMoving(float moveX, boolean notify) {
        stopAnimatingSync();
        notifyListener = notify;
    	mMoveX = moveX;
    	stopped = false;
		
    	startThreadAnimating(new Runnable() {
			public void run() {
				if(!stopped){
					animatingMoveInThread(mMoveX, animationTime, notifyListener);
				}
			}
    	});

	}

	final float animationTime = 1200;
	private float moveCurX, moveNewX;
	private void animatingMoveInThread(float dx, float animationTime, boolean notify) {
		// DecelerateInterpolator(1) maps t to 1 - (1 - t)^2. Halfway through the 1200 ms, ratio
		// 0.5 gives 0.75, so moveNewX is 0.75 * dx.
		final DecelerateInterpolator interpolator = new DecelerateInterpolator(1);
		moveCurX = 0;
		
		long start = SystemClock.uptimeMillis();
        for (; ;) {
        	if (stopped) {
				break;
        	}
        	
			float ratio = (float) (SystemClock.uptimeMillis() - start)
					/ (animationTime);
			
			if (ratio > 1.0f) {
				break;
			}
			
			float currentIntervalValue = interpolator.getInterpolation(ratio);
			moveNewX = currentIntervalValue*dx;
			
			if (!stopped && callback != null) {
				// The posted runnable uses moveCurX and moveNewX as they were when it was
				// posted.
				final float fromX = moveCurX;
				final float toX = moveNewX;
				view.post(new Runnable(){
					public void run() {
						callback.dragTo(fromX, toX, notifyListener);
					}
				});
			}
			
			try {
				Thread.sleep(DEFAULT_SLEEP_TO_REDRAW);
			} catch (InterruptedException e) {
				// An interrupt ends the loop at the next stopped check.
				stopped = true;
			}
			// moveCurX and moveNewX are cumulative from 0, so each posted pair is one step of the
			// eased displacement.
			moveCurX = moveNewX;
        }
	}
	
    private float curX, newX;
	private static final float DRAGGING_ANIMATION_TIME = 1200f;
	public void startDragging(final float velocityWeight,final float startX,final float endX) {
		stopAnimatingSync();
		notifyListener = true;
		startThreadAnimating(new Runnable() {
			
			public void run() {
				// Coasting starts from the release point endX.
				curX = endX;

				long start = SystemClock.uptimeMillis();
				
				final DecelerateInterpolator interpolator = new DecelerateInterpolator(1);

				float prevRatio = 0f;

				while (true) {
		        	if (stopped) {
						break;
		        	}
					
					float ratio = (SystemClock.uptimeMillis() - start)  / (DRAGGING_ANIMATION_TIME);
					if(ratio >= 1.0f){
						break;
					}
					
					float currentIntervalValue = interpolator.getInterpolation(ratio);
					float velocityRatio = 1f * velocityWeight;
					
					// Each step is velocityWeight * (1 - eased ratio) * (ratio - prevRatio). With
					// velocityWeight 1000, a tick at ratio 0.5 after 0.45 moves 1000 * 0.25 * 0.05
					// = 12.5, and the steps shrink toward 0 as ratio nears 1.
					newX = curX + velocityRatio * (1 - currentIntervalValue) * (ratio - prevRatio);
					
					prevRatio = ratio;

					if (!stopped && callback != null) {
						final float fromX = curX;
						final float toX = newX;
						view.post(new Runnable() {
							public void run() {
								callback.dragTo(fromX, toX, notifyListener);
							}
						});						
					}
					
					try {
						Thread.sleep(DEFAULT_SLEEP_TO_REDRAW);
					} catch (InterruptedException e) {
						stopped = true;
					}
					curX = newX;

				}

				
			}
		});
	}
	
    private AnimateDraggingCallback callback = null;
    public static interface AnimateDraggingCallback{
    	public void dragTo(float prevX, float x, boolean notify);
    	void setPos(double pos, boolean notify);
    }
    private double targetPosition = 0.0;
    
	public double getTargetPosition() {
		return targetPosition;
	}

	public AnimateDraggingCallback getCallback() {
		return callback;
	}

	public void setCallback(AnimateDraggingCallback callback) {
		this.callback = callback;
	}   

}
