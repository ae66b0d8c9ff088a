/*
 * Gives a behavior an overlay view on the modifier surface and calls the subclass's onDrawOverlay
 * only while a gesture is in progress. attachTo adds the overlay and detach removes it. Begin and
 * update set the draw flag, end and clear drop it, and each of these posts an invalidate so the
 * overlay redraws.
 */
package com.ixvevio.charting.modifiers.behaviors;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.View;

import com.ixvevio.charting.modifiers.IChartModifier;
import com.ixvevio.charting.visuals.IChartModifierSurface;
import com.ixvevio.charting.visuals.layout.CanvasLayout;

public abstract class DrawableBehavior<T extends IChartModifier> extends ModifierBehavior<T> {
    /**
     * A new overlay is created on each attach and removed again in detach.
     */
    private OverlayView overlay;
    private boolean shouldDraw;

    protected DrawableBehavior(Class<T> cls) {
        super(cls);
    }

    @Override
    public void attachTo(IChartModifier modifier) {
        super.attachTo(modifier);

        final IChartModifierSurface modifierSurface = modifier.getModifierSurface();

        overlay = new OverlayView(modifier.getContext());
        modifierSurface.safeAdd(overlay);
    }

    @Override
    public void detach() {
        // The surface has to be reached before super.detach, which sets modifier to null.
        modifier.getModifierSurface().safeRemove(overlay);
        super.detach();
    }

    @Override
    public void onBeginUpdate(PointF point) {
        super.onBeginUpdate(point);
        shouldDraw = true;
        invalidateOverlay();
    }

    private void invalidateOverlay() {
        // The check skips invalidation before the first attach, when overlay is still null, and
        // after detach.
        if (isAttached()) {
            overlay.postInvalidate();
        }
    }

    @Override
    public void onUpdate(PointF point) {
        super.onUpdate(point);

        shouldDraw = true;
        invalidateOverlay();
    }

    @Override
    public void onEndUpdate(PointF point) {
        super.onEndUpdate(point);

        shouldDraw = false;
        invalidateOverlay();
    }

    @Override
    public void clear() {
        super.clear();
        shouldDraw = false;
        invalidateOverlay();
    }

    private class OverlayView extends View {

        private final CanvasLayout.LayoutParams fullSizeParams = new CanvasLayout.LayoutParams(-1, -1);

        public OverlayView(Context context) {
            super(context);

            setLayoutParams(fullSizeParams);
            // A plain View with willNotDraw set would skip onDraw, so the flag is cleared.
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Both flags must hold, so a disabled behavior draws nothing even in the middle of a
            // gesture.
            if (getIsEnabled() && shouldDraw) {
                onDrawOverlay(canvas);
            }
        }
    }

    protected abstract void onDrawOverlay(Canvas canvas);
}
