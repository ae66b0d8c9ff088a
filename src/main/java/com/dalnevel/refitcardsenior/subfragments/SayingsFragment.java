/*
 * Shows a daily saying for a measurement: while a session runs it plots incoming ECG samples and
 * types the chosen saying out one character at a time on a background thread, and otherwise it
 * shows the stored result with a ring filled to the share of sayings already collected. When the
 * page becomes visible, setUserVisibleHint resets the views and, half a second later, loads either
 * the record handed in through loadRecord or the latest stored sayings record. The chart and the
 * result panel share one area and are swapped with slide-and-fade animations. The text for the
 * typing thread is held in mLastSayings and is written on the UI thread while the worker reads it;
 * mWordShowThread and isSayingsRunning are how the worker is told to stop.
 */
package com.dalnevel.refitcardsenior.subfragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.sefford.circularprogressdrawable.CircularProgressDrawable;
import com.dalnevel.chart.v2.ECGChart;
import com.dalnevel.refitcardsenior.DataDefine;
import com.dalnevel.refitcardsenior.MainActivity;
import com.dalnevel.refitcardsenior.R;
import com.dalnevel.refitcardsenior.db.DatabaseManager;
import com.dalnevel.refitcardsenior.util.AppSettings;
import com.dalnevel.uitools.BaseFragment;
import com.dalnevel.uitools.CircleProgress;

import java.util.StringTokenizer;

import me.grantland.widget.AutofitTextView;

public class SayingsFragment extends BaseFragment {
	private static final String TAG = SayingsFragment.class.getSimpleName();

    private static final String ARG_POSITION = "position";
    /**
     * Static, so the handler from the most recent newInstance call serves every instance; it is
     * told when loading ends, with the ID 5 that the constructor also stores in mFragmentID.
     */
    private static DataDefine.FragmentEvent mFragmentEventHandler = null;

    private CircleProgress mProgress = null;

    /**
     * Full text of the current saying in the form "quote-author"; the typing thread reads it on
     * every step, and the load and result methods overwrite it.
     */
    private String mLastSayings = "";
    /**
     * Cleared by stopSayings and startSayings; the typing thread checks it before each character
     * and exits once it is false.
     */
    private boolean isSayingsRunning = false;
    /**
     * Volatile so a running worker sees at once when startSayings puts a new thread here; a worker
     * that is no longer the one stored returns at its next check.
     */
    private volatile Thread mWordShowThread = null;

    /**
     * Set by loadRecord; when present the next visibility shows this record instead of the latest,
     * and loadSelectedInformation clears it after one use.
     */
    private DatabaseManager.MeasureRecord mSelectedRecord = null;


    /**
     * Types mLastSayings out over about 32 seconds, sending the growing prefix to the quote view
     * and, from the first '-' onward, to the author view.
     */
    public class WordShowThread extends Thread {
        private int delayTime = 0;
        private boolean isAuthor = false;
        @Override
        public void run() {
            // Integer milliseconds per character so the whole text takes about 32000 ms; e.g. 80
            // characters gives 32000/80 = 400 ms each. An empty saying would divide by zero here.
            delayTime = 32000/mLastSayings.length();
            String sayings = "";
            String author = "";
            // The length is read again on every pass, so if generateSayingsViews swaps the text
            // mid-run this loop carries on at index i in the new string.
            for (int i = 0; i < mLastSayings.length(); ++i) {
                if (isSayingsRunning == false || mWordShowThread != this) {
                    return;
                }
                final Activity activity = getActivity();
                // Stops once the fragment is detached, since there is then no activity to post UI
                // work to.
                if (activity == null) {
                    return;
                }
                char word = mLastSayings.charAt(i);
                // The '-' itself goes to the author text, so the author view ends up reading like
                // "- Name"; once set, isAuthor stays true for the rest of the string.
                if (word == '-') {
                    isAuthor = true;
                }
                if (isAuthor == true) {
                    author += word;
                    // Copied into a final local because the Runnable runs later on the UI thread
                    // while this thread keeps adding to author.
                    final String updateStr = author;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The view may be gone by the time the posted update runs, so a null
                            // view drops the update.
                            if (getView() == null) {
                                return;
                            }
                            ((TextView)getView().findViewById(R.id.tvAuthor)).setText(updateStr);
                        }
                    });
                } else {
                    sayings += word;
                    final String updateStr = sayings;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getView() == null) {
                                return;
                            }
                            ((TextView)getView().findViewById(R.id.tvCurrentSayings)).setText(updateStr);
                        }
                    });
                }
                // An interrupt only shortens this one pause; the loop goes on to the next
                // character.
                try {
                    Thread.sleep(delayTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public SayingsFragment() {
        mFragmentID = 5;
    }

    /**
     * Passes the page position through the arguments bundle and stores the event handler in the
     * static field that all instances share.
     */
    public static SayingsFragment newInstance(int position, DataDefine.FragmentEvent eventHandler) {
    	SayingsFragment f = new SayingsFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);

        mFragmentEventHandler = eventHandler;

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sayings, container, false);

        return rootView;
    }

    @Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		((AutofitTextView)getView().findViewById(R.id.tvCurrentSayings)).setMaxLines(4);
		((AutofitTextView)getView().findViewById(R.id.tvCurrentSayings)).setMinTextSize(15);
        ((ECGChart)view.findViewById(R.id.ecgchartInSaying)).setAxes(1000, 0, 1024, 0);
        ((ECGChart)view.findViewById(R.id.ecgchartInSaying)).setGrid(10, 5);
        mProgress = (CircleProgress)view.findViewById(R.id.circleProgress);
    }

    /**
     * On becoming visible: resets the views at once, then after 500 ms loads either the record set
     * through loadRecord or the latest stored one. The delayed task checks view and activity again
     * because the page may have been left in between.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser && getView() != null) {
            reset();
            ((TextView)getView().findViewById(R.id.tvProfileName)).setText(AppSettings.getInstance().getProfile());
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getView() == null || getActivity() == null) {
                        return;
                    }
                    if (mSelectedRecord == null) {
                        loadLastInformation();
                    } else {
                        loadSelectedInformation();
                    }
                }
            }, 500);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Shows the result for the record handed to loadRecord. showResult runs first and writes the
     * latest record's time and saying; the lines after it overwrite tvLastTime and mLastSayings
     * with this record's values, so that order must stay.
     */
    private void loadSelectedInformation() {
        //load information from db
        DatabaseManager db = DatabaseManager.getInstance(getActivity());
        DatabaseManager.SayingsRecord sayingsRecord = db.loadSayingsRecordByMeasurementIndex(mSelectedRecord.index);
        // Cleared after one use so the next time the page is shown it falls back to the latest
        // record.
        mSelectedRecord = null;

        DatabaseManager.MeasureRecord record = db.loadRecord(sayingsRecord.measureIndex);
        showResult();
        ((TextView)getView().findViewById(R.id.tvProfileName)).setText(record.profileName);
        ((MainActivity)getActivity()).updateLastTime((TextView)getView().findViewById(R.id.tvLastTime), record.saveTime);
        //convert sayings index to string
        String[] sayings = getResources().getStringArray(R.array.sayings);
        mLastSayings = sayings[sayingsRecord.sayingsId];
        // Each entry of R.array.sayings must hold at least two non-empty pieces split by '-'; with
        // fewer, the second nextToken throws NoSuchElementException.
        StringTokenizer strtoken = new StringTokenizer(mLastSayings, "-");
        String says = strtoken.nextToken();
        String author = "- " + strtoken.nextToken();

        ((TextView)getView().findViewById(R.id.tvCurrentSayings)).setText(says);
        ((TextView)getView().findViewById(R.id.tvAuthor)).setText(author);

        showResultLayout(true);
    }

	/**
	 * Shows the newest stored saying if any exists; otherwise shows an empty state with the ring
	 * at 0, enables NFC and reports loading complete itself, because showResultLayout(false) only
	 * does so after its animation ends.
	 */
	private void loadLastInformation() {
        //load information from db
        DatabaseManager db = DatabaseManager.getInstance(getActivity());
        int lastIndex = db.getLastRecordIndex("sayings");
        // An index of 0 or less is taken to mean nothing has been stored yet.
        if (lastIndex > 0) {
            DatabaseManager.SayingsRecord sayingsRecord = db.loadSayingsRecord(lastIndex);

            DatabaseManager.MeasureRecord record = db.loadRecord(sayingsRecord.measureIndex);
            ((TextView)getView().findViewById(R.id.tvProfileName)).setText(record.profileName);
            ((MainActivity)getActivity()).updateLastTime((TextView)getView().findViewById(R.id.tvLastTime), record.saveTime);
            //convert sayings index to string
            String[] sayings = getResources().getStringArray(R.array.sayings);
            mLastSayings = sayings[sayingsRecord.sayingsId];
            StringTokenizer strtoken = new StringTokenizer(mLastSayings, "-");
            String says = strtoken.nextToken();
            String author = "- " + strtoken.nextToken();

            ((TextView)getView().findViewById(R.id.tvCurrentSayings)).setText(says);
            ((TextView)getView().findViewById(R.id.tvAuthor)).setText(author);

            showResult();
            showResultLayout(true);
        } else {
            ((MainActivity)getActivity()).nfcEnable();
            if (mFragmentEventHandler != null) {
                mFragmentEventHandler.onLoadComplete(5);
            }

            CircularProgressDrawable drawable = new CircularProgressDrawable.Builder()
                    .setRingWidth(5)
                    .setOutlineColor(getResources().getColor(R.color.text_ment))
                    .setRingColor(getResources().getColor(R.color.theme_red))
                    .setCenterColor(getResources().getColor(R.color.transparent))
                    .setInnerCircleScale(1.0f)
                    .create();

            ((ImageView)getView().findViewById(R.id.ivProgress)).setImageDrawable(drawable);
            prepareStyle2Animation(drawable, 0, (TextView)getView().findViewById(R.id.tvProgress), true).start();
            ((AutofitTextView)getView().findViewById(R.id.tvRemainSayings)).setMaxLines(2);
            ((AutofitTextView)getView().findViewById(R.id.tvRemainSayings)).setMinTextSize(15);
            // Remaining count used for the empty state; showResult computes it from the real array
            // length instead.
            int maxCount = 331;
            String ment = (String.format(getResources().getConfiguration().locale,"%s %d %s\n%s %d %s",
                    getString(R.string.sayings_rate_1), 0, getString(R.string.sayings_rate_2),
                    getString(R.string.sayings_rate_3), maxCount, getString(R.string.sayings_rate_4)));
            ((TextView)getView().findViewById(R.id.tvRemainSayings)).setText(ment);

            showResultLayout(false);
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

    /**
     * Picks the saying by array index and starts a typing thread only if none is running; if one
     * is, just the text is swapped and that thread types on from its current position.
     */
    public void generateSayingsViews(int sayingsIndex) {
        String[] sayings = getResources().getStringArray(R.array.sayings);
        mLastSayings = sayings[sayingsIndex];

        if (isSayingsRunning == false) {
            isSayingsRunning = true;
            Thread thread = new WordShowThread();
            mWordShowThread = thread;
            thread.start();
        }
    }

    /**
     * Adds one ECG sample to the chart set up in onViewCreated; it needs the view, so call it only
     * while the fragment's view exists.
     */
    public void putECG(float ecg) {
        ((ECGChart)getView().findViewById(R.id.ecgchartInSaying)).put(ecg);
    }

    /**
     * Starts a new session: clears the ring, chart and text, slides the chart in, then clears the
     * flag before generateSayingsViews so a new thread is always started, and the old one exits
     * when it sees it has been replaced.
     */
    public void startSayings(int sayingsIndex) {
        ((TextView)getView().findViewById(R.id.tvProfileName)).setText(AppSettings.getInstance().getProfile());
        mProgress.resetProgress();
        mProgress.setInnerImage(R.drawable.icon_wise_remark_g);
        ((ECGChart)getView().findViewById(R.id.ecgchartInSaying)).reset();
        showEcgChart();
        ((TextView)getView().findViewById(R.id.tvCurrentSayings)).setText("");
        ((TextView)getView().findViewById(R.id.tvAuthor)).setText("");

        isSayingsRunning = false;
        generateSayingsViews(sayingsIndex);
    }

    public void stopSayings() {
        isSayingsRunning = false;
    }

    /**
     * Puts the page back to its empty state: ring and percentage animate to 0, the text shows 0
     * collected and 331 remaining, the time is cleared, and the result panel is hidden at once
     * without animation.
     */
    public void reset() {
        mProgress.resetProgress();
        mProgress.setInnerImage(R.drawable.icon_wise_remark_g);
        ((TextView)getView().findViewById(R.id.tvProfileName)).setText(AppSettings.getInstance().getProfile());
        ((ImageView)getView().findViewById(R.id.ivProgress)).setImageResource(0);
        View resultView = getView().findViewById(R.id.ResultLayout);

        CircularProgressDrawable drawable = new CircularProgressDrawable.Builder()
                .setRingWidth(5)
                .setOutlineColor(getResources().getColor(R.color.text_ment))
                .setRingColor(getResources().getColor(R.color.theme_red))
                .setCenterColor(getResources().getColor(R.color.transparent))
                .setInnerCircleScale(1.0f)
                .create();

        ((ImageView)getView().findViewById(R.id.ivProgress)).setImageDrawable(drawable);
        prepareStyle2Animation(drawable, 0,
                (TextView)getView().findViewById(R.id.tvProgress), true).start();
        ((AutofitTextView) getView().findViewById(R.id.tvRemainSayings)).setMaxLines(2);
        ((AutofitTextView)getView().findViewById(R.id.tvRemainSayings)).setMinTextSize(15);
        int maxCount = 331;
        String ment = (String.format(getResources().getConfiguration().locale, "%s %d %s\n%s %d %s",
                getString(R.string.sayings_rate_1), 0, getString(R.string.sayings_rate_2),
                getString(R.string.sayings_rate_3), maxCount, getString(R.string.sayings_rate_4)));
        ((TextView)getView().findViewById(R.id.tvLastTime)).setText("");
        ((TextView)getView().findViewById(R.id.tvRemainSayings)).setText(ment);

        resultView.setVisibility(View.INVISIBLE);
    }

    /**
     * Fills the result panel from the latest sayings record and the total collected count; it does
     * nothing while the page is not the visible one.
     */
    public void showResult() {
        if (getUserVisibleHint() == false) {
            return;
        }
        DatabaseManager db = DatabaseManager.getInstance(getActivity());
        int lastIndex = db.getLastRecordIndex("sayings");
        DatabaseManager.SayingsRecord sayingsRecord = db.loadSayingsRecord(lastIndex);
        DatabaseManager.MeasureRecord record = db.loadRecord(sayingsRecord.measureIndex);

        String[] sayings = getResources().getStringArray(R.array.sayings);
        mLastSayings = sayings[sayingsRecord.sayingsId];

        ((MainActivity)getActivity()).updateLastTime((TextView)getView().findViewById(R.id.tvLastTime), record.saveTime);

        int maxCount = sayings.length;
        int completeCount = db.totalSayingsCount();
        // Share of the array already collected, truncated; e.g. 10 of 331 gives 3.02 and becomes
        // 3, while 1 of 331 gives 0.30, becomes 0 and is raised to 1 below, so a stored result
        // never reads 0%.
        int completeRate = (int)(((float)completeCount/(float)maxCount)*100f);
        if (completeRate < 1) {
            completeRate = 1;
        }

        CircularProgressDrawable drawable = new CircularProgressDrawable.Builder()
                .setRingWidth(5)
                .setOutlineColor(getResources().getColor(R.color.text_ment))
                .setRingColor(getResources().getColor(R.color.theme_red))
                .setCenterColor(getResources().getColor(R.color.transparent))
                .setInnerCircleScale(1.0f)
                .create();

        ((ImageView)getView().findViewById(R.id.ivProgress)).setImageDrawable(drawable);
        prepareStyle2Animation(drawable, completeRate,
                (TextView)getView().findViewById(R.id.tvProgress), false).start();
        ((AutofitTextView)getView().findViewById(R.id.tvRemainSayings)).setMaxLines(2);
        ((AutofitTextView)getView().findViewById(R.id.tvRemainSayings)).setMinTextSize(15);

        // The second number is what is left to collect, e.g. 331 - 10 = 321.
        String ment = (String.format(getResources().getConfiguration().locale, "%s %d %s\n%s %d %s",
                getString(R.string.sayings_rate_1), completeRate, getString(R.string.sayings_rate_2),
                getString(R.string.sayings_rate_3), maxCount - completeCount, getString(R.string.sayings_rate_4)));
        ((TextView)getView().findViewById(R.id.tvRemainSayings)).setText(ment);
    }

    /**
     * Builds, without starting, an 1800 ms animation that fills the drawable's "progress" from 0
     * to rate/100 through its reflective setter; the percentage text is only written when the
     * animation ends. The caller must call start().
     */
    private Animator prepareStyle2Animation(CircularProgressDrawable drawable, final int rate, final TextView rateTv, final boolean isStartZero) {
        AnimatorSet animation = new AnimatorSet();
        ObjectAnimator progressAnimation = ObjectAnimator.ofFloat(drawable,"progress",0,rate / 100f);
        progressAnimation.setDuration(1800);
        progressAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator colorAnimator = ObjectAnimator.ofInt(drawable, "ringColor", getResources().getColor(R.color.theme_red), getResources().getColor(R.color.theme_red));
        colorAnimator.setEvaluator(new ArgbEvaluator());
        colorAnimator.setDuration(1800);

        animation.playTogether(progressAnimation, colorAnimator);
        animation.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isStartZero) {
                    rateTv.setText(String.format("%d", rate));
                } else {
                    // With isStartZero false the shown number is kept at least 1, matching the
                    // floor that showResult applies.
                    if( rate < 1 ) {
                        rateTv.setText(String.format("%d", 1));
                    } else {
                        rateTv.setText(String.format("%d", rate));
                    }
                }
            }

        });
        return animation;
    }

    /**
     * Slides the result panel out to the left, hides it, then slides the ECG chart in from the
     * right, making the chart visible as its slide-in starts so it is not shown early.
     */
    public void showEcgChart() {
        final View visibleView = (View) getView().findViewById(R.id.ecgchartInSaying);
        final View invisibleView = (View) getView().findViewById(R.id.ResultLayout);
        YoYo.with(Techniques.FadeOutLeft).duration(1000).
                interpolate(new AccelerateDecelerateInterpolator()).
                withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator arg0) {}

                    @Override
                    public void onAnimationRepeat(Animator arg0) {}

                    @Override
                    public void onAnimationEnd(Animator arg0) {
                        invisibleView.setVisibility(View.INVISIBLE);
                        YoYo.with(Techniques.FadeInRight).duration(1000).
                                interpolate(new AccelerateDecelerateInterpolator()).
                                withListener(new Animator.AnimatorListener(){
                                    @Override
                                    public void onAnimationStart(Animator arg0) {
                                        visibleView.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator arg0) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator arg0) {
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator arg0) {
                                    }}).playOn(visibleView);

                    }

                    @Override
                    public void onAnimationCancel(Animator arg0) {}}).playOn(invisibleView);
    }

    /**
     * Reverse of showEcgChart: slides the chart out, hides it, then slides the result panel in.
     * With isLoadData the small progress circle is filled to DataDefine.MAX_ECG_COUNT; when the
     * slide-in ends, NFC is enabled and the handler told loading is complete.
     */
    public void showResultLayout(final boolean isLoadData) {
        final View resultView = (View) getView().findViewById(R.id.ResultLayout);
        final View invisibleView = (View) getView().findViewById(R.id.ecgchartInSaying);
        YoYo.with(Techniques.FadeOutRight).duration(1000).
                interpolate(new AccelerateDecelerateInterpolator()).
                withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator arg0) {}

                    @Override
                    public void onAnimationRepeat(Animator arg0) {}

                    @Override
                    public void onAnimationEnd(Animator arg0) {
                        invisibleView.setVisibility(View.INVISIBLE);
                        YoYo.with(Techniques.FadeInLeft).duration(1000).
                                interpolate(new AccelerateDecelerateInterpolator()).
                                withListener(new Animator.AnimatorListener(){
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        // Both callbacks check visibility again because the user
                                        // may have paged away during the two one-second
                                        // animations.
                                        if (getUserVisibleHint() == false) {
                                            return;
                                        }
                                        if (isLoadData) {
                                            setProgress(DataDefine.MAX_ECG_COUNT);
                                        }
                                        resultView.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {}

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        if (getUserVisibleHint() == false) {
                                            return;
                                        }
                                        ((MainActivity)getActivity()).nfcEnable();
                                        if (mFragmentEventHandler != null) {
                                            mFragmentEventHandler.onLoadComplete(5);
                                        }
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {}
                                }).playOn(resultView);
                    }

                    @Override
                    public void onAnimationCancel(Animator arg0) {}
                }).playOn(invisibleView);
    }

    /**
     * Converts a sample count to a truncated percentage of 6000, e.g. 3000 gives 50 and 59 gives
     * 0; the icon switches to the "off" image at 0 and the "on" image at 100 or more and is left
     * as it is in between.
     */
    public void setProgress(int count) {
        int rate = (int)(((float)(count) / (float)(6000)) * (float)100);
        if (rate == 0) {
            mProgress.setInnerImage(R.drawable.icon_wise_remark_g);
        } else if (rate >= 100) {
            mProgress.setInnerImage(R.drawable.icon_wise_remark_on);
        }
        mProgress.setProgress(rate);
    }

    /**
     * Only stores the record; it is shown the next time setUserVisibleHint(true) runs.
     */
    public void loadRecord(DatabaseManager.MeasureRecord record) {
        mSelectedRecord = record;
    }
}
