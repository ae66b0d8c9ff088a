/*
 * Shows a cursor driven by touch: on top of the tooltip and axis-label behaviors of its base, it
 * runs a crosshair behavior through the same touch lifecycle. Each master or slave down, move and
 * up handler first calls super, then forwards the position to the crosshair's begin, update or
 * end. Slave positions are shifted down by the modifier surface height before being forwarded. The
 * crosshair is attached after the base and detached before it, and its paint comes from the
 * theme's cursor line style. updateCurrentPoint turns a raw touch into the cursor position in
 * modifier surface coordinates.
 */
package com.ixvevio.charting.modifiers;

import android.graphics.Paint;
import android.graphics.PointF;

import com.ixvevio.charting.modifiers.behaviors.AxisTooltipsBehavior;
import com.ixvevio.charting.modifiers.behaviors.CursorCrosshairDrawableBehavior;
import com.ixvevio.charting.modifiers.behaviors.CursorTooltipBehavior;
import com.ixvevio.charting.modifiers.behaviors.DrawableBehavior;
import com.ixvevio.charting.modifiers.behaviors.ModifierBehavior;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.utility.IDisplayMetricsTransformer;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.core.utility.touch.ModifierTouchEventArgs;

/**
 * A typical cursor behaviour similar to hovering your computer mouse over a chart and seeing a cursor with tooltips.
 */
public class CursorModifier extends TooltipModifierWithAxisLabelsBase {

    /**
     * Distance passed with markerPlacement to CursorPoints.applyCursorOffset for single-finger
     * touches; customPointOffset, null by default, is passed alongside it.
     */
    protected float offset = 50f;
    protected PointF customPointOffset = null;
    protected Placement markerPlacement = Placement.Top;
    protected TooltipPosition tooltipPosition = TooltipPosition.TopRight;
    /**
     * Returned live by getCrosshairPaint and set up from the theme's cursor line style in
     * applyThemeProvider.
     */
    private final Paint crosshairPaint = new Paint();

    private final DrawableBehavior<?> crosshairBehavior = new CursorCrosshairDrawableBehavior<>(CursorModifier.class);

    public CursorModifier() {
        // The base receives the tooltip and axis-label behaviors; the crosshair is handled
        // separately here.
        super(new CursorTooltipBehavior<>(CursorModifier.class), new AxisTooltipsBehavior<>(CursorModifier.class));
    }

    public final float getOffset() {
        return offset;
    }

    public final void setOffset(float offset) {
        this.offset = offset;
    }

    public final PointF getCustomPointOffset() {
        return customPointOffset;
    }

    public final void setCustomPointOffset(PointF customPointOffset) {
        this.customPointOffset = customPointOffset;
    }

    public final Placement getMarkerPlacement() {
        return markerPlacement;
    }

    public void setMarkerPlacement(Placement markerPlacement) {
        this.markerPlacement = markerPlacement;
    }

    public final TooltipPosition getTooltipPosition() {
        return tooltipPosition;
    }

    public final void setTooltipPosition(TooltipPosition tooltipPosition) {
        this.tooltipPosition = tooltipPosition;
    }

    public final Paint getCrosshairPaint() {
        return crosshairPaint;
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) {
        super.applyThemeProvider(themeProvider);
        themeProvider.getCursorLineStyle().initPaint(crosshairPaint);
        crosshairBehavior.applyThemeProvider(themeProvider);
    }

    @Override
    public void attachTo(IIxveVioSurface target) {
        super.attachTo(target);
        // Attached after super, so the modifier already has its surface and services.
        ModifierBehavior.attachTo(crosshairBehavior, this, true);
    }

    @Override
    public void detach() {
        // Detached before super, while the modifier still holds its surface.
        crosshairBehavior.detach();
        super.detach();
    }

    @Override
    protected void handleMasterTouchDownEvent(PointF position) {
        super.handleMasterTouchDownEvent(position);
        crosshairBehavior.onBeginUpdate(position);
    }

    @Override
    protected void handleMasterTouchUpEvent(PointF position) {
        super.handleMasterTouchUpEvent(position);
        crosshairBehavior.onEndUpdate(position);
    }

    @Override
    protected void handleMasterTouchMoveEvent(PointF position) {
        super.handleMasterTouchMoveEvent(position);
        crosshairBehavior.onUpdate(position);
    }

    @Override
    protected void handleSlaveTouchDownEvent(PointF position) {
        super.handleSlaveTouchDownEvent(position);
        // Super runs first with the unshifted point, because offset changes position in place
        // before the crosshair sees it.
        position.offset(0, getModifierSurface().getHeight()); //A settings for treating coordinates in terms of SCS
        crosshairBehavior.onBeginUpdate(position);
    }

    @Override
    protected void handleSlaveTouchMoveEvent(PointF position) {
        super.handleSlaveTouchMoveEvent(position);
        position.offset(0, getModifierSurface().getHeight()); //A settings for treating coordinates in terms of SCS
        crosshairBehavior.onUpdate(position);
    }

    @Override
    protected void handleSlaveTouchUpEvent(PointF position) {
        super.handleSlaveTouchUpEvent(position);
        position.offset(0, getModifierSurface().getHeight()); //A settings for treating coordinates in terms of SCS
        crosshairBehavior.onEndUpdate(position);
    }

    @Override
    protected void clearAll() {
        // Clears the crosshair along with whatever the base clears.
        super.clearAll();
        crosshairBehavior.clear();
    }

    @Override
    protected void updateCurrentPoint(PointF position, ModifierTouchEventArgs touchEvent) {
        PointF cursorPoint;
        // With two fingers the cursor sits at their midpoint and no offset is applied; otherwise
        // it is the single touch point moved by the configured offset, using the display metrics
        // transformer service.
        if(touchEvent.e.getPointerCount() == 2){
            cursorPoint = CursorPoints.getMidPoint(touchEvent.e.getX(0), touchEvent.e.getY(0), touchEvent.e.getX(1), touchEvent.e.getY(1));
        } else{
            cursorPoint = new PointF(touchEvent.e.getX(), touchEvent.e.getY());
            IDisplayMetricsTransformer transformer = getServices().getService(IDisplayMetricsTransformer.class);
            CursorPoints.applyCursorOffset(cursorPoint, transformer, customPointOffset, markerPlacement, offset);
        }
        // The caller's point is overwritten and then translated into modifier surface coordinates;
        // the boolean result of the translation is ignored.
        position.set(cursorPoint.x, cursorPoint.y);
        getPointRelativeTo(position, getModifierSurface());
    }

}
