/*
 * Fills the cursor tooltip by hit-testing each series with a vertical slice at the touch point,
 * and draws a circle at that point on the tooltip layout. The x and y given to updateTooltip are
 * captured by an anonymous Action2, which the base TooltipBehavior applies per series together
 * with a HitTestInfo to fill. At gesture end the stored point is reset to NaN, which stops the
 * layout from drawing the circle.
 */
package com.ixvevio.charting.modifiers.behaviors;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.ixvevio.charting.modifiers.CursorModifier;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.HitTestInfo;
import com.ixvevio.core.common.Action2;

public class CursorTooltipBehavior<T extends CursorModifier> extends TooltipBehavior<T> {

    public CursorTooltipBehavior(Class<T> cls) {
        super(cls);
    }

    @Override
    protected void updateTooltip(final float x, final float y) {

        // x and y are final so the anonymous action can capture them; each call builds a new
        // action.
        updateTooltip(new Action2<IRenderableSeries, HitTestInfo>() {
            @Override
            public void execute(IRenderableSeries renderableSeries, HitTestInfo out) {
                hitTestSeries(renderableSeries, out);
            }

            public void hitTestSeries(IRenderableSeries rs, HitTestInfo out) {
                rs.verticalSliceHitTest(out, x, y);
            }
        });
    }

    @Override
    protected TooltipLayout createTooltipLayout(Context context) {
        return new CursorTooltipLayout(context);
    }

    private final class CursorTooltipLayout extends TooltipLayout {

        public CursorTooltipLayout(Context context) {
            super(context);
            // Views with willNotDraw set skip onDraw, so the flag is cleared for the circle to
            // appear.
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // isEnabled is the layout view's own flag, while isAttached and isLastPointValid
            // belong to the outer behavior.
            if (CursorTooltipBehavior.this.isAttached() && isEnabled() && CursorTooltipBehavior.this.isLastPointValid()) {
                final IAxis xAxis = modifier.getXAxis();

                // The point is drawn at the touch position in screen coordinates for either x-axis orientation.
                if (xAxis.isHorizontalAxis()) {
                    drawCursorPoint(canvas, lastUpdatePoint.x, lastUpdatePoint.y);
                } else {
                    drawCursorPoint(canvas, lastUpdatePoint.x, lastUpdatePoint.y);
                }
            }
        }
    }

    /**
     * The radius is a fixed 100 canvas units with no density scaling, and the circle reuses the
     * crosshair paint.
     */
    protected void drawCursorPoint(Canvas canvas, float x, float y) {
        final Paint markerPaint = modifier.getCrosshairPaint();
        final float tooltipPointRadius = 100;
        canvas.drawCircle(x, y, tooltipPointRadius, markerPaint);
    }

    @Override
    public void onEndUpdate(PointF point) {
        // The base onEndUpdate stores the end point, so the reset has to come after super to leave
        // the point NaN.
        super.onEndUpdate(point);
        resetLastUpdatePoint();
    }
}
