/*
 * Draws a cross through the center of the canvas, one horizontal and one vertical line, each
 * spanning the full width or height, using only the stroke paint.
 */
package com.ixvevio.charting.visuals.pointmarkers;

import android.graphics.Canvas;
import android.graphics.Paint;

final class CrossPointMarkerDrawer implements SpritePointMarker.ISpritePointMarkerDrawer {
	/**
	 * Holds two segments as x0, y0, x1, y1 each. It is reused across calls, so no array is
	 * allocated per draw.
	 */
	private final float[] lineVertices = new float[8];

	@Override
	public void onDraw(Canvas canvas, Paint strokePaint, Paint fillPaint) {
		int width = canvas.getWidth();
		int height = canvas.getHeight();

		float x = 0.5f * width;
		float y = 0.5f * height;

		lineVertices[0] = 0;
		lineVertices[1] = y;
		lineVertices[2] = width;
		lineVertices[3] = y;

		lineVertices[4] = x;
		lineVertices[5] = 0;
		lineVertices[6] = x;
		lineVertices[7] = height;

		canvas.drawLines(lineVertices, strokePaint);
	}
}
