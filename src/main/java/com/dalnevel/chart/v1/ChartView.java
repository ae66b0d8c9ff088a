/*
 * Draws a chart view: a ChartManager renders the grid, series and labels into two cached bitmaps,
 * and touch gestures scroll the chart. onSizeChanged and onAttachedToWindow call initChartCanvas.
 * It lays out the label and chart rectangles with setArea, allocates one bitmap for the whole view
 * and one for the chart rectangle, and hands the chart rectangle to the manager's option. onDraw
 * clears and redraws the chart bitmap, copies it into the view bitmap at the chart offset, adds
 * labels and blits the result. Scrolls call dragTo directly, while flings and double taps go to
 * AnimateDraggingThread, which holds this view as its dragTo and setPos callback.
 */
package com.dalnevel.chart.v1;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class ChartView extends View implements AnimateDraggingThread.AnimateDraggingCallback,GestureDetector.OnGestureListener,GestureDetector.OnDoubleTapListener {
	
	/*View property*/
	protected int mViewWidth = 10;
	protected int mViewHeight = 10;
	protected int mPaddingLeft = 0;
	protected int mPaddingRight = 0;
	protected int mPaddingTop = 0;
	protected int mPaddingBottom = 0;
	protected int mYLabelWidth = 0;
	protected int mXLabelHeight = 0;
	protected RectF mChartArea = new RectF();
	protected RectF mYLabelArea = new RectF();
	protected RectF mXLabelArea = new RectF();
	
	/*Bitmap and canvas*/
	protected Canvas mCachedCanvas = null;
	/**
	 * Whole-view bitmap that onDraw composites into and then blits; mCachedCanvas draws into it.
	 * Both stay null until initChartCanvas succeeds and go back to null after recycleBmp.
	 */
	protected Bitmap mCachedBitmap = null;
	
	protected Canvas mCachedChartCanvas = null;
	/**
	 * Bitmap sized to mChartArea, so grid and series coordinates start at the chart area's
	 * top-left corner rather than the view's.
	 */
	protected Bitmap mCachedChartBitmap = null;
	protected Paint  mLabelPnt = null;
	
	/*Manager*/
	private ChartManager mManager = new ChartManager();

	/*Gestures*/
	protected AnimateDraggingThread animatedDraggingThread;
	protected GestureDetector gestureDetector;
	/**
	 * Gates dragTo only; setPos still moves the series when dragging is turned off with
	 * dragEnable.
	 */
	private boolean isDragUse = true;
	
	public ChartView(Context context,AttributeSet attrs) {
		super(context,attrs);
		initVariable();
	}
	
	public ChartManager getManager(){
		return this.mManager;
	}
	
	
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Sizes outside 1 to 9999 pixels are ignored, so the cached bitmaps keep their previous
		// size.
		if (w > 0 && h > 0 && w < 10000 && h < 10000) {
			mViewWidth  = w;
			mViewHeight = h;
			setMeasuredDimension(mViewWidth, mViewHeight);
			initChartCanvas();
			invalidate();

		}
	}

	/**
	 * Converts a value in density-independent pixels to pixels using the current display density.
	 */
	public float getDip(float value){
		return TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, value, getResources()
						.getDisplayMetrics());
	}
	protected void initVariable() {
		mLabelPnt = new Paint();
		mLabelPnt.setAntiAlias(true);
		mLabelPnt.setStyle(Paint.Style.FILL_AND_STROKE);
		mLabelPnt.setColor(0xff343434);
		mLabelPnt.setStrokeWidth(1.0f);
		
		// The thread gets this view as its callback, so its moves arrive in dragTo and setPos
		// below.
		animatedDraggingThread = new AnimateDraggingThread(this);
		animatedDraggingThread.setCallback(this);
		// Because this view also implements OnDoubleTapListener, GestureDetector registers it for
		// double-tap events too.
		gestureDetector = new GestureDetector(this);
		
	}

	protected void initChartCanvas() {
		// setArea must run first because the chart bitmap below is sized from mChartArea.
		setArea();
		try {
			// Old bitmaps are recycled before new ones are made, so each resize keeps only one
			// pair alive.
			if (mCachedBitmap != null) {
				mCachedBitmap.recycle();
				mCachedBitmap = null;
			}
			
			if (mCachedChartBitmap != null){
				mCachedChartBitmap.recycle();
				mCachedChartBitmap = null;
			}
			

			if (mCachedBitmap == null) {
				mCachedBitmap = Bitmap.createBitmap(mViewWidth, mViewHeight,
						Bitmap.Config.ARGB_4444);
				mCachedCanvas = new Canvas(mCachedBitmap);
			}

			if (mCachedChartBitmap == null){
				mCachedChartBitmap = 
						Bitmap.createBitmap((int)mChartArea.width(), 
								(int)mChartArea.height(), 
								Bitmap.Config.ARGB_4444);
				mCachedChartCanvas = new Canvas(mCachedChartBitmap);
			}
			
			SeriesManager.SeriesOption so = getManager().getOption();
			so.mChartArea = mChartArea;
			getManager().setOption(so);
			
			invalidate();
		} catch (OutOfMemoryError o) {
			recycleBmp();
			mCachedCanvas = null;
			mCachedChartCanvas = null;
		}
	}

	
	/**
	 * Also copies the grid's current x and y line terms into the option, so a setGridTerm on the
	 * grid is picked up only if it comes before this call.
	 */
	public void setSeriesOption(int rangeX,int rangeY){
		SeriesManager.SeriesOption so = getManager().getOption();
		so.mRangeX     = rangeX;
		so.mRangeY     = rangeY;
		so.mGridXterm  = getManager().getGrid().getTerm(DrawGrid.X_AXIS);
		so.mGridYterm  = getManager().getGrid().getTerm(DrawGrid.Y_AXIS);
		getManager().setOption(so);
		
		invalidate();
	}
	
	
	public void setGridScale(float xScale,float yScale){
		// Example: a 340 by 260 chart area with scales 1 and 0.5 gives the grid 340 by 130, which
		// DrawGrid.setSize cuts further to 117 in height.
		getManager().getGrid().setSize(mChartArea.width()*xScale, mChartArea.height()*yScale);
	}
	
	/**
	 * Label sizes and padding change the layout only at the next setArea, which initChartCanvas
	 * runs on resize.
	 */
	public void setYLabelWidth(int width){
		mYLabelWidth = width;
	}
	
	public void setXLabelHeight(int height){
		mXLabelHeight = height;
	}
	/**
	 * Stores one value in all four padding fields read by setArea; unlike the four-argument form
	 * it does not call View.setPadding.
	 */
	public void setPadding(int padding){
		mPaddingBottom = padding;
		mPaddingTop    = padding;
		mPaddingRight = padding;
		mPaddingLeft  = padding;
	}

	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		super.setPadding(left, top, right, bottom);
		mPaddingLeft   = left;
		mPaddingRight  = right;
		mPaddingTop    = top;
		mPaddingBottom = bottom;
	}
	
	
	/**
	 * Splits the view into a y-label column on the left, an x-label strip along the bottom and the
	 * chart area between them. Example: a 400 by 300 view with padding 10, y-label width 40 and
	 * x-label height 20 gives y labels (10,10,50,270), x labels (50,270,390,290) and chart
	 * (50,10,390,270).
	 */
	public void setArea(){
		mYLabelArea.set(mPaddingLeft, mPaddingTop, 
				mPaddingLeft+mYLabelWidth, mViewHeight-(mPaddingBottom+mXLabelHeight));
		mXLabelArea.set(mYLabelArea.right, mYLabelArea.bottom, 
				mViewWidth-mPaddingRight, mViewHeight-mPaddingBottom);
		mChartArea.set(mYLabelArea.right, mPaddingTop, 
				mXLabelArea.right,mYLabelArea.bottom);
	}
	
	
	public void drawLabel(Canvas canvas) {
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (mCachedChartCanvas != null) {
			// CLEAR with a transparent color wipes the bitmap, so nothing from the previous frame
			// stays under the grid.
			mCachedChartCanvas.drawColor(0x00000000,PorterDuff.Mode.CLEAR);
			mManager.getGrid().draw(mCachedChartCanvas);
			if (mManager.getSize() > 0){
				mManager.drawSeries(mCachedChartCanvas);
			}
		}
		
		
		if (mCachedCanvas != null) {
			mCachedCanvas.drawColor(0x00000000,PorterDuff.Mode.CLEAR);
			// The chart bitmap is placed at the chart area's offset, and the labels are then drawn
			// on top around it.
			mCachedCanvas.drawBitmap(mCachedChartBitmap,
					mChartArea.left, mChartArea.top, null);
			mManager.drawLabels(mCachedCanvas);
		}

		if (mCachedBitmap != null) {
			canvas.drawBitmap(mCachedBitmap, 0, 0, null);
		}

	}

	public void recycleBmp() {
		if (mCachedBitmap != null) {
			mCachedBitmap.recycle();
			mCachedBitmap = null;
			mCachedCanvas = null;
		}
		
		if (mCachedChartBitmap != null){
			mCachedChartBitmap.recycle();
			mCachedChartBitmap = null;
			mCachedChartCanvas = null;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Bitmaps recycled by onDetachedFromWindow are rebuilt here, but only once the view
		// already has a size.
		if (mCachedBitmap == null && getWidth() > 0 && getHeight() > 0) {
			initChartCanvas();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		recycleBmp();
	}

	
	public ArrayList<Double> getData(String seriesName){
		return mManager.getSeries(seriesName).getData();
	}
	
	

    @Override
    public boolean onDoubleTap(MotionEvent arg0) {

        return false;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true whatever the detector decides keeps the whole gesture stream coming to
        // this view.
        gestureDetector.onTouchEvent(event);
        return true;
    }
    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        // Only the up event of a double tap inside the view's width counts. The offset is measured
        // from the center, so on a 400 pixel wide view a tap at 300 passes 100.
        if (e.getAction() == MotionEvent.ACTION_UP && e.getX() > 0 && e.getX()<mViewWidth) {
            animatedDraggingThread.startMoving(e.getX() - mViewWidth / 2, true);
        }
        return false;
    }
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Passes the fling's horizontal velocity together with the start and end x of the gesture.
        animatedDraggingThread.startDragging(velocityX, e1.getX(), e2.getX());
        return false;
    }
    @Override
    public void onLongPress(MotionEvent e) {
    }
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // GestureDetector gives distanceX as the previous x minus the current x, so the first
        // argument is the previous touch x and the second is the current one.
        dragTo(e2.getX() + distanceX, e2.getX(), true);
        return false;
    }
    @Override
    public void onShowPress(MotionEvent e) {
    }
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void dragTo(float xPos, float relatedXPos, boolean force) {
        if(isDragUse) {
        	// force is passed on as given, and the view is redrawn after each move.
        	getManager().dragSeries(xPos, relatedXPos, force);
            invalidate();
        }
    }

    @Override
    public void setPos(double position, boolean force) {
    	getManager().setPosSeries(position,force);
        invalidate();
    }
    public void dragEnable(boolean sw) {
        isDragUse = sw ;
    }
}
