/*
 * Replays a stored measurement as a sequence of music notes and offers audio playback of them.
 * When the page becomes visible it cancels any running replay and resets the ring, notes and play
 * button. After 500 ms it loads either the record passed to loadRecord or the newest "music"
 * record. A background thread from getUpdateRawDataRunnalbe posts each stored note to the UI
 * thread every 25 ms, where putNote draws it and collects it in mNotes. When all notes are posted,
 * showResult fills the ring and drops in the play button, re-enables NFC and reports completion
 * with ID 4.
 */
package com.dalnevel.refitcardsenior.subfragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.dalnevel.refitcardsenior.DataDefine;
import com.dalnevel.refitcardsenior.MainActivity;
import com.dalnevel.refitcardsenior.R;
import com.dalnevel.refitcardsenior.db.DatabaseManager;
import com.dalnevel.refitcardsenior.db.DatabaseManager.MeasureRecord;
import com.dalnevel.refitcardsenior.db.DatabaseManager.MusicNote;
import com.dalnevel.refitcardsenior.db.DatabaseManager.MusicRecord;
import com.dalnevel.refitcardsenior.util.AppSettings;
import com.dalnevel.uitools.BaseFragment;
import com.dalnevel.uitools.CircleProgress;
import com.dalnevel.uitools.MusicView;

import java.util.ArrayList;

public class MusicFragment extends BaseFragment {
	private static final String TAG = MusicFragment.class.getSimpleName();
	private static final String ARG_POSITION = "position";
	/**
	 * Static, so newInstance overwrites it for every instance with the latest handler.
	 */
	private static DataDefine.FragmentEvent mFragmentEventHandler = null; 

	private CircleProgress mProgress = null;
	private Button mBtnPlay = null;
	/**
	 * Filled as notes are drawn and handed to MainActivity by replay(), so playback matches what
	 * is on screen.
	 */
	private ArrayList<MusicNote> mNotes = new ArrayList<MusicNote>();
	
	private MeasureRecord mSelectedRecord = null;
	/**
	 * Volatile because it is written on the UI thread and compared by the replay thread to detect
	 * that the replay has been replaced.
	 */
	private volatile Thread mReplayThread = null;
	
	public MusicFragment() {
		// Matches the ID passed to onLoadComplete(4).
		mFragmentID = 4;
	}
	
	public static MusicFragment newInstance(int position, DataDefine.FragmentEvent eventHandler) {
		MusicFragment f = new MusicFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		mFragmentEventHandler = eventHandler;
		return f;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_music, container, false);
		mBtnPlay = (Button) rootView.findViewById(R.id.btnPlay);
		mBtnPlay.setOnClickListener(mPlayButtonListener);
		return rootView;
	}
	
	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mProgress = (CircleProgress) view.findViewById(R.id.circleProgress);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if(isVisibleToUser && getView() != null) {
			// Cancelled before reset() clears the notes, so an old replay cannot add notes to the
			// cleared view.
			cancelReplay();
			reset();
			((TextView) getView().findViewById(R.id.tvProfileName)).setText(AppSettings.getInstance().getProfile());
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// The fragment can be detached during the delay, so the view is checked again
					// before loading.
					if(getView() == null) {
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

		notesClear();
		MusicRecord musicRecord = db.loadMusicRecordByMeasurementIndex(mSelectedRecord.index);
		// Cleared so that the next time the page becomes visible it falls back to the newest
		// record.
		mSelectedRecord = null;
		MeasureRecord record = db.loadRecord(musicRecord.measureIndex);
		((TextView) getView().findViewById(R.id.tvProfileName)).setText(record.profileName);
		((MainActivity) getActivity()).updateLastTime((TextView) getView().findViewById(R.id.tvLastTime), record.saveTime);
		
		mReplayThread = new Thread(getUpdateRawDataRunnalbe(musicRecord, record));
		mReplayThread.start();
	}

	private void cancelReplay() {
		if(mReplayThread != null) {
			// The interrupt wakes a sleeping replay, and nulling the field makes its self-check
			// fail even if the interrupt arrives outside a sleep.
			mReplayThread.interrupt();
			mReplayThread = null;
		}
	}

	private void loadLastInformation() {
		DatabaseManager db = DatabaseManager.getInstance(getActivity());
		int lastIndex = db.getLastRecordIndex("music");
		if(lastIndex > 0) {
			notesClear();
			MusicRecord musicRecord = db.loadMusicRecord(lastIndex);
			MeasureRecord record = db.loadRecord(musicRecord.measureIndex);
			((TextView) getView().findViewById(R.id.tvProfileName)).setText(record.profileName);
			((MainActivity) getActivity()).updateLastTime((TextView) getView().findViewById(R.id.tvLastTime), record.saveTime);
			
			mReplayThread = new Thread(getUpdateRawDataRunnalbe(musicRecord, record));
			mReplayThread.start();
		} else { // no data
			((MainActivity) getActivity()).nfcEnable();
			// With no data there is no replay, so completion is reported here at once.
			if(mFragmentEventHandler != null) {
				mFragmentEventHandler.onLoadComplete(4);
			}
		}
			
	}

	private Runnable getUpdateRawDataRunnalbe(
			final MusicRecord musicRecord, final MeasureRecord record) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// The thread compares itself with mReplayThread to tell whether it is still the
				// current replay.
				final Thread self = Thread.currentThread();
				for(final MusicNote musicNote : musicRecord.raw) {
					Activity activity = getActivity();
					// Stops when the fragment is detached or a newer replay or a cancel has
					// replaced this thread.
					if(activity == null || mReplayThread != self) {
						return;
					}
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Checked again on the UI thread, because the replay can be cancelled
							// between posting and running.
							if(mReplayThread == self) {
								putNote(musicNote.note, musicNote.rate);
							}
						}
					});
					try {
						// 25 ms per note, so a record of 400 notes takes about 10 s to draw.
						Thread.sleep(25);
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}
				}
				Activity activity = getActivity();
				if(activity == null) {
					return;
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The result is shown only by the current replay and only while the view
						// exists.
						if(mReplayThread == self && getView() != null) {
							showResult(record);
						}
					}
				});
			}
		};
		return runnable;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	public void putECG(float ecg) {}

	public void putNote(String note, int rate) {
		// Notes that arrive while there is no view are dropped from both the drawing and mNotes.
		if(getView() != null) {
			((MusicView) getView().findViewById(R.id.musicView)).putNote(note, rate);
			mNotes.add(new MusicNote(note, rate));
		}
	}

	/**
	 * Needs onViewCreated to have run first, because mProgress is assigned there.
	 */
	public void reset() {
		mSelectedRecord = null;
		notesClear();
		mProgress.resetProgress();
		mProgress.setInnerImage(R.drawable.icon_music_g);
		((TextView) getView().findViewById(R.id.tvProfileName)).setText(AppSettings.getInstance().getProfile());
		((TextView) getView().findViewById(R.id.tvLastTime)).setText("");
		// The play button stays hidden until showResult reveals it.
		getView().findViewById(R.id.btnPlay).setVisibility(View.INVISIBLE);
	}

	private void notesClear() {
		mNotes.clear();
		((MusicView) getView().findViewById(R.id.musicView)).reset();
	}
	
	public void replay() {
		((MainActivity) getActivity()).replayMusic(mNotes);
	}

	public void showResult(final MeasureRecord record) {
		if(getUserVisibleHint()) {
			((MainActivity) getActivity()).updateLastTime((TextView) getView().findViewById(R.id.tvLastTime), record.saveTime);
			final View playButton = getView().findViewById(R.id.btnPlay);
			// A 2000 ms Landing animation on the play button fills the ring and shows the button
			// at its start, then re-enables NFC and reports completion at its end, each only while
			// the page is visible.
			YoYo.with(Techniques.Landing).duration(2000).interpolate(new AccelerateDecelerateInterpolator()) .withListener(new AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
					if(getUserVisibleHint()) {
						setProgress(DataDefine.MAX_ECG_COUNT);
						playButton.setVisibility(View.VISIBLE);
					}
				}
				@Override
				public void onAnimationRepeat(Animator animation) {}
				@Override
				public void onAnimationEnd(Animator animation) {
					if(getUserVisibleHint()) {
						((MainActivity) getActivity()).nfcEnable();
						if(mFragmentEventHandler != null) {
							mFragmentEventHandler.onLoadComplete(4);
						}
					}
				}
				@Override
				public void onAnimationCancel(Animator animation) {}
			}).playOn(playButton);
		}
	}
	
	public void setProgress(int count) {
		// 6000 counts make a full progress
		int rate = (int)(((float)count/(float)6000) * 100);
		// At rate 0 the profile name is also restored, in addition to showing the grey icon.
		if(rate == 0) {
			((TextView) getView().findViewById(R.id.tvProfileName)).setText(AppSettings.getInstance().getProfile());
			mProgress.setInnerImage(R.drawable.icon_music_g);
		} else if (rate >= 100) {
			mProgress.setInnerImage(R.drawable.icon_music_on);
		}
		mProgress.setProgress(rate);
	}

	public void togglePlayButton() {
		if(getView() != null) {
			getView().findViewById(R.id.btnPlay).setBackgroundResource(R.drawable.btn_play);
		}
	}
	
	public void togglePauseButton() {
		if(getView() != null) {
			getView().findViewById(R.id.btnPlay).setBackgroundResource(R.drawable.btn_pause);
		}
	}

	private OnClickListener mPlayButtonListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// If MainActivity is already playing, this click stops playback; otherwise it shows
			// the pause icon and starts playing mNotes.
			if(((MainActivity) getActivity()).isMusicPlaying()) {
				((MainActivity) getActivity()).stopMusicReplay();
			} else {
				togglePauseButton();
				replay();
			}
		}
	};
	
	public void loadRecord(MeasureRecord record) {
		// Read by the delayed load in setUserVisibleHint, which then shows this record instead of
		// the newest one.
		mSelectedRecord = record;
	}
}
