/*
 * Shows a love-index result as two percentages that start at 50/50 and slide toward stored values.
 * When the page becomes visible it clears the progress ring and result panel, waits 500 ms, then
 * loads either the record passed to loadRecord or the newest "loveindex" record from
 * DatabaseManager into mLoveIndexVariable. showResult drops the result panel in with an animation.
 * When that animation ends it starts LoveIndexResultThread, which steps the two values on a
 * background thread and posts each frame to the UI thread. When the sweep ends, or when no record
 * exists, MainActivity's NFC is re-enabled and completion is reported with ID 6 through the static
 * event handler.
 */
package com.dalnevel.refitcardsenior.subfragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.dalnevel.refitcardsenior.DataDefine;
import com.dalnevel.refitcardsenior.MainActivity;
import com.dalnevel.refitcardsenior.R;
import com.dalnevel.refitcardsenior.db.DatabaseManager;
import com.dalnevel.refitcardsenior.db.DatabaseManager.LoveIndexRecord;
import com.dalnevel.refitcardsenior.db.DatabaseManager.MeasureRecord;
import com.dalnevel.uitools.BaseFragment;
import com.dalnevel.uitools.CircleProgress;
import com.dalnevel.uitools.LoveAnimation;
import com.dalnevel.uitools.SAnimation;

import java.text.DecimalFormat;
import java.util.Calendar;

public class LoveIndexFragment extends BaseFragment {
	private static final String TAG = LoveIndexFragment.class.getSimpleName();
	private final static String ARG_POSITION = "position";
	/**
	 * Static, so it is shared by every instance, and each newInstance call replaces it with the
	 * latest handler.
	 */
	private static DataDefine.FragmentEvent mFragmentEventHandler = null; 

	/**
	 * One image is chosen by the current minute modulo the array length; for example, minute 37
	 * with 11 entries gives index 4.
	 */
	private static final int[] LOVER_IMAGES = {
		R.drawable.back_wind_01, R.drawable.back_wind_02, R.drawable.back_wind_03, R.drawable.back_wind_04,
		R.drawable.back_wind_05, R.drawable.back_wind_07, R.drawable.back_wind_08, R.drawable.back_wind_09,
		R.drawable.back_wind_10, R.drawable.back_wind_11, R.drawable.back_wind_12,
	};

	private CircleProgress mProgress = null;
	
	/**
	 * Set by loadRecord and cleared by reset(), so it only takes effect if it is set after reset()
	 * and before the delayed load runs.
	 */
	private MeasureRecord mSelectedRecord = null;
	
	/**
	 * Kept so that a new sweep can interrupt a sweep that is still running.
	 */
	private Thread mResultThread = null;
	
	/**
	 * Target percentages read by LoveIndexResultThread; 50/50 means no shift in either direction.
	 */
	private LoveIndex mLoveIndexVariable = new LoveIndex(50.0f, 50.0f);
	
	public LoveIndexFragment() {
		// Matches the ID passed to onLoadComplete(6) when loading finishes.
		mFragmentID = 6;
	}
	
	public static LoveIndexFragment newInstance(int position, DataDefine.FragmentEvent eventHandler) {
		LoveIndexFragment f = new LoveIndexFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		mFragmentEventHandler = eventHandler;
		return f;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_loveindex, container, false);

		int randomImageIndex = Calendar.getInstance().get(Calendar.MINUTE) % LOVER_IMAGES.length;
		
		((ImageView) rootView.findViewById(R.id.ivLover)).setImageResource(LOVER_IMAGES[randomImageIndex]);
		
		return rootView;
	}
	
	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mProgress = (CircleProgress) view.findViewById(R.id.circleProgress);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// getView() is null before onCreateView, and reset() needs the views and mProgress, so
		// nothing happens until the layout exists.
		if(isVisibleToUser && getView() != null) {
			reset();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// The fragment can be detached during the 500 ms delay, so the view and
					// activity are checked again before touching the database.
					if(getView() == null || getActivity() == null) {
						return;
					}
					if(mSelectedRecord == null) {
						loadLastInformation();
					} else {
						loadSelectedInformation();
					}				
				}
			}, 500);
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	private void loadSelectedInformation() {
		DatabaseManager db = DatabaseManager.getInstance(getActivity());
		
		mLoveIndexVariable.manLove = 50.0f;
		mLoveIndexVariable.womanLove = 50.0f;
		LoveIndexRecord loveIndexRecord = db.loadLoveIndexRecordByMeasurementIndex(mSelectedRecord.index);
		// Cleared so that the next time the page becomes visible it falls back to the newest
		// record.
		mSelectedRecord = null;
		MeasureRecord record = db.loadRecord(loveIndexRecord.measureIndex);
		((MainActivity) getActivity()).updateLastTime((TextView) getView().findViewById(R.id.tvLastTime), record.saveTime);

		// Math.round on a float returns an int, so a stored value of 62.7 becomes a target of 63.
		mLoveIndexVariable.manLove = Math.round((loveIndexRecord.manLoveIndex));
		mLoveIndexVariable.womanLove = Math.round((loveIndexRecord.womanLoveIndex));
		showResult(record);
	}
	
	private void loadLastInformation() {
		DatabaseManager db = DatabaseManager.getInstance(getActivity());
		int lastIndex = db.getLastRecordIndex("loveindex");
		// A positive index means at least one love-index row exists; otherwise the no-data branch
		// below runs.
		if(lastIndex > 0) {
			mLoveIndexVariable.manLove = 50.0f;
			mLoveIndexVariable.womanLove = 50.0f;
			LoveIndexRecord loveIndexRecord = db.loadLoveIndexRecord(lastIndex);
			MeasureRecord record = db.loadRecord(loveIndexRecord.measureIndex);
			((MainActivity) getActivity()).updateLastTime((TextView) getView().findViewById(R.id.tvLastTime), record.saveTime);
			
			mLoveIndexVariable.manLove = Math.round((loveIndexRecord.manLoveIndex));
			mLoveIndexVariable.womanLove = Math.round((loveIndexRecord.womanLoveIndex));
			showResult(record);
		} else {
			((MainActivity) getActivity()).nfcEnable();
			// With no data there is no animation, so completion is reported here and the host does
			// not wait.
			if(mFragmentEventHandler != null) {
				mFragmentEventHandler.onLoadComplete(6);
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		// getView() is assumed non-null here, because the view is still attached during onPause.
		super.onPause();
		((LoveAnimation) getView().findViewById(R.id.loveAnimation)).stopAnimation();
	}

	public void startAnimation() {
		getView().findViewById(R.id.loveAnimation).setVisibility(View.VISIBLE);
		((LoveAnimation) getView().findViewById(R.id.loveAnimation)).startAnimation();
	}
	
	public void stopAnimation() {
		((LoveAnimation) getView().findViewById(R.id.loveAnimation)).stopAnimation();
	}

	/**
	 * percent is the woman's share and the man gets the rest; 70 gives woman 70 and man 30.
	 */
	public void setLoveIndex(float percent) {
		float womanIndex = percent;
		float manIndex = 100 - percent; 
		mLoveIndexVariable.manLove = Math.round(manIndex);
		mLoveIndexVariable.womanLove = Math.round(womanIndex);
	}
	
	/**
	 * Needs onViewCreated to have run first, because mProgress is only assigned there.
	 */
	public void reset() {
		mSelectedRecord = null;
		mProgress.resetProgress();
		mProgress.setInnerImage(R.drawable.icon_love_g);
		getView().findViewById(R.id.loveAnimation).setVisibility(View.INVISIBLE);
		getView().findViewById(R.id.ResultLayout).setVisibility(View.INVISIBLE);
		
		((TextView) getView().findViewById(R.id.tvLastTime)).setText("");
	}

	public void setProgress(int count) {
		// 6000 counts make a full progress
		int rate = (int)(((float)count/(float)6000) * 100);
		// count 3000 gives rate 50 and keeps the current icon; 0 switches to the grey icon, and
		// 6000 or more switches to the lit icon.
		if(rate == 0) {
			mProgress.setInnerImage(R.drawable.icon_love_g);
		} else if (rate >= 100) {
			mProgress.setInnerImage(R.drawable.icon_love_on);
		}
		mProgress.setProgress(rate);
	}

	public void showResult(MeasureRecord record) {
		// When the page is not visible this does nothing, so no sweep starts and no completion is
		// reported.
		if(getUserVisibleHint()) {
			((MainActivity) getActivity()).updateLastTime((TextView) getView().findViewById(R.id.tvLastTime), record.saveTime);
			getView().findViewById(R.id.loveAnimation).setVisibility(View.INVISIBLE);
			SAnimation animation = SAnimation.getInstance();
			// A 1500 ms Landing animation runs on the result panel that reset() hid.
			animation.yoyoAnimationSet(Techniques.Landing, getView().findViewById(R.id.ResultLayout), 1500, 
				new AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
						if(getUserVisibleHint()) {
							getView().findViewById(R.id.ResultLayout).setVisibility(View.VISIBLE);
						}
					}
					@Override
					public void onAnimationRepeat(Animator animation) {}
					@Override
					public void onAnimationEnd(Animator animation) {
						if(getUserVisibleHint()) {
							// An interrupted sweep leaves its sleep through InterruptedException
							// and returns, so two sweeps never write to the same views.
							if(mResultThread != null) {
								mResultThread.interrupt();
							}
							mResultThread = new LoveIndexResultThread();
							mResultThread.start();
						}
					}
					@Override
					public void onAnimationCancel(Animator animation) {}
				
			});
		}
	}
	
	public void loadRecord(MeasureRecord record) {
		mSelectedRecord = record;
	}
	
	/**
	 * The local values always sum to 100 and move 0.05 every 10 ms, so going from 50 to 70 takes
	 * about 400 steps, or roughly 4 s. Each layout is scaled by its value divided by 50: 70 gives
	 * a scale of 1.4 and 30 gives 0.6.
	 */
	public class LoveIndexResultThread extends Thread {
		public float manLove = 50.0f;
		public float womanLove = 50.0f;
		/**
		 * The pattern "###" prints no decimals, so 62.4 is shown as 62 and 62.6 as 63.
		 */
		public DecimalFormat df = new DecimalFormat("###");

		@Override
		public void run() {
			manLove = 50.0f;
			womanLove = 50.0f;
			
			Activity startActivity = getActivity();
			if(startActivity == null) {
				return;
			}
			// The first frame puts both labels at 50 and both layouts at scale 1.
			startActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(getView() != null) {
						((TextView) getView().findViewById(R.id.tvWomanLoveindex)).setText(df.format(50));
						((TextView) getView().findViewById(R.id.tvManLoveindex)).setText(df.format(50));
						getView().findViewById(R.id.WomanLayout).setScaleX(womanLove / 50.0f);
						getView().findViewById(R.id.WomanLayout).setScaleY(womanLove / 50.0f);
						getView().findViewById(R.id.ManLayout).setScaleX(manLove / 50.0f);
						getView().findViewById(R.id.ManLayout).setScaleY(manLove / 50.0f);
					}
				}
			});
			
			// The man's value grows when his target is above 50; otherwise the woman's grows. If
			// both targets are 50, the else loop's condition is false at once and the thread goes
			// straight to the final step.
			if(mLoveIndexVariable.manLove > 50.0f) {
				while(manLove < mLoveIndexVariable.manLove) {
					manLove += 0.05; 
					womanLove -= 0.05; 
					// In this branch a missing activity only skips posting the frame and the loop
					// keeps running, whereas the other branch returns.
					Activity activity = getActivity(); 
					if(activity != null) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(getView() != null) {
									((TextView) getView().findViewById(R.id.tvWomanLoveindex)).setText(df.format(womanLove));
									((TextView) getView().findViewById(R.id.tvManLoveindex)).setText(df.format(manLove));
									getView().findViewById(R.id.WomanLayout).setScaleX(womanLove / 50.0f);
									getView().findViewById(R.id.WomanLayout).setScaleY(womanLove / 50.0f);
									getView().findViewById(R.id.ManLayout).setScaleX(manLove / 50.0f);
									getView().findViewById(R.id.ManLayout).setScaleY(manLove / 50.0f);
								}
							}
						});
					}
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}
				}
			} else {
				while(womanLove < mLoveIndexVariable.womanLove){
					manLove -= 0.05; 
					womanLove += 0.05; 
					Activity activity = getActivity();
					if(activity == null) {
						return;
					}
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(getView() != null) {
								((TextView) getView().findViewById(R.id.tvWomanLoveindex)).setText(df.format(womanLove));
								((TextView) getView().findViewById(R.id.tvManLoveindex)).setText(df.format(manLove));
								getView().findViewById(R.id.WomanLayout).setScaleX(womanLove / 50.0f);
								getView().findViewById(R.id.WomanLayout).setScaleY(womanLove / 50.0f);
								getView().findViewById(R.id.ManLayout).setScaleX(manLove / 50.0f);
								getView().findViewById(R.id.ManLayout).setScaleY(manLove / 50.0f);
							}
						}
					});
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}
				}
			}
			// The final step fills the ring and hands control back only if the fragment is still
			// attached.
			Activity endActivity = getActivity();
			if(endActivity == null) {
				return;
			}
			endActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(getUserVisibleHint() && getActivity() != null) {
						// Passes MAX_ECG_COUNT so that setProgress computes its full-ring rate
						// from that value.
						setProgress(DataDefine.MAX_ECG_COUNT);
						((MainActivity) getActivity()).nfcEnable();
						if(mFragmentEventHandler != null) {
							mFragmentEventHandler.onLoadComplete(6);
						}
					}
				}
			});
		}
	}
	
	/**
	 * Mutable pair of target percentages that is shared between the load methods and the sweep
	 * thread.
	 */
	public class LoveIndex {
		public float manLove = 50.0f;
		public float womanLove = 50.0f;
		
		public LoveIndex(float manLoveIndex, float womenLoveIndex) {
			manLove = manLoveIndex;
			womanLove = womenLoveIndex;
		}
	}
}
