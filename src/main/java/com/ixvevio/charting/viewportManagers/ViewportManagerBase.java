/*
 * Base for viewport managers that keeps one parent surface and forwards zoom-to-extents requests
 * to it only while attached. Axis work uses a template pattern: the final updateXAxis, updateYAxis
 * and tryPerformAutoRange methods check suspension, suspend the axis for the duration, call the
 * matching abstract hook and send any exception to the debug logger instead of throwing.
 * Subclasses supply the range logic, and attachTo must come before any forwarding call for that
 * call to have effect.
 */
package com.ixvevio.charting.viewportManagers;

import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.axes.AutoRange;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.core.framework.IUpdateSuspender;
import com.ixvevio.core.framework.UpdateSuspender;
import com.ixvevio.core.utility.IxveVioDebugLogger;

public abstract class ViewportManagerBase implements IViewportManager {
  private IIxveVioSurface parentSurface;
  /**
   * Set in attachTo and cleared in detach together with parentSurface; the forwarding methods test
   * this flag, not the surface, before calling through.
   */
  private boolean attached;

  @Override
  public boolean isAttached() {
    return attached;
  }

  @Override
  public void attachTo(final IIxveVioSurface parentSurface) {
    this.parentSurface = parentSurface;
    this.attached = true;
  }

  @Override
  public void detach() {
    this.parentSurface = null;
    this.attached = false;
  }

  @Override
  public final boolean getIsSuspended() {
    // Suspension state is looked up through UpdateSuspender for this instance rather than stored
    // in a field here.
    return UpdateSuspender.getIsSuspended(this);
  }

  @Override
  public final IUpdateSuspender suspendUpdates() {
    return new UpdateSuspender(this);
  }

  @Override
  public void resumeUpdates(final IUpdateSuspender suspender) {
  }

  @Override
  public void decrementSuspend() {
  }

  @Override
  public final void invalidateElement() {
    // Before attachTo or after detach, this method and the zoom methods below do nothing, since
    // there is no surface to forward to.
    if (attached) {
      parentSurface.invalidateElement();
    }
  }

  @Override
  public void invalidateParentSurface() {
  }

  @Override
  public final void zoomExtents() {
    if (attached) {
      parentSurface.zoomExtents();
    }
  }

  @Override
  public final void animateZoomExtents(final long millis) {
    if (attached) {
      parentSurface.animateZoomExtents(millis);
    }
  }

  @Override
  public final void zoomExtentsY() {
    if (attached) {
      parentSurface.zoomExtentsY();
    }
  }

  @Override
  public final void animateZoomExtentsY(long millis) {
    if (attached) {
      parentSurface.animateZoomExtentsY(millis);
    }
  }

  @Override
  public final void zoomExtentsX() {
    if (attached) {
      parentSurface.zoomExtentsX();
    }
  }

  @Override
  public final void animateZoomExtentsX(long millis) {
    if (attached) {
      parentSurface.animateZoomExtentsX(millis);
    }
  }

  @Override
  public final void tryPerformAutoRange(final IAxis axis) {
    // While this manager is suspended the request is dropped, not queued, so a later call has to
    // repeat it.
    if (!getIsSuspended()) {
      try (final IUpdateSuspender suspender = axis.suspendUpdates()) {
        suspender.setResumeTargetOnClose(false);

        // Auto-range is forced only when the axis mode is Once or Always and its visible range is
        // either invalid or still the default; for example, an Always axis that already shows a
        // valid, non-default range is left alone here.
        boolean forceAutoRange = (!axis.hasValidVisibleRange() || axis.hasDefaultVisibleRange())
            && (axis.getAutoRange() == AutoRange.Once || axis.getAutoRange() == AutoRange.Always);

        if (forceAutoRange) {
          onApplyAutoRange(axis);
        }
      } catch (final Exception e) {
        // Any failure inside the block, including one from closing the axis suspender, is logged
        // and swallowed, so callers never see it.
        IxveVioDebugLogger.instance().handleException(e);
      }
    }
  }

  @Override
  public final void updateYAxis(final IAxis yAxis) {
    if (!getIsSuspended()) {
      try (final IUpdateSuspender suspender = yAxis.suspendUpdates()) {
        suspender.setResumeTargetOnClose(false);

        onUpdateYAxis(yAxis);
      } catch (final Exception e) {
        IxveVioDebugLogger.instance().handleException(e);
      }
    }
  }

  @Override
  public final void updateXAxis(final IAxis xAxis) {
    if (!getIsSuspended()) {
      try (final IUpdateSuspender suspender = xAxis.suspendUpdates()) {
        suspender.setResumeTargetOnClose(false);

        onUpdateXAxis(xAxis);
      } catch (final Exception e) {
        IxveVioDebugLogger.instance().handleException(e);
      }
    }
  }

  @Override
  public void onVisibleRangeChanged(final IAxis axis) {

  }

  protected abstract void onApplyAutoRange(final IAxis axis);

  protected abstract void onUpdateXAxis(final IAxis xAxis);

  protected abstract void onUpdateYAxis(final IAxis yAxis);
}
