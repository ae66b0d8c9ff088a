package com.dalnevel.chart.v1;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class ChartManager extends SeriesManager {
	// 축 구분
	public static final int X_AXIS = 0;
	public static final int Y_AXIS = 1;

	// 차트 그리드 클래스 변수
	private DrawGrid mChartGrid = new DrawGrid(0, 0);

	// x축, y축 각각 일정 픽셀당 값 계산용 저장 변수
	private float mIntervalX = 0;
	/**
	 * Pixels per data unit: a 600 px wide area over mRangeX 300 gives 2. A zero range makes these
	 * Infinity or NaN rather than throwing.
	 */
	private float mIntervalY = 0;

	// 그리드 높이
	private float mHeight = 0;

	// 그리드 넓이
	private float mWidth = 0;

	// x, y축 label 표시용 Paint class
	private Paint mLabelTxtPnt = null;

	public ChartManager() {
		super();

		// 텍스트 표시용 Paint 생성
		mLabelTxtPnt = new Paint();
		mLabelTxtPnt.setAntiAlias(true);
		mLabelTxtPnt.setStyle(Paint.Style.STROKE);
		mLabelTxtPnt.setTextSize(20.0f);
		mLabelTxtPnt.setTextAlign(Paint.Align.RIGHT);
		mLabelTxtPnt.setColor(Color.WHITE);
	}

	public DrawGrid getGrid() {
		return mChartGrid;
	}

	@Override
	public void setOption(SeriesOption opt) {
		super.setOption(opt);

		// setting grid for chart
		mChartGrid.setSize(opt.mChartArea.width(),
				opt.mChartArea.height());
		mChartGrid.setRange(opt.mRangeX, opt.mRangeY);
		mChartGrid.setGridTerm(opt.mGridXterm, opt.mGridYterm);

		mHeight = opt.mChartArea.height();
		mWidth = opt.mChartArea.width();

		mIntervalX = mWidth / opt.mRangeX;
		mIntervalY = mHeight / opt.mRangeY;
	}

	public void setGridTerm(int xTerm, int yTerm) {
		SeriesOption opt = getOption();

		opt.mGridXterm = xTerm;
		opt.mGridYterm = yTerm;
		mChartGrid.setGridTerm(opt.mGridXterm, opt.mGridYterm);

		// Re-applied so grid size, range and pixel intervals are recomputed from the same option.
		setOption(opt);
	}

	public void setGridUnitFactor(int xUnit, int yUnit) {
		SeriesOption opt = getOption();

		opt.mGridXUnit = xUnit;
		opt.mGridYUnit = yUnit;
		mChartGrid.setGridTerm(opt.mGridXterm, opt.mGridYterm);

		setOption(opt);
	}

	// x축, y축에 label 표시 show, hide 설정
	public void setLableShow(int xymode, boolean bShow) {
		SeriesOption opt = getOption();

		if (xymode == X_AXIS)
			opt.mXlabelShow = bShow;
		else
			opt.mYlabelShow = bShow;

		setOption(opt);
	}

	// x축, y축에 label 표시
	public void drawLabels(Canvas canvis) {
		// 음수 만큼 이동하여 label 짜개 치는 부분 조정
		// 제일 마지막 문자가 border에 걸치는 것 방지
		float left = getOption().mChartArea.left - 5;
		// Places the x labels one text height plus 5 px below the chart area.
		float bottom = getOption().mChartArea.bottom + mLabelTxtPnt.getTextSize() + 5;
			
		// y축 label 을 그리드 높이에 따라 그려지도록 증분 계산
		int yInterval = getOption().mRangeY / 4;

		// x축 label 을 그리드 넓이에 따라 그려지도록 증분 계산
		int xSize = getOption().mRangeX;
		int xTerm = getOption().mGridXterm;
		int xUnit = getOption().mGridXUnit;
		// Integer division: mRangeX 300 with xTerm 60 gives 5, so six labels 0..5 are drawn. xTerm
		// 0 throws ArithmeticException.
		int xInterval = getOption().mRangeX / xTerm;

		// draw labels for y axis
		if (getOption().mYlabelShow == true) {
			mLabelTxtPnt.setTextAlign(Paint.Align.RIGHT);
			for (int i = 0; i < 4; i++) {
				int val = yInterval * i;
				canvis.drawText(Integer.toString(val), left, getYpos(yInterval * i) + getOption().mChartArea.top, mLabelTxtPnt);
			}
		}

		if (getOption().mXlabelShow == true) {
			mLabelTxtPnt.setTextAlign(Paint.Align.CENTER);
			for (int i = 0; i <= xInterval; i++) {
				// Once data runs past the visible range, labels shift by the overflow. With range
				// 300, position 420, and term and unit both 60, the second label is (60+120)/60 =
				// 3. xUnit 0 throws ArithmeticException.
				if (getDataPostion() <= xSize) {
					canvis.drawText(Integer.toString((i * xTerm / xUnit)) + "'", getXpos(i * xTerm) + left, bottom, mLabelTxtPnt);  
				} else {
            		canvis.drawText(Integer.toString((i * xTerm + (getDataPostion() - xSize)) / xUnit) + "'", getXpos(i * xTerm) + left, bottom, mLabelTxtPnt); 
				}
			}
		}
	}

	// Float 값인 차트 데이터를 그리드와 매핑하는 x축 좌표 계산
	private float getXpos(int pos) {
		// Clamped to 0..mWidth, measured from the chart area's left edge.
		float realPos = mIntervalX * pos;

		if (realPos > 0) {
			if (realPos > mWidth) {
				realPos = mWidth;
			}
		} else
			realPos = 0;

		return realPos;
	}

	// Float 값인 차트 데이터를 그리드와 매핑하는 y축 좌표 계산
	private float getYpos(double pos) {
		// Flips the axis so 0 maps to the bottom (mHeight) and mRangeY maps to 0, clamped to that
		// span.
		float realPos = (float) (mHeight - mIntervalY * pos);

		if (realPos > 0) {
			if (realPos > mHeight) {
				realPos = mHeight;
			}
		} else
			realPos = 0;

		return realPos;
	}

	@Override
	public void dragSeries(final float prevX, float x, boolean notify) {
		super.dragSeries(prevX, x, notify);
 	}
}
