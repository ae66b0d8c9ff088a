/*
 * A rollover tooltip modifier that adds a vertical line, drawn by its own behavior, alongside the
 * rollover and axis-tooltip behaviors passed to the base. Each master and slave touch handler lets
 * the base class act first and then drives the line behavior with begin, update or end for the
 * same point. clearAll also clears the line. The line's paint comes from the theme's rollover line
 * style, and drawVerticalLine enables or disables the line behavior.
 */
package com.ixvevio.charting.modifiers;

import android.graphics.Paint;
import android.graphics.PointF;

import com.ixvevio.charting.modifiers.behaviors.AxisTooltipsBehavior;
import com.ixvevio.charting.modifiers.behaviors.DrawableBehavior;
import com.ixvevio.charting.modifiers.behaviors.ModifierBehavior;
import com.ixvevio.charting.modifiers.behaviors.RolloverBehavior;
import com.ixvevio.charting.modifiers.behaviors.RolloverVerticalLineDrawableBehavior;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.core.observable.ObservableCollection;

public class RolloverModifier extends TooltipModifierWithAxisLabelsBase
{
    private final Paint verticalLinePaint = new Paint();
    private boolean drawVerticalLine = true;

    private final DrawableBehavior<?> verticalLineBehavior = new RolloverVerticalLineDrawableBehavior<RolloverModifier>(RolloverModifier.class);

    public RolloverModifier()
    {
        super(new RolloverBehavior<RolloverModifier>(RolloverModifier.class),
                new AxisTooltipsBehavior<RolloverModifier>(RolloverModifier.class));
    }

    public final Paint getVerticalLinePaint()
    {
        return verticalLinePaint;
    }

    public final boolean getDrawVerticalLine()
    {
        return drawVerticalLine;
    }

    public final void setDrawVerticalLine(boolean drawVerticalLine)
    {
        // Only an actual change is passed on to the behavior.
        if (this.drawVerticalLine != drawVerticalLine)
        {
            this.drawVerticalLine = drawVerticalLine;
            verticalLineBehavior.setIsEnabled(drawVerticalLine);
        }
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider)
    {
        super.applyThemeProvider(themeProvider);

        // Initialises the paint in place, so the getVerticalLinePaint reference stays valid after
        // a theme change.
        themeProvider.getRolloverLineStyle().initPaint(verticalLinePaint);
    }

    @Override
    public void attachTo(IIxveVioSurface surface)
    {
        super.attachTo(surface);

        // Attaches the line behavior after the base attach, passing the current drawVerticalLine
        // setting.
        ModifierBehavior.attachTo(verticalLineBehavior, this, drawVerticalLine);
    }

    @Override
    public void detach()
    {
        // The line behavior is detached first, in reverse order to attachTo.
        verticalLineBehavior.detach();

        super.detach();
    }

    @Override
    protected ObservableCollection<IAxis> getYAxesWithOverlays()
    {
        return null;
    }

    @Override
    protected void handleMasterTouchDownEvent(PointF point)
    {
        super.handleMasterTouchDownEvent(point);

        // The line starts at the same converted point the base handler just used.
        verticalLineBehavior.onBeginUpdate(point);
    }

    @Override
    protected void handleMasterTouchMoveEvent(PointF point)
    {
        super.handleMasterTouchMoveEvent(point);

        verticalLineBehavior.onUpdate(point);
    }

    @Override
    protected void handleMasterTouchUpEvent(PointF point)
    {
        super.handleMasterTouchUpEvent(point);

        verticalLineBehavior.onEndUpdate(point);
    }

    @Override
    protected void handleSlaveTouchDownEvent(PointF point)
    {
        super.handleSlaveTouchDownEvent(point);

        // Slave events drive the line the same way as master events, so a line appears on slave
        // charts too.
        verticalLineBehavior.onBeginUpdate(point);
    }

    @Override
    protected void handleSlaveTouchMoveEvent(PointF point)
    {
        super.handleSlaveTouchMoveEvent(point);

        verticalLineBehavior.onUpdate(point);
    }

    @Override
    protected void handleSlaveTouchUpEvent(PointF point)
    {
        super.handleSlaveTouchUpEvent(point);

        verticalLineBehavior.onEndUpdate(point);
    }

    @Override
    protected void clearAll()
    {
        super.clearAll();

        // Runs after the base clear, so a rejected touch also removes the line.
        verticalLineBehavior.clear();
    }
}
