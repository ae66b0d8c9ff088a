/*
 * Shows a stress measurement page. When the page becomes visible it clears its views and waits 500
 * ms. It then loads either a record handed in through loadRecord or the newest stored stress
 * record, and replays that record's raw samples onto the chart from a background thread. Each
 * sample reaches the UI thread through putStress. After the last sample, showResult picks a level
 * label and a random comment, animates the result panel, re-enables NFC on the host activity and
 * reports completion to the shared event handler. A generation counter is shared by the delayed
 * task, the replay thread and its UI posts, so a newer showing can cancel an older replay.
 */
package com.dalnevel.refitcardsenior.subfragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.dalnevel.chart.v2.StressChart;
import com.dalnevel.refitcardsenior.DataDefine;
import com.dalnevel.refitcardsenior.MainActivity;
import com.dalnevel.refitcardsenior.R;
import com.dalnevel.refitcardsenior.db.DatabaseManager;
import com.dalnevel.refitcardsenior.util.Analysis;
import com.dalnevel.refitcardsenior.util.AppSettings;
import com.dalnevel.uitools.BaseFragment;
import com.dalnevel.uitools.CircleProgress;

public class StressMeasureFragment extends BaseFragment {
    private static final String TAG = StressMeasureFragment.class.getSimpleName();
    private static final String ARG_POSITION = "position";

    private CircleProgress mProgress = null;
    private StressChart mStressChart = null;

    private boolean isResultGraphShow = false;

    /** Raised each time the page is shown, so an older replay stops posting samples. */
    private volatile int mReplayGeneration = 0;

    /**
     * Static, so the handler from the latest newInstance call is shared by every instance of this
     * class.
     */
    private static DataDefine.FragmentEvent mFragmentEventHandler = null;
    private DatabaseManager.MeasureRecord mSelectedRecord = null;

    public StressMeasureFragment() {
        // Same number this class passes to onLoadComplete when loading finishes.
        mFragmentID = 2;
    }

    /**
     * Position goes into the arguments bundle, but the event handler goes into the static field,
     * replacing any handler set by an earlier call.
     */
    public static StressMeasureFragment newInstance(int position, DataDefine.FragmentEvent eventHandler) {
        StressMeasureFragment f = new StressMeasureFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        mFragmentEventHandler = eventHandler;
        return f;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_stressmeasure, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Chart and progress views are looked up only here, and the other methods use them without
        // null checks, so those methods must run after this one.
        mStressChart = (StressChart) view.findViewById(R.id.stressTrendChart);
        mStressChart.setAxes(30, 0, 120, 0);
        mStressChart.setGrid(0, 4);
        mProgress = (CircleProgress) view.findViewById(R.id.circleProgress);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only acts when shown with an existing view; hiding the page does nothing here beyond the
        // superclass call.
        if (isVisibleToUser && getView() != null) {
            reset();
            // Captured before the delay so the task can tell whether the page was shown again in
            // the meantime.
            final int generation = ++mReplayGeneration;
            ((TextView)getView().findViewById(R.id.tvProfileName)).setText(AppSettings.getInstance().getProfile());
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(generation != mReplayGeneration) return;
                    // Stops if the view or activity went away during the 500 ms wait.
                    if(getView() == null || getActivity() == null) return;
                    // Uses the record from loadRecord if one is still set when the delay ends;
                    // reset above clears it, so it must be set within that window.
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
        DatabaseManager.StressRecord stressRecord = db.loadStressRecordByMeasurementIndex(mSelectedRecord.index);
        // Cleared right after use so the next showing falls back to the latest stored record.
        mSelectedRecord = null;

        // Profile name and save time come from the measure record linked through measureIndex, not
        // from the stress record itself.
        final DatabaseManager.MeasureRecord record = db.loadRecord(stressRecord.measureIndex);
        ((TextView)getView().findViewById(R.id.tvProfileName)).setText(record.profileName);
        ((MainActivity)getActivity()).updateLastTime((TextView)getView().findViewById(R.id.tvLastTime), record.saveTime);
        // Replay runs off the UI thread because it sleeps between samples.
        new Thread(getUpdateRawDataRunnalbe(stressRecord, record)).start();
    }

    private void loadLastInformation() {
        DatabaseManager db = DatabaseManager.getInstance(getActivity());

        int lastIndex = db.getLastRecordIndex("stress");
        // Only a positive index is loaded; otherwise the page shows '--', re-enables NFC and
        // reports completion at once, with no replay.
        if(lastIndex > 0) {
            DatabaseManager.StressRecord stressRecord = db.loadStressRecord(lastIndex);
            final DatabaseManager.MeasureRecord record = db.loadRecord(stressRecord.measureIndex);
            ((TextView)getView().findViewById(R.id.tvProfileName)).setText(record.profileName);
            ((MainActivity)getActivity()).updateLastTime((TextView)getView().findViewById(R.id.tvLastTime), record.saveTime);
            new Thread(getUpdateRawDataRunnalbe(stressRecord, record)).start();
        } else {
            ((TextView)getView().findViewById(R.id.tvStressValue)).setText("--");
            ((MainActivity)getActivity()).nfcEnable();
            if(mFragmentEventHandler != null) mFragmentEventHandler.onLoadComplete(2);
        }
    }

    private Runnable getUpdateRawDataRunnalbe(final DatabaseManager.StressRecord stressRecord, final DatabaseManager.MeasureRecord record) {
        // Read when the runnable is built, which is after the increment in setUserVisibleHint, so
        // only a later showing invalidates this replay.
        final int generation = mReplayGeneration;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                for(float s : stressRecord.raw){
                    final float stress = s;
                    Activity activity = getActivity();
                    // Checked before each sample so the loop stops as soon as the activity is
                    // detached or a newer showing starts.
                    if(activity == null || generation != mReplayGeneration) return;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again on the UI thread because the post may run after the
                            // view is destroyed or after the page is shown again.
                            if(getView() == null || generation != mReplayGeneration) return;
                            putStress(stress, true);
                        }
                    });

                    try {
                        // Paces the replay at 10 ms per sample: a record of 300 samples takes
                        // about 3 seconds plus posting time.
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                Activity activity = getActivity();
                // The result is shown only after every sample has been posted, and only if the
                // same generation is still current.
                if(activity == null || generation != mReplayGeneration) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(getView() == null || generation != mReplayGeneration) return;
                        showResult(record);
                    }
                });
            }
        };

        return runnable;
    }


    private void showResultGraph(final DatabaseManager.StressRecord stressRecord){
        // The flag blocks a second thread until the first has posted every sample; this loop posts
        // them without pausing.
        if(!isResultGraphShow){
            isResultGraphShow = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (float s : stressRecord.raw) {
                        final float stress = s;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                putStress(stress, true);
                            }
                        });
                    }
                    isResultGraphShow = false;
                }
            }).start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void putECG(float ecg) {
    }

    public void setProgress(int count) {
        // Maps a sample count to a percentage of 6000 with truncation: count 3000 gives 50, count
        // 6000 gives 100, and count 59 gives 0.
        int rate = (int) (((float) count / 6000) * 100);

        // Zero restores the idle icon and profile name, 100 or more shows the finished icon, and
        // values in between keep the current icon.
        if(rate==0){
            ((TextView)getView().findViewById(R.id.tvProfileName)).setText(AppSettings.getInstance().getProfile());
            mProgress.setInnerImage(R.drawable.icon_stress_g);
        } else if(rate >= 100) {
            mProgress.setInnerImage(R.drawable.icon_stress_on);
        }

        mProgress.setProgress(rate);
    }

    public void putStress(float stress, boolean isLoadData) {
        // The chart gets the value shifted up by 10, while the text shows the unshifted value,
        // rounded.
        int offset = 10;

        // Values above 99.9 show '--' in the text but are still plotted; for example, 42.6 shows
        // '43' and plots 52.6.
        if(stress>99.9){
            ((TextView)getView().findViewById(R.id.tvStressValue)).setText("--");
        } else {
            ((TextView)getView().findViewById(R.id.tvStressValue)).setText(String.format("%d", Math.round(stress)));
        }
        mStressChart.put(offset+stress);
    }

    /**
     * Needs the view, since getView() is used without a check; also drops any pending record from
     * loadRecord.
     */
    public void reset() {
        mSelectedRecord = null;

        mProgress.resetProgress();
        mProgress.setInnerImage(R.drawable.icon_stress_g);

        ((TextView)getView().findViewById(R.id.tvProfileName)).setText(AppSettings.getInstance().getProfile());
        ((TextView)getView().findViewById(R.id.tvLastTime)).setText("");
        ((TextView)getView().findViewById(R.id.tvStressValue)).setText("--");

        mStressChart.reset();
        getView().findViewById(R.id.llStressResult).setVisibility(View.INVISIBLE);
    }

    public void stopChartAnimation(){
        mStressChart.stopChartAnimation();
    }

    public void showResult(DatabaseManager.MeasureRecord record) {
        // A hidden page skips all of this, so neither the panel nor onLoadComplete is reached from
        // here.
        if(!getUserVisibleHint()) return;

        // The stored stress is rounded before it is classified; strLevel is indexed with
        // stressLevel-1, so levels 5 and 6 share one label.
        int stressLevel=Analysis.analysisStress(Math.round(record.stress));

        String[] strLevel = {
                getString(R.string.stress_lv_low), getString(R.string.stress_lv_normal),
                getString(R.string.stress_lv_medium_high), getString(R.string.stress_lv_high),
                getString(R.string.stress_lv_very_high), getString(R.string.stress_lv_very_high)
        };

        String[] comment = null;

        // Levels come in pairs per comment array: 1–2, 3–4 and 5–6.
        switch (stressLevel) {
            case 1:
            case 2:
                comment = getResources().getStringArray(R.array.stressLevel1);
                break;
            case 3:
            case 4:
                comment = getResources().getStringArray(R.array.stressLevel2);
                break;
            case 5:
            case 6:
                comment = getResources().getStringArray(R.array.stressLevel3);
                break;
        }

        // Picks an index from 0 to length-1: with 4 comments, a Math.random() of 0.8 gives 3.
        int random = (int) (Math.random() * comment.length);

        ((MainActivity)getActivity()).updateLastTime((TextView)getView().findViewById(R.id.tvLastTime), record.saveTime);
        TextView tvLevel = (TextView)getView().findViewById(R.id.tvStressLevel);
        tvLevel.setText(strLevel[stressLevel-1]);
        tvLevel.setTextColor(((MainActivity)getActivity()).getStressLevelColor(stressLevel - 1));

        TextView tvComment = (TextView)getView().findViewById(R.id.tvStressComment);
        tvComment.setText(comment[random]);

        final LinearLayout llStressResult = (LinearLayout)getView().findViewById(R.id.llStressResult);
        // The two-second landing animation drives the rest: its start fills the progress ring with
        // MAX_ECG_COUNT and shows the panel, and its end re-enables NFC and signals completion
        // with id 2. Both callbacks check visibility again because the page may be swiped away
        // during the animation.
        YoYo.with(Techniques.Landing)
                .duration(2000)
                .interpolate(new AccelerateDecelerateInterpolator())
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if(getUserVisibleHint()) {
                            setProgress(DataDefine.MAX_ECG_COUNT);
                            llStressResult.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if(getUserVisibleHint()) {
                            ((MainActivity)getActivity()).nfcEnable();
                            if(mFragmentEventHandler != null) mFragmentEventHandler.onLoadComplete(2);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .playOn(llStressResult);
    }

    public void loadRecord(DatabaseManager.MeasureRecord record){
        // Only stored here; it is read by the delayed task in setUserVisibleHint.
        mSelectedRecord = record;
    }

    /**
     * Plots raw samples directly every 5 ms, without the +10 offset or the text update that
     * putStress applies.
     */
    public void DemoChart(final DatabaseManager.StressRecord record) {

        Thread demoThread = new Thread(new Runnable() {
            @Override
            public void run() {
                for (final Float stress : record.raw) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mStressChart.put(stress.floatValue());
                        }
                    });

                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        demoThread.setName("DEMO");
        demoThread.start();
    }
}
