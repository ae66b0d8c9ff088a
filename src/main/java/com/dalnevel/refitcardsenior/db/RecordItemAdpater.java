/*
 * Binds saved measurement records to list rows: save time and profile name, heart rate and stress
 * coloured by the level Analysis assigns them, an icon for the record's use mode, and the tail of
 * its ECG trace. Rows are recycled through a ViewHolder. ECG samples are loaded from
 * DatabaseManager on a new thread for each bind and are drawn back on the UI thread only if the
 * row still shows the same record. The row flagged isLastSelected is highlighted, and its position
 * is kept so clearSelectedColor can remove the highlight.
 */
package com.dalnevel.refitcardsenior.db;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnevel.chart.v2.ECGChart;
import com.dalnevel.refitcardsenior.MainActivity;
import com.dalnevel.refitcardsenior.R;
import com.dalnevel.refitcardsenior.util.Analysis;
import com.dalnevel.uitools.StaticTypeface;

import java.util.ArrayList;

public class RecordItemAdpater extends ArrayAdapter<DatabaseManager.MeasureRecord> {

    /**
     * Text colour for each heart-rate level, indexed by Analysis.analysisHR; it has eight entries,
     * so the level must be 0..7.
     */
    private final int[] HR_LEVEL_COLOR_TABLE = new int[] {
            0xffec1c24,
            0xffec1c24,
            0xffec1c24,
            0xff58585a,
            0xffec1c24,
            0xffec1c24,
            0xffec1c24,
            0xffec1c24,
    };

    /**
     * Text colour for each stress level, indexed by Analysis.analysisStress, with the same 0..7
     * range.
     */
    private final int[] STRESS_LEVEL_COLOR_TABLE = new int[] {
            0xff58585a,
            0xff58585a,
            0xff58585a,
            0xffec1c24,
            0xffec1c24,
            0xffec1c24,
            0xffec1c24,
            0xffec1c24,
    };

    private ArrayList<DatabaseManager.MeasureRecord> mItems = null;
    private Context mCtx = null;
    private int mLayoutResourceId = -1;
    private int[] ImageResourceMap = null;
    /**
     * Position of the highlighted row as last seen in getView; -1 when there is none.
     */
    private int mIsLastSelectedIndex = -1;

    public RecordItemAdpater(Context context, int resource, ArrayList<DatabaseManager.MeasureRecord> objects) {
        super(context, resource, objects);
        mCtx = context;
        mLayoutResourceId = resource;
        mItems = objects;
        // Indexed by record.useMode, so only modes 0..5 are valid; these are the unselected icons
        // of the first six pages in SubFragmentPagerAdapter.
        ImageResourceMap = new int[] {
            R.drawable.icon_hr_off,
            R.drawable.icon_stress_off,
            R.drawable.icon_color_off,
            R.drawable.icon_music_off,
            R.drawable.icon_wise_remark_off,
            R.drawable.icon_love_off
        };
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public DatabaseManager.MeasureRecord getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null) {
            LayoutInflater li = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the root's layout_ attributes from the row layout are
            // ignored.
            convertView = li.inflate(mLayoutResourceId, null);

            // The font is applied only when a row is first inflated; recycled rows keep it.
            StaticTypeface.getInstance(mCtx).setGlobalFont(mCtx, (ViewGroup) convertView);

            holder = new ViewHolder();
            holder.llRoot = (LinearLayout) convertView.findViewById(R.id.ll_recordRoot);
            holder.tvSaveTime = (TextView) convertView.findViewById(R.id.tvSavedTime);
            holder.tvHr = (TextView) convertView.findViewById(R.id.tvHrValue);
            holder.tvStress = (TextView) convertView.findViewById(R.id.tvStressValue);
            holder.ivUseMode = (ImageView) convertView.findViewById(R.id.ivUseMode);
            holder.ecgChart = (ECGChart) convertView.findViewById(R.id.ecgchartInList);
            holder.ecgChart.setAxes(1000, 0, 1024, -512);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        if(mItems != null) {
            final DatabaseManager.MeasureRecord record = mItems.get(position);

            // Highlighting comes only from the record flag; its position is remembered whenever
            // the flagged row is drawn.
            if(record.isLastSelected == true) {
                mIsLastSelectedIndex = position;
                holder.llRoot.setBackgroundResource(R.color.list_selector);
            } else {
                holder.llRoot.setBackgroundResource(R.color.transparent);
            }

            holder.tvSaveTime.setText(record.saveTime + ", " + record.profileName);
            holder.tvHr.setText(Integer.toString(record.hr));
            holder.tvHr.setTextColor(HR_LEVEL_COLOR_TABLE[Analysis.analysisHR(record.hr)]);

            // Stress is rounded before both display and level lookup, so 42.5 becomes 43.
            int stressValue = Math.round(record.stress);
            holder.tvStress.setText(String.format("%d", stressValue));
            holder.tvStress.setTextColor(STRESS_LEVEL_COLOR_TABLE[Analysis.analysisStress(stressValue)]);
            holder.ivUseMode.setImageResource(ImageResourceMap[record.useMode]);
            final ECGChart chart1 = holder.ecgChart;
            final ViewHolder boundHolder = holder;
            // Tagging the holder with its current record lets the UI-thread callback detect that
            // the view has been recycled.
            boundHolder.record = record;
            // Clears the previous record's trace at once, so a recycled row never shows another
            // record's ECG while loading.
            chart1.reset();

            // A thread is started on every bind, including each rebind of the same row while
            // scrolling.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        record.raw = DatabaseManager.getInstance(mCtx).load_ecgraw(record.index);

                        // Only traces longer than 1000 samples are drawn; shorter ones leave the
                        // chart empty. getContext() must be a MainActivity for the cast below.
                        if (record.raw.size() > 1000) {
                            ((MainActivity)getContext()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Skips the drawing if the row now belongs to another record.
                                    if (boundHolder.record != record) {
                                        return;
                                    }
                                    chart1.reset();
                                    // Plots the last 1000 samples in order: with 1500 samples, i
                                    // going from 1000 down to 1 reads indices 500 through 1499.
                                    for (int i = 1000; i > 0; i--) {
                                        chart1.put(record.raw.get(record.raw.size() - i));
                                    }
                                }
                            });
                        }
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e){
                        // 예외가 발생해도 프로그램이 종료되지 않도록 무시한다.
                    }
                }
            }).start();
        }
        return convertView;
    }

    private class ViewHolder {
        private LinearLayout llRoot;
        private TextView tvSaveTime;
        private TextView tvHr;
        private TextView tvStress;
        private ImageView ivUseMode;
        private ECGChart ecgChart;
        private DatabaseManager.MeasureRecord record;
    }

    /**
     * Clears the flag on the remembered record and redraws the list; does nothing if no
     * highlighted row has been drawn.
     */
    public void clearSelectedColor() {
        if(mIsLastSelectedIndex != -1) {
            mItems.get(mIsLastSelectedIndex).isLastSelected = false;
            mIsLastSelectedIndex = -1;
            notifyDataSetInvalidated();
        }
    }
}
