package com.dalnevel.refitcardsenior.subfragments;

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
import com.dalnevel.chart.Entry;
import com.dalnevel.chart.v2.ECGChart;
import com.dalnevel.refitcardsenior.DataDefine;
import com.dalnevel.refitcardsenior.MainActivity;
import com.dalnevel.refitcardsenior.R;
import com.dalnevel.refitcardsenior.SimpleECG;
import com.dalnevel.refitcardsenior.db.DatabaseManager;
import com.dalnevel.refitcardsenior.util.Analysis;
import com.dalnevel.refitcardsenior.util.AppSettings;
import com.dalnevel.refitcardsenior.util.ECGChartFactory;
import com.dalnevel.uitools.BaseFragment;
import com.dalnevel.uitools.CircleProgress;
import com.ixvevio.charting.model.dataSeries.XyDataSeries;
import com.ixvevio.charting.visuals.IxveVioSurface;

import java.util.ArrayList;

/**
 * Heart rate page. While measuring it draws the live ECG strip, the latest corrected beat and the
 * heart rate; afterwards, or when a stored record is loaded, it shows the rate with its level and
 * comment.
 */
public class HeartrateMeasureFragment extends BaseFragment {
    private static final String TAG = HeartrateMeasureFragment.class.getSimpleName();
    private static final String ARG_POSITION = "position";

    private CircleProgress mProgress = null;
    private ECGChart mECGChart = null;
    private SimpleECG mSimpleECG = null;
    private IxveVioSurface mRecordSurface = null;

    /**
     * Set once a result has been put on the page, so updateForCapture knows whether the result
     * panel has anything to show.
     */
    private boolean mHasResult = false;

    /**
     * Static, so the handler from the most recent newInstance call is shared by every instance. It
     * is not kept in the arguments Bundle, so it is not restored with the fragment.
     */
    private static DataDefine.FragmentEvent mFragmentEventHandler = null;
    private DatabaseManager.MeasureRecord mSelectedRecord = null;

    public HeartrateMeasureFragment() {
        // Must match the id passed to onLoadComplete(1) below.
        mFragmentID = 1;
    }

    public static HeartrateMeasureFragment newInstance(int position, DataDefine.FragmentEvent eventHandler) {
        HeartrateMeasureFragment f = new HeartrateMeasureFragment();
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
                R.layout.fragment_heartrate, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The charts and progress view are found here, so putECG, putQRS, reset and setProgress
        // must not run before this. Both ECG inputs use a 0 to 1024 scale.
        mECGChart = (ECGChart) view.findViewById(R.id.ecgchartInHeartrate);
        mECGChart.setAxes(1000, 0, 1024, 0);
        mECGChart.setGrid(10, 5);
        mSimpleECG = (SimpleECG) view.findViewById(R.id.simpleEcgInHeartrate);
        mRecordSurface = (IxveVioSurface) view.findViewById(R.id.ixveVioInHeartrate);
        mProgress = (CircleProgress) view.findViewById(R.id.circleProgress);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The view can be null if the hint arrives before onViewCreated; loading then waits for
        // the next visible call.
        if (isVisibleToUser && getView() != null) {
            reset();
            ((TextView)getView().findViewById(R.id.tvProfileName)).setText(AppSettings.getInstance().getProfile());
            // The delay lets reset() take effect before the replay starts. A record chosen through
            // loadRecord takes priority over the newest one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getView() == null) return;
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
        int selectedIndex = mSelectedRecord.index;
        DatabaseManager.HeartrateRecord heartrateRecord = db.loadHeartrateRecordByMeasurementIndex(selectedIndex);
        // Cleared once used, so the next time the page is shown it falls back to the newest
        // record.
        mSelectedRecord = null;

        // A measurement without its heartrate row comes back empty (measureIndex 0, no rates);
        // its own rate is then shown without the replay.
        int measureIndex = (heartrateRecord.measureIndex > 0) ? heartrateRecord.measureIndex : selectedIndex;
        final DatabaseManager.MeasureRecord record = db.loadRecord(measureIndex);
        ((TextView)getView().findViewById(R.id.tvProfileName)).setText(record.profileName);
        // saveTime stays null when the measurement row itself is missing.
        if(record.saveTime != null) {
            ((MainActivity)getActivity()).updateLastTime((TextView)getView().findViewById(R.id.tvLastTime), record.saveTime);
        }
        new Thread(getUpdateRawDataRunnalbe(heartrateRecord, record)).start();
    }

    private void loadLastInformation() {
        DatabaseManager db = DatabaseManager.getInstance(getActivity());

        int lastIndex = db.getLastRecordIndex("heartrate");
        // loadHeartrateRecord also filters on the graph mode; a newest row saved in another mode
        // comes back empty (measureIndex 0) and is treated like no record.
        DatabaseManager.HeartrateRecord heartrateRecord = null;
        if(lastIndex > 0) {
            heartrateRecord = db.loadHeartrateRecord(lastIndex, AppSettings.getInstance().getGraphMode());
        }

        // No record finishes at once. The other path finishes in showResult's animation end, so
        // both end with nfcEnable and onLoadComplete(1).
        if(heartrateRecord != null && heartrateRecord.measureIndex > 0) {
            final DatabaseManager.MeasureRecord record = db.loadRecord(heartrateRecord.measureIndex);
            ((TextView)getView().findViewById(R.id.tvProfileName)).setText(record.profileName);
            if(record.saveTime != null) {
                ((MainActivity)getActivity()).updateLastTime((TextView)getView().findViewById(R.id.tvLastTime), record.saveTime);
            }
            new Thread(getUpdateRawDataRunnalbe(heartrateRecord, record)).start();
        } else {
            ((TextView)getView().findViewById(R.id.tvHrValue)).setText("--");
            ((MainActivity)getActivity()).nfcEnable();
            if(mFragmentEventHandler != null) mFragmentEventHandler.onLoadComplete(1);
        }
    }

    /**
     * Runs on a worker thread. The stored rates (one per 200 samples) are replayed about 10 ms
     * apart with the progress ring, then showResult is posted last, so it runs after every value
     * has been shown.
     */
    private Runnable getUpdateRawDataRunnalbe(final DatabaseManager.HeartrateRecord heartrateRecord, final DatabaseManager.MeasureRecord record) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                int count = 0;
                for(Integer h : heartrateRecord.raw){
                    final int hr = h;
                    final int progress = ++count * 200;
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getView() == null) return;
                            putHr(hr);
                            setProgress(progress);
                        }
                    });

                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() == null) return;
                        showResult(record);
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

    public void setProgress(int count) {
        // Maps count onto 0 to 100, for example 3000 gives 50 and 6000 gives 100. A zero rate
        // restores the idle heart and the profile name.
        int rate = (int) (((float) count / 6000) * 100);

        if(rate==0){
            ((TextView)getView().findViewById(R.id.tvProfileName)).setText(AppSettings.getInstance().getProfile());
            mProgress.setInnerImage(R.drawable.heart_small_g);
        } else if(rate >= 100) {
            mProgress.setInnerImage(R.drawable.icon_hr_on);
        }

        mProgress.setProgress(rate);
    }

    /**
     * 0 means no rate yet (too few beats detected) and shows "--".
     */
    public void putHr(int hr) {
        TextView tvHr = (TextView)getView().findViewById(R.id.tvHrValue);
        if(hr <= 0) {
            tvHr.setText("--");
        } else {
            tvHr.setText(String.format("%d", hr));
        }
    }

    /**
     * The caller fills only one of the two samples and passes 0 for the other: generatedEcg in
     * graph mode 1 (the drawn template beat), realEcg in modes 2 and 3. Both are on the chart's
     * 0 to 1024 scale. A peak makes the heart rate text beat once.
     */
    public void putECG(float realEcg, float generatedEcg, boolean isPeak) {
        float ecg = (generatedEcg != 0) ? generatedEcg : realEcg;
        mECGChart.put(ecg);

        if(isPeak) {
            YoYo.with(Techniques.Pulse)
                    .duration(300)
                    .playOn(getView().findViewById(R.id.tvHrValue));
        }
    }

    /**
     * One corrected beat for the single-beat view; SimpleECG joins it with the previous one.
     */
    public void putQRS(Float[] wave) {
        if(wave == null || wave.length < 1) return;
        mSimpleECG.putQRS(wave);
    }

    public void reset() {
        mSelectedRecord = null;
        mHasResult = false;

        mProgress.resetProgress();
        mProgress.setInnerImage(R.drawable.heart_small_g);

        ((TextView)getView().findViewById(R.id.tvProfileName)).setText(AppSettings.getInstance().getProfile());
        ((TextView)getView().findViewById(R.id.tvLastTime)).setText("");
        ((TextView)getView().findViewById(R.id.tvHrValue)).setText("--");

        mECGChart.reset();
        mSimpleECG.reset();
        mRecordSurface.setVisibility(View.GONE);
        mECGChart.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the result panel's layout space, so showing it later does not move the
        // charts.
        getView().findViewById(R.id.llHrResult).setVisibility(View.INVISIBLE);
    }

    /**
     * Uses the record as passed. After a live run MainActivity has saved it just before.
     */
    public void showResult(DatabaseManager.MeasureRecord record) {
        // Skipped when the page is not visible, because the replay thread may finish after the
        // user has moved to another page.
        if(!getUserVisibleHint()) return;

        if(record.saveTime != null) {
            ((MainActivity)getActivity()).updateLastTime((TextView)getView().findViewById(R.id.tvLastTime), record.saveTime);
        }
        showRecordedEcg(record);

        // A run that never produced a rate has no result to show.
        if(record.hr <= 0) {
            putHr(0);
            ((MainActivity)getActivity()).nfcEnable();
            if(mFragmentEventHandler != null) mFragmentEventHandler.onLoadComplete(1);
            return;
        }

        // hrLevel is 1 to 5 and indexes strLevel at hrLevel - 1. The colour table is indexed by
        // the level itself, as in the record list, so high and very high are red.
        int hrLevel = Analysis.analysisHR(record.hr);

        String[] strLevel = {
                getString(R.string.heartrate_lv_very_low), getString(R.string.heartrate_lv_low),
                getString(R.string.heartrate_lv_normal), getString(R.string.heartrate_lv_high),
                getString(R.string.heartrate_lv_very_high)
        };

        putHr(record.hr);
        TextView tvLevel = (TextView)getView().findViewById(R.id.tvHrLevel);
        tvLevel.setText(strLevel[hrLevel - 1]);
        tvLevel.setTextColor(((MainActivity)getActivity()).getHrLevelColor(hrLevel));

        TextView tvComment = (TextView)getView().findViewById(R.id.tvHrComment);
        tvComment.setText(Analysis.getHRComment(getActivity(), record.hr));
        mHasResult = true;

        final LinearLayout llHrResult = (LinearLayout)getView().findViewById(R.id.llHrResult);
        YoYo.with(Techniques.Landing)
                .duration(2000)
                .interpolate(new AccelerateDecelerateInterpolator())
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Visibility is checked again because the animation runs for 2 s and the
                        // page may change meanwhile.
                        if(getUserVisibleHint()) {
                            setProgress(DataDefine.MAX_ECG_COUNT);
                            llHrResult.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if(getUserVisibleHint()) {
                            ((MainActivity)getActivity()).nfcEnable();
                            if(mFragmentEventHandler != null) mFragmentEventHandler.onLoadComplete(1);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .playOn(llHrResult);
    }

    /**
     * Shows the stored ECG of a record (record.raw, 6000 Entries at 200 Hz; Entry code 1 marks a
     * peak in graph modes 2 and 3).
     */
    private void showRecordedEcg(DatabaseManager.MeasureRecord record) {
        if(record.raw == null || record.raw.isEmpty()) return;

        // After a live run the list is still the activity's buffer, so it is copied first. The
        // chart values (0 to 1024) are drawn on the 0 to 2.5 grid of the chart.
        ArrayList<Entry> raw = new ArrayList<Entry>(record.raw);
        XyDataSeries<Double, Double> ecg = new XyDataSeries<Double, Double>(Double.class, Double.class);
        XyDataSeries<Double, Double> beats = new XyDataSeries<Double, Double>(Double.class, Double.class);
        for(int i = 0; i < raw.size(); i++) {
            double x = i / 200d;
            double y = raw.get(i).y * 2.5 / 1024;
            ecg.append(x, y);
            if(raw.get(i).code == 1) beats.append(x, y);
        }

        // initChartMode rebuilds axes and modifiers; the series of an earlier record go here.
        mRecordSurface.getRenderableSeries().clear();
        ECGChartFactory.initChartMode(getActivity(), mRecordSurface);
        ECGChartFactory.addFastLineSeries(mRecordSurface, ecg);
        ECGChartFactory.addScatterSeries(mRecordSurface, beats);
        mRecordSurface.getChartModifiers().add(new ECGChartFactory.NotifyPinchZoomModifier(mRecordSurface));
        mRecordSurface.getChartModifiers().add(new ECGChartFactory.NotifyZoomExtentsModifier(mRecordSurface));

        mECGChart.setVisibility(View.GONE);
        mRecordSurface.setVisibility(View.VISIBLE);
    }

    /**
     * Called shortly before the screen is captured for sharing. The charts draw themselves only
     * on invalidate, so they are redrawn now, and a result already on the page is made fully
     * visible in case its animation has not finished.
     */
    public void updateForCapture() {
        if(getView() == null) return;

        mECGChart.invalidate();
        mSimpleECG.invalidate();

        if(mHasResult) {
            View llHrResult = getView().findViewById(R.id.llHrResult);
            llHrResult.setVisibility(View.VISIBLE);
            llHrResult.setAlpha(1f);
            llHrResult.setScaleX(1f);
            llHrResult.setScaleY(1f);
        }
    }

    public void loadRecord(DatabaseManager.MeasureRecord record){
        mSelectedRecord = record;
    }
}
