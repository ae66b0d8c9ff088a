/*
 * Draws an ECG line into the inherited offscreen bitmap. Each draw clears the bitmap, rebuilds the
 * path from the view window while collecting time markers, draws those markers and copies the
 * bitmap onto the view canvas. setupPath and drawTimeBar share the marker list, so drawTimeBar
 * only shows markers from the latest setupPath call that found entries.
 */
package com.dalnevel.chart.v2.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import java.util.ArrayList;

/**
 * 심전도 Line 그리는 클라스
 */
public class ECGLineRenderer extends LineRenderer {

    private ArrayList<MarkerPosition> mListMarkers = new ArrayList<MarkerPosition>();

    /**
     * 시간 마커 그리는 페인트
     */
    protected Paint mMarkerPaint = null;

    /**
     * 심전도 Field의 Sampling 속도
     */
    private int mSamplingRate = 200;

    /**
     * 마커의 위치 데이터 클라스
     */
    public class MarkerPosition {
        /**
         * 마커크기 SHORT
         */
        public final static int SHORT_SIZE = 0;
        /**
         * 마커크기 LONG
         */
        public final static int LONG_SIZE = 1;

        /**
         * 표시되는 Text
         */
        public String label = "0";

        /**
         * 마커의 크기
         */
        public int markerSize = SHORT_SIZE;
        /**
         * 절대적인 위치
         */
        public float position = 0;
    }

    public ECGLineRenderer() {
        super();

        mMarkerPaint = new Paint();
        mMarkerPaint.setColor(Color.argb(255, 202, 202, 202));
        mMarkerPaint.setStrokeWidth(1f);
        mMarkerPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mMarkerPaint.setTextSize(10);
        mMarkerPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Each marker is a bar 2 pixels wide rising from the bottom of the chart, up to Y value 100
     * for long markers and 50 for short ones, in axis units.
     */
    public void drawTimeBar() {
        if (getCanvas() != null) {
            for (MarkerPosition mp : mListMarkers) {
                if (mp.markerSize == MarkerPosition.LONG_SIZE) {
                    getCanvas().drawRect(mp.position - 1, mPositioner.getYposition(0), mp.position + 1, mPositioner.getYposition(100), mMarkerPaint);
                }
                else {
                    getCanvas().drawRect(mp.position - 1, mPositioner.getYposition(0), mp.position + 1, mPositioner.getYposition(50), mMarkerPaint);
                }
            }
        }
    }

    /**
     * 데이터를 캔버스에 그린다.
     *
     * @param canvas 화면에 그린다.
     */
    @Override
    public void draw(Canvas canvas) {
        if (getBitmap() != null) {
            getCanvas().drawColor(0, PorterDuff.Mode.CLEAR);
            setupPath(mPositioner.getMaximumX(), 0);
            drawTimeBar();
            canvas.drawBitmap(getBitmap(), 0, 0, null);
        }
    }

    /**
     * 데이터 Array를 이용하여 출력할 Line을 Path로 생성
     */
    @Override
    protected void setupPath(int maximum, int currentPos) {

        if (mEntries.size() >= 1) {

            mPath.reset();
            mListMarkers.clear();
            // The loop reads mViewWindow at indices 0 to maximum X minus 1, so that array needs at
            // least that many values.
            mPath.moveTo(mPositioner.getXposition(0), mPositioner.getYposition(mViewWindow[0]));

            for (int i = 0; i < mPositioner.getMaximumX(); i++) {
                mPath.lineTo(mPositioner.getXposition(i), mPositioner.getYposition(mViewWindow[i]));

                // Markers cover only samples before mWindowPos, one every 40 samples, and every
                // 200th is long; with mWindowPos 450 they fall at 0, 40, ..., 440, twelve in all,
                // with long ones at 0, 200 and 400.
                if (mWindowPos > i) {
                    if (i % 40 == 0) {
                        MarkerPosition mp = new MarkerPosition();
                        mp.position = mPositioner.getXposition(i);

                        if (i % 200 == 0)
                            mp.markerSize = MarkerPosition.LONG_SIZE;
                        else
                            mp.markerSize = MarkerPosition.SHORT_SIZE;

                        mListMarkers.add(mp);
                    }
                }
            }

            if (getCanvas() != null) {
                getCanvas().drawPath(mPath, mLinePaint);

                // A bar 2 pixels wide at mWindowPos, spanning the full Y range, is drawn after the
                // line so it sits on top of it.
                getCanvas().drawRect(mPositioner.getXposition(mWindowPos) - 1, mPositioner.getYposition(0), mPositioner.getXposition(mWindowPos) + 1, mPositioner.getYposition(mPositioner.getMaximumY()), mMarkerPaint);
            }

        }
    }

}
