/*
 * Displays either the latest stored color result or a chosen one for the current profile, fading
 * out a measuring banner and landing a result panel with the swatch, the color name and its
 * localized meaning. When the page becomes visible, setUserVisibleHint resets the view and, 500 ms
 * later, loads the record handed in through loadRecord or else the newest stored color record.
 * Both paths end in showColorResult, which chains the fade-out into showResultLayout and then
 * re-enables NFC and reports load completion with id 3. startColorMeasure and stopColorMeasure
 * drive the breathing guide, and setProgress maps a sample count onto the circular progress.
 */
package com.dalnevel.refitcardsenior.subfragments;

import android.graphics.Color;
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
import com.sefford.circularprogressdrawable.CircularProgressDrawable;
import com.dalnevel.algorithm.CalcMindColor;
import com.dalnevel.algorithm.MindColor;
import com.dalnevel.refitcardsenior.DataDefine;
import com.dalnevel.refitcardsenior.MainActivity;
import com.dalnevel.refitcardsenior.R;
import com.dalnevel.refitcardsenior.db.DatabaseManager;
import com.dalnevel.refitcardsenior.util.AppSettings;
import com.dalnevel.uitools.BaseFragment;
import com.dalnevel.uitools.CircleProgress;
import com.dalnevel.uitools.RelaxView;
import com.dalnevel.uitools.SAnimation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ColorFragment extends BaseFragment {
    private static final String TAG = ColorFragment.class.getSimpleName();

    private static final String ARG_POSITION = "position";
    private CircleProgress mProgress = null;
    /**
     * Static, so it is shared by every instance; each newInstance call replaces it, and the most
     * recently supplied handler receives every onLoadComplete(3).
     */
    private static DataDefine.FragmentEvent mFragmentEventHandler = null;
    /**
     * Because reset clears this before the 500 ms delay starts, a record set through loadRecord is
     * used only if it arrives after the page becomes visible and before the delayed load runs.
     */
    private DatabaseManager.MeasureRecord mSelectedRecord = null;

    public ColorFragment() {
        mFragmentID = 3; // ColorFragment
    }

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static ColorFragment newInstance(int position, DataDefine.FragmentEvent eventHandler) {
        ColorFragment f = new ColorFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        // The handler goes into the static field, not the arguments bundle, so it is not restored
        // along with the arguments.
        mFragmentEventHandler = eventHandler;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_color, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // reset and setProgress use this field, so both need the view to have been created first.
        mProgress = (CircleProgress) view.findViewById(R.id.circleProgress);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            // Visibility can be reported before the view exists; in that case nothing is loaded
            // here.
            if (getView() != null) {
                reset();
                ((TextView) getView().findViewById(R.id.tvProfileName)).setText(AppSettings.getInstance().getProfile());
                // The fragment may be detached during the 500 ms wait, so the runnable checks for
                // a view and activity before touching the database or the UI.
                new Handler().postDelayed(new Runnable() {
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
        }
        super.setUserVisibleHint(isVisibleToUser);

    }

    /**
     * Looks up the color record by the chosen measurement's index, then reloads that measurement
     * to show its profile name and save time.
     */
    private void loadSelectedInformation() {
        DatabaseManager db = DatabaseManager.getInstance(getActivity());
        DatabaseManager.ColorRecord colorRecord = db.loadColorRecordByMeasurementIndex(mSelectedRecord.index);
        // Clearing the selection here means a chosen record is shown only once; the next time the
        // page becomes visible, the newest record is loaded.
        mSelectedRecord = null;

        DatabaseManager.MeasureRecord record = db.loadRecord(colorRecord.measureIndex);
        ((TextView) getView().findViewById(R.id.tvProfileName)).setText(record.profileName);
        ((MainActivity)getActivity()).updateLastTime((TextView) getView().findViewById(R.id.tvLastTime), record.saveTime);
        showColorResult(colorRecord.color, record);
    }

    private void loadLastInformation() {
        DatabaseManager db = DatabaseManager.getInstance(getActivity());
        int lastIndex = db.getLastRecordIndex("color");

        // An index above 0 means at least one color record is stored.
        if (lastIndex > 0) {
            DatabaseManager.ColorRecord colorRecord = db.loadColorRecord(lastIndex);
            DatabaseManager.MeasureRecord record = db.loadRecord(colorRecord.measureIndex);
            ((TextView) getView().findViewById(R.id.tvProfileName)).setText(record.profileName);
            ((MainActivity)getActivity()).updateLastTime((TextView) getView().findViewById(R.id.tvLastTime), record.saveTime);
            showColorResult(colorRecord.color, record);
        } else {
            ((MainActivity)getActivity()).nfcEnable();
            if (mFragmentEventHandler != null) {
                mFragmentEventHandler.onLoadComplete(3);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        ((RelaxView) getView().findViewById(R.id.relaxView)).stopGuidedBreathingAnimation();
    }

    /**
     * Does nothing unless the page is visible. It looks up the RGB value and meaning for the name,
     * fills the result panel, then fades out the measuring banner over 1000 ms before the panel is
     * shown.
     */
    public void showColorResult(String colorName, DatabaseManager.MeasureRecord record) {
        if (getUserVisibleHint()) {
            ((MainActivity)getActivity()).updateLastTime((TextView) getView().findViewById(R.id.tvLastTime), record.saveTime);

            ColorMeansResources colorResource = new ColorFragment.ColorMeansResources();
            int color = colorResource.getColor(colorName);

            TextView tvResultColor = (TextView) getView().findViewById(R.id.tvResultColor);
            tvResultColor.setText(colorName);
            // getColor returns -1 for a name not in the table; the text falls back to black, but
            // the swatch still gets -1, which as an ARGB int is opaque white.
            if (color == -1) {
                tvResultColor.setTextColor(Color.BLACK);
            } else {
                tvResultColor.setTextColor(color);
            }

            CircularProgressDrawable drawable = new CircularProgressDrawable.Builder()
                    .setRingWidth(5)
                    .setOutlineColor(getResources().getColor(android.R.color.darker_gray))
                    .setRingColor(getResources().getColor(android.R.color.holo_green_light))
                    .setCenterColor(color)
                    .setInnerCircleScale(1.0f)
                    .create();
            ((ImageView) getView().findViewById(R.id.ivColor)).setImageDrawable(drawable);

            ((TextView) getView().findViewById(R.id.tvColorWordTitle)).setText(getString(R.string.color_is));
            String colorWords;
            // In a Korean locale the meaning is followed by the color_means suffix string; in any
            // other locale only the meaning is shown.
            if (getResources().getConfiguration().locale.getCountry().equals(Locale.KOREA.getCountry())) {
                colorWords = String.format("%s%s", colorResource.getColorMean(colorName).symbol, getString(R.string.color_means));
            } else {
                colorWords = String.format("%s", colorResource.getColorMean(colorName).symbol);
            }
            ((TextView) getView().findViewById(R.id.tvColorWord)).setText(colorWords);

            ((TextView) getView().findViewById(R.id.tvColorMentTitle)).setText(getString(R.string.color_message));
            ((TextView) getView().findViewById(R.id.tvColorMent)).setText(colorResource.getColorMean(colorName).means);

            final View invisibleView = getView().findViewById(R.id.MeasureLayout);
            YoYo.with(Techniques.FadeOut)
                    .duration(1000)
                    .interpolate(new AccelerateDecelerateInterpolator())
                    .withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // If the page was hidden before the fade ended, none of this runs, so
                            // this path neither re-enables NFC nor reports completion.
                            if (getUserVisibleHint()) {
                                invisibleView.setVisibility(View.INVISIBLE);
                                showResultLayout();
                                ((MainActivity)getActivity()).nfcEnable();
                                if (mFragmentEventHandler != null) {
                                    mFragmentEventHandler.onLoadComplete(3);

                                }
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }
                    })
                    .playOn(invisibleView);
        }
    }

    /**
     * Plays the landing animation on the result panel over 1500 ms. The panel becomes visible and
     * the progress ring fills when the animation starts, not when it ends.
     */
    private void showResultLayout() {
        final View visibleView = getView().findViewById(R.id.ResultLayout);
        YoYo.with(Techniques.Landing)
                .duration(1500)
                .interpolate(new AccelerateDecelerateInterpolator())
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        if (getUserVisibleHint()) {
                            // Passing MAX_ECG_COUNT through setProgress sets the ring to the
                            // full-count rate and chooses the matching inner icon.
                            setProgress(DataDefine.MAX_ECG_COUNT);
                            visibleView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                })
                .playOn(visibleView);
    }

    /**
     * Puts the page back into its measuring state: clears any chosen record, empties the progress
     * ring with the grey icon, blanks the save time, hides the result panel and fades the banner
     * in over 1000 ms. It needs the view to exist.
     */
    public void reset() {
        mSelectedRecord = null;
        mProgress.resetProgress();
        mProgress.setInnerImage(R.drawable.icon_color_g);
        ((TextView) getView().findViewById(R.id.tvProfileName)).setText(AppSettings.getInstance().getProfile());
        ((TextView) getView().findViewById(R.id.tvLastTime)).setText("");    // 측정 저장일시
        getView().findViewById(R.id.ResultLayout).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.MeasureLayout).setVisibility(View.VISIBLE);       // 측정 배너 보이기

        SAnimation animation = SAnimation.getInstance();
        animation.yoyoAnimationSet(Techniques.FadeIn, getView().findViewById(R.id.MeasureLayout), 1000);
    }

    /**
     * Shows the current profile name and starts the breathing guide while a measurement is
     * running.
     */
    public void startColorMeasure() {
        ((TextView) getView().findViewById(R.id.tvProfileName)).setText(AppSettings.getInstance().getProfile());
        ((RelaxView) getView().findViewById(R.id.relaxView)).startGuidedBreathingAnimation();
    }

    public void stopColorMeasure() {
        ((RelaxView) getView().findViewById(R.id.relaxView)).stopGuidedBreathingAnimation();
    }

    public void putECG(float data) {
        return;
    }

    public void setProgress(int count) {
        // The rate is a truncated percentage of 6000 samples. For example, 3000 gives 50, 59 gives
        // 0 (grey icon) and 6000 gives 100 (on icon). Rates from 1 to 99 leave the icon unchanged.
        int rate = (int) (((float) count / 6000.0f) * 100);
        if (rate == 0) {
            mProgress.setInnerImage(R.drawable.icon_color_g);
        } else if (rate >= 100) {
            mProgress.setInnerImage(R.drawable.icon_color_on);
        }
        mProgress.setProgress(rate);
    }

    /**
     * Only stores the record; the delayed load in setUserVisibleHint uses it and then clears it.
     */
    public void loadRecord(DatabaseManager.MeasureRecord item) {
        mSelectedRecord = item;
    }

    /**
     * Inner (non-static) class, because it calls the fragment's getString, so the fragment must be
     * attached when one is constructed; showColorResult builds a new one on every call.
     */
    public class ColorMeansResources {
        /**
         * Maps each color name to its localized meaning and message, built from string resources.
         */
        private Map<String, CalcMindColor.ColorMean> mColorInfo = new HashMap<String, CalcMindColor.ColorMean>();
        /**
         * Ordered name-to-RGB table that getColor scans.
         */
        private ArrayList<MindColor> mColorCollection = new ArrayList<MindColor>();

        public ColorMeansResources() {
            // Lookups use exact, case-sensitive string equality, so names passed in must match
            // these spellings and the keys in mColorInfo.
            mColorCollection.add(new MindColor("RED", 255, 0, 0));
            mColorCollection.add(new MindColor("ORANGE", 255, 165, 0));
            mColorCollection.add(new MindColor("YELLOW", 255, 255, 0));
            mColorCollection.add(new MindColor("YELLOWISH GREEN", 173, 255, 47));
            mColorCollection.add(new MindColor("GREEN", 0, 255, 0));
            mColorCollection.add(new MindColor("BLUISH GREEN", 0, 100, 148));
            mColorCollection.add(new MindColor("BLUE", 0, 0, 255));
            mColorCollection.add(new MindColor("DEEP BLUE", 0, 0, 128));
            mColorCollection.add(new MindColor("VIOLET", 77, 0, 237));
            mColorCollection.add(new MindColor("PURPLE", 109, 27, 67));
            mColorCollection.add(new MindColor("WHITE", 255, 255, 255));
            mColorCollection.add(new MindColor("GRAY", 128, 128, 128));
            mColorCollection.add(new MindColor("BLACK", 0, 0, 0));

            mColorInfo.put("RED", new CalcMindColor.ColorMean(getString(R.string.red_mean), getString(R.string.red_message)));
            mColorInfo.put("ORANGE", new CalcMindColor.ColorMean(getString(R.string.orange_mean), getString(R.string.orange_message)));
            mColorInfo.put("YELLOW", new CalcMindColor.ColorMean(getString(R.string.yellow_mean), getString(R.string.yellow_message)));
            mColorInfo.put("YELLOWISH GREEN", new CalcMindColor.ColorMean(getString(R.string.yellowish_green_mean), getString(R.string.yellowish_green_message)));
            mColorInfo.put("GREEN", new CalcMindColor.ColorMean(getString(R.string.green_mean), getString(R.string.green_message)));
            mColorInfo.put("BLUISH GREEN", new CalcMindColor.ColorMean(getString(R.string.bluish_green_mean), getString(R.string.bluish_green_message)));
            mColorInfo.put("BLUE", new CalcMindColor.ColorMean(getString(R.string.blue_mean), getString(R.string.blue_message)));
            mColorInfo.put("DEEP BLUE", new CalcMindColor.ColorMean(getString(R.string.deep_blue_mean), getString(R.string.deep_blue_message)));
            mColorInfo.put("VIOLET", new CalcMindColor.ColorMean(getString(R.string.violet_mean), getString(R.string.violet_message)));
            mColorInfo.put("PURPLE", new CalcMindColor.ColorMean(getString(R.string.purple_mean), getString(R.string.purple_message)));
            mColorInfo.put("WHITE", new CalcMindColor.ColorMean(getString(R.string.white_mean), getString(R.string.white_message)));
            mColorInfo.put("GRAY", new CalcMindColor.ColorMean(getString(R.string.gray_mean), getString(R.string.gray_message)));
            mColorInfo.put("BLACK", new CalcMindColor.ColorMean(getString(R.string.black_mean), getString(R.string.black_message)));
        }

        /**
         * For an unknown name, returns an entry with two empty strings, so the fields read in
         * showColorResult are blank rather than null.
         */
        public CalcMindColor.ColorMean getColorMean(String color) {
            if (mColorInfo.containsKey(color)) {
                return mColorInfo.get(color);
            } else {
                return new CalcMindColor.ColorMean("", "");
            }
        }

        /**
         * Scans the table in order and returns the first match's RGB value, or -1 if no name
         * matches. The name must be non-null, because equals is called on it.
         */
        public int getColor(String name) {
            int color = -1;
            for (MindColor mc : mColorCollection) {
                if (name.equals(mc.getName())) {
                    color = mc.getRGB();
                    break;
                }
            }
            return color;
        }
    }

}
