/*
 * Draws markers one point at a time. onDraw creates one pen and one brush from the given styles,
 * then walks the interleaved x,y array and passes each point to internalDraw.
 */
package com.ixvevio.charting.visuals.pointmarkers;

import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IBrush2D;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.PenStyle;

public abstract class DrawablePointMarker extends BasePointMarker {
	@Override
	public void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager, PenStyle strokeStyle, BrushStyle fillStyle, float[] points, int startIndex, int count) {
		IPen2D pen = assetManager.createPen(strokeStyle);
		IBrush2D brush = assetManager.createBrush(fillStyle);

		// count is the number of floats, not points. For example, startIndex 4 and count 6 draws
		// (points[4],points[5]), (points[6],points[7]) and (points[8],points[9]). With an odd
		// count, the last float is ignored.
		int pointCount = count / 2;
		for (int i = 0; i < pointCount; i++) {
			internalDraw(renderContext, points[2 * i + startIndex], points[2 * i + startIndex + 1], pen, brush);
		}
	};

	protected abstract void internalDraw(IRenderContext2D renderContext, float x, float y, IPen2D pen, IBrush2D brush);
}
