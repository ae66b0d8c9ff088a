/*
 * Routes touch down, up and move events to master or slave handlers that a subclass supplies. Each
 * event passes through dispatchTouchEvent. It first checks whether the modifier can take the
 * event, then writes the position, relative to the modifier surface, into the shared currentPoint.
 * It then checks that point against the surface bounds and runs the action for that event kind,
 * which picks the master or slave handler from args.isMaster. Any rejected event calls clearAll,
 * and the handled result is returned to the caller.
 */
package com.ixvevio.charting.modifiers;

import android.graphics.PointF;

import com.ixvevio.charting.visuals.IChartModifierSurface;
import com.ixvevio.core.common.Action2;
import com.ixvevio.core.utility.ComparableUtil;
import com.ixvevio.core.utility.touch.ModifierTouchEventArgs;

public abstract class MasterSlaveTouchModifierBase extends TouchModifierBase
{
    /**
     * The handlers receive this same instance every time, so its values are overwritten on the
     * next event. It stays NaN until the first accepted event.
     */
    private final PointF currentPoint = new PointF(Float.NaN, Float.NaN);

    private final Action2<PointF, Boolean> moveAction = new Action2<PointF, Boolean>()
    {
        @Override
        public void execute(final PointF point, final Boolean isMaster)
        {
            if (isMaster)
            {
                handleMasterTouchMoveEvent(point);
            }
            else
            {
                handleSlaveTouchMoveEvent(point);
            }
        }
    };

    private final Action2<PointF, Boolean> downAction = new Action2<PointF, Boolean>()
    {
        @Override
        public void execute(final PointF point, final Boolean isMaster)
        {
            if (isMaster)
            {
                handleMasterTouchDownEvent(point);
            }
            else
            {
                handleSlaveTouchDownEvent(point);
            }
        }
    };

    private final Action2<PointF, Boolean> upAction = new Action2<PointF, Boolean>()
    {
        @Override
        public void execute(final PointF point, final Boolean isMaster)
        {
            if (isMaster)
            {
                handleMasterTouchUpEvent(point);
            }
            else
            {
                handleSlaveTouchUpEvent(point);
            }
        }
    };

    @Override
    protected boolean onTouchDown(final ModifierTouchEventArgs args)
    {
        return dispatchTouchEvent(args, downAction);
    }

    @Override
    protected boolean onTouchUp(final ModifierTouchEventArgs args)
    {
        return dispatchTouchEvent(args, upAction);
    }

    @Override
    protected boolean onTouchMove(final ModifierTouchEventArgs args)
    {
        return dispatchTouchEvent(args, moveAction);
    }

    private boolean dispatchTouchEvent(final ModifierTouchEventArgs args, final Action2<PointF, Boolean> action)
    {
        final boolean isMaster = args.isMaster;

        boolean handled;

        // Any failed check leaves handled false and leads to clearAll below.
        handled = canHandleTouch(args);

        if (handled)
        {
            updateCurrentPoint(currentPoint, args);

            // The point is checked after conversion, so the bounds are in modifier-surface
            // coordinates.
            handled = isEnabledAt(currentPoint, isMaster);
            if (handled)
            {
                action.execute(currentPoint, isMaster);
            }
        }

        if (!handled)
        {
            // This also runs when a gesture moves out of bounds partway through, not only when it
            // starts out of bounds.
            clearAll();
        }

        return handled;
    }

    protected abstract void clearAll();

    protected abstract void handleMasterTouchMoveEvent(PointF currentPoint);

    protected abstract void handleSlaveTouchMoveEvent(PointF currentPoint);

    protected abstract void handleSlaveTouchDownEvent(PointF currentPoint);

    protected abstract void handleMasterTouchDownEvent(PointF currentPoint);

    protected abstract void handleMasterTouchUpEvent(PointF currentPoint);

    protected abstract void handleSlaveTouchUpEvent(PointF currentPoint);

    private boolean canHandleTouch(ModifierTouchEventArgs args)
    {
        // When a surface is present and the modifier is enabled, a master event is always
        // accepted, but a slave event only when it lies inside the source bounds.
        return getModifierSurface() != null && getIsEnabled() && (args.isMaster || args.isInSourceBounds);
    }

    protected boolean isEnabledAt(final PointF point, boolean master)
    {
        final IChartModifierSurface modifierSurface = getModifierSurface();

        // NaN coordinates fail isDefined. The x range is inclusive, from 0 to the layout width.
        boolean isInHorizontalBounds = ComparableUtil.isDefined(point.x) && ComparableUtil.isDefined(point.y) && point.x >= 0 && point.x <= modifierSurface.getLayoutWidth();

        // A master point must also have y within 0 to the layout height, while a slave point is
        // checked on x only. On a 100 by 100 surface, (50, -20) passes as a slave point and fails
        // as a master point.
        return master ? isInHorizontalBounds & (point.y >= 0 && point.y <= modifierSurface.getLayoutHeight()) : isInHorizontalBounds;
    }

    protected void updateCurrentPoint(final PointF point, final ModifierTouchEventArgs args)
    {
        // Raw event coordinates are converted into the modifier surface's frame by
        // getPointRelativeTo.
        point.set(args.e.getX(), args.e.getY());
        getPointRelativeTo(point, getModifierSurface());
    }
}
