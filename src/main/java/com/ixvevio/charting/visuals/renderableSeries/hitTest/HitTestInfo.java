/*
 * Mutable result of one hit test. set records the probe point, radius and the two indices, and
 * clear resets everything to NaN, -1 and false. The hit providers below write isHit and
 * isWithinDataBounds into it.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import android.graphics.PointF;

import com.ixvevio.core.framework.ICleanable;

public class HitTestInfo implements ICleanable
{
	private boolean empty;
	
	public final PointF hitTestPoint = new PointF();
	public float hitTestRadius;

	public int pointSeriesIndex;
	public int dataSeriesIndex;

	public boolean isWithinDataBounds;
	public boolean isHit;

	public void set(final float hitTestX, final float hitTestY, final float hitTestRadius, final int dataSeriesIndex, final int pointSeriesIndex){

		this.hitTestPoint.set(hitTestX, hitTestY);
		this.hitTestRadius = hitTestRadius;
		this.dataSeriesIndex = dataSeriesIndex;
		this.pointSeriesIndex = pointSeriesIndex;
		// Empty only when both indices are -1, so one valid index leaves it non-empty; isHit and
		// isWithinDataBounds keep their earlier values here.
		this.empty = (dataSeriesIndex == -1) && (pointSeriesIndex == -1);
	}

	@Override
	public void clear() {
		empty = true;
		hitTestPoint.set(Float.NaN, Float.NaN);
		hitTestRadius = Float.NaN;
		pointSeriesIndex = -1;
		dataSeriesIndex = -1;
		isWithinDataBounds = false;
		isHit = false;
	}

	public final boolean isEmpty(){
		return empty;
	}
}
