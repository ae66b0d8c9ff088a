/*
 * Base for chart layers that draw into a private offscreen bitmap and then copy it to a target
 * canvas. Until setSize succeeds, the bitmap and its canvas stay null and subclass draw calls do
 * nothing.
 */
package com.dalnevel.chart.renderer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

public abstract class Renderer
{

	private Bitmap mDrawBitmap = null;
	private Canvas mBitmapCanvas = null;

	protected void init(RectF rect)
	{
		setSize(rect);
	}
	
	public void setSize(RectF rect)
	{
		try {
			// Reallocates only when the size changed; zero or negative sizes and out-of-memory
			// failures keep the previous bitmap.
			if (mDrawBitmap == null || mDrawBitmap.getWidth() != rect.width() || mDrawBitmap.getHeight() != rect.height()) {
				if (rect.width() > 0 && rect.height() > 0) {
					mDrawBitmap = Bitmap.createBitmap((int)rect.width(), (int)rect.height(), Bitmap.Config.ARGB_4444);
					mBitmapCanvas = new Canvas(mDrawBitmap);
				}
			}
		} catch (OutOfMemoryError e) {
			
		}
	}
	
	public abstract void draw(Canvas canvas);

	public Bitmap getBitmap()
	{
		return mDrawBitmap;
	}
	
	public Canvas getCanvas()
	{
		return mBitmapCanvas;
	}
	
	/**
	 * After recycle, setSize must run again before anything can be drawn.
	 */
	public void recycle() {
		if (mDrawBitmap != null) {
			mDrawBitmap.recycle();
			mDrawBitmap = null;
			mBitmapCanvas = null;
		}
	}
}
