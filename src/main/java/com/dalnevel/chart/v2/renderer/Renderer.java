/*
 * Base for renderers that paint into their own offscreen bitmap. setSize makes an ARGB_4444 bitmap
 * and a Canvas on it, subclasses draw through getCanvas and copy getBitmap onto the view in draw,
 * and recycle frees both.
 */
package com.dalnevel.chart.v2.renderer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

public abstract class Renderer {

	private Bitmap mDrawBitmap = null;
	private Canvas mBitmapCanvas = null;

	protected void init(RectF rect) {
		setSize(rect);
	}

	public void setSize(RectF rect) {
		try {
			// A bitmap is made again only when the size has changed and the rectangle is
			// non-empty; after an OutOfMemoryError the previous bitmap and canvas stay.
			if (mDrawBitmap == null
					|| (mDrawBitmap != null && mDrawBitmap.getWidth() != rect
							.width())
					|| (mDrawBitmap != null && mDrawBitmap.getHeight() != rect
							.height())) {

				if (rect.width() > 0 && rect.height() > 0) {
					mDrawBitmap = Bitmap.createBitmap((int) rect.width(),
							(int) rect.height(), Bitmap.Config.ARGB_4444);
					mBitmapCanvas = new Canvas(mDrawBitmap);
				}

			}
		} catch (OutOfMemoryError e) {
		}
	}

	public Bitmap getBitmap() {
		return mDrawBitmap;
	}

	public Canvas getCanvas() {
		return mBitmapCanvas;
	}

	public abstract void draw(Canvas canvas);

	public void recycle() {
		if (mDrawBitmap != null) {
			mDrawBitmap.recycle();
			mDrawBitmap = null;
			mBitmapCanvas = null;
		}
	}

}
