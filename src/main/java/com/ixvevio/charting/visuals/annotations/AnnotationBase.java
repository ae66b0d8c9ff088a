/*
 * Places a chart annotation as an Android view over a chart surface, positioning it from
 * data-space or relative values. Setting the x1, y1, x2, y2 properties or the axis ids calls
 * refresh. Once attached both to a chart surface (attachTo) and to a window, refresh resolves the
 * X and Y axes and their coordinate calculators, converts the four values into pixel points stored
 * in the shared annotationCoordinates, and asks a subclass-built placement strategy to
 * bounds-check and fill the layout params before posting show, invalidate or hide to the UI
 * thread. Selection adds the annotation to the chart's adorner layer. Drags and moves run the
 * reverse path, turning pixels back into values that are written to the same properties.
 */
package com.ixvevio.charting.visuals.annotations;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.ixvevio.charting.XyDirection;
import com.ixvevio.charting.model.AxisCollection;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.strategyManager.CoordinateSystem;
import com.ixvevio.charting.strategyManager.IStrategyManager;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.themes.ThemeManager;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.axes.AxisAlignment;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.layout.CanvasLayout;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.common.Action1;
import com.ixvevio.core.framework.IHitTestable;
import com.ixvevio.core.framework.IUpdateSuspender;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.framework.SmartPropertyBoolean;
import com.ixvevio.core.framework.UpdateSuspender;
import com.ixvevio.core.licensing.Credentials;
import com.ixvevio.core.licensing.ILicenseProvider;
import com.ixvevio.core.observable.CollectionChangedEventArgs;
import com.ixvevio.core.utility.ComparableUtil;
import com.ixvevio.core.utility.Dispatcher;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.core.utility.IxveVioDebugLogger;
import com.ixvevio.core.utility.ViewUtil;

/**
 * Abstract base that subclasses finish by supplying initPlacementStrategy; it keeps the attach
 * state, the axis lookup, the pixel coordinates and the drag state that every strategy reads back
 * through its annotation reference.
 */
public abstract class AnnotationBase extends FrameLayout implements IAnnotation {
    protected static final String TAG = "Annotation";
    /**
     * Stored in pendingAdornerAction when selection turns on before any adorner layer exists;
     * onAttachedToWindow later runs it against whatever layer the chart surface then has. Being
     * static, it holds no reference to any annotation.
     */
    private static final Action1<AnnotationBase> attachAdornersAction = new Action1() {
        @Override
        public void execute(Object target) {
            this.attach((AnnotationBase) target);
        }

        public void attach(AnnotationBase annotation) {
            annotation.attachAdorners(annotation.getAdornerLayer());
        }
    };
    /**
     * Counterpart used when selection turns off before a layer exists; its helper is named attach
     * but calls detachAdorners.
     */
    private static final Action1<AnnotationBase> detachAdornersAction = new Action1() {
        @Override
        public void execute(Object target) {
            this.attach((AnnotationBase) target);
        }

        public void attach(AnnotationBase annotation) {
            annotation.detachAdorners(annotation.getAdornerLayer());
        }
    };
    /**
     * Set by attachTo and cleared by detach; while null, getAdornerLayer and getSurface return
     * null, so update does nothing.
     */
    private IIxveVioSurface chartSurface;
    private IServiceContainer services;
    /**
     * Cached axis that getXAxis returns before any lookup by id; filled by xAxisId changes, by
     * update(IAxis, IAxis) and by the axis collection callbacks, and it can be null.
     */
    private IAxis xAxisOverride;
    private IAxis yAxisOverride;
    /**
     * Attachment to a chart surface; refresh needs this and windowAttached to both be true before
     * it does any work.
     */
    private boolean attached;
    private boolean windowAttached;
    /**
     * Last visibility this class posted, used so show and hide are posted only on a change; the
     * View's own visibility changes later, when the posted runnable runs.
     */
    private boolean visible;
    /**
     * Built by the subclass for the current coordinate system and reset to null on detach;
     * drawing, hit-testing, bounds checks, placement and moves all go through it.
     */
    private IAnnotationPlacementStrategy placementStrategy;
    // Adorner change deferred until the view is attached to a window
    private Action1<AnnotationBase> pendingAdornerAction;
    private OnAnnotationDragListener dragListener;
    private OnAnnotationSelectionChangeListener selectionListener;
    private OnAnnotationIsHiddenChangeListener isHiddenListener;
    /**
     * Adorner action picked in onDragStarted and used by onDragDelta; onDragEnded always clears
     * it.
     */
    private IAnnotationAdornerAction activeAdornerAction;
    /**
     * Set once, during construction, by LicenseValidator; while false, getSurface returns null and
     * no placement happens.
     */
    private boolean licenseValid;
    /**
     * Changing this has no side effect; it is read by onTouchEvent, moveBasePointTo and
     * moveAnnotation to allow or block editing.
     */
    protected final SmartPropertyBoolean isEditable = new SmartPropertyBoolean(new SmartPropertyBoolean.IPropertyChangeListener() {
        @Override
        public void onPropertyChanged(boolean oldValue, boolean newValue) {
        }
    }, false);
    /**
     * On a change, adds or removes the adorners at once when the chart has an adorner layer, or
     * records the pending action otherwise, and then notifies the hook and the listener.
     */
    protected final SmartPropertyBoolean isSelected = new SmartPropertyBoolean(new SmartPropertyBoolean.IPropertyChangeListener() {
        @Override
        public void onPropertyChanged(boolean oldValue, boolean newValue) {
            AnnotationBase annotation = AnnotationBase.this;
            IAdornerLayer adornerLayer = annotation.getAdornerLayer();
            // Only the latest pending action is kept, so selecting and then unselecting before
            // window attach leaves just the detach to run.
            if (newValue) {
                if (adornerLayer != null) {
                    annotation.attachAdorners(adornerLayer);
                } else {
                    annotation.pendingAdornerAction = AnnotationBase.attachAdornersAction;
                }

                annotation.notifySelectionChanged();
            } else {
                if (adornerLayer != null) {
                    annotation.detachAdorners(adornerLayer);
                } else {
                    annotation.pendingAdornerAction = AnnotationBase.detachAdornersAction;
                }

                annotation.notifyUnselectionChanged();
            }

        }
    }, false);
    /**
     * Acts only while attached to a chart surface; otherwise the new value is stored silently,
     * with no visibility change and no listener call, and update later skips placement while it is
     * true.
     */
    protected final SmartPropertyBoolean isHidden = new SmartPropertyBoolean(new SmartPropertyBoolean.IPropertyChangeListener() {
        @Override
        public void onPropertyChanged(boolean oldValue, boolean newValue) {
            AnnotationBase annotation = AnnotationBase.this;
            if (annotation.isAttached()) {
                if (newValue) {
                    annotation.makeInvisible();
                } else {
                    // Coordinates are recomputed before showing so placement uses the axes'
                    // current state; if either calculator or the surface is missing, the previous
                    // coordinates are reused.
                    IAxis xAxisObj = annotation.getXAxis();
                    ICoordinateCalculator currentCoordinateCalculator;
                    ICoordinateCalculator yCalculator;
                    if (xAxisObj != null) {
                        currentCoordinateCalculator = xAxisObj.getCurrentCoordinateCalculator();
                    } else {
                        currentCoordinateCalculator = null;
                    }

                    IAxis yAxisObj = annotation.getYAxis();
                    if (yAxisObj != null) {
                        yCalculator = yAxisObj.getCurrentCoordinateCalculator();
                    } else {
                        yCalculator = null;
                    }

                    IAnnotationSurface annotationsSurface = annotation.getSurface();
                    if (currentCoordinateCalculator != null && yCalculator != null && annotationsSurface != null) {
                        annotation.updateAnnotationCoordinates(annotation.annotationCoordinates, annotationsSurface, currentCoordinateCalculator, yCalculator);
                    }

                    // makeVisible only posts the show runnable and leaves the visible flag
                    // untouched; placement then writes the layout params and refresh runs the full
                    // update path.
                    annotation.makeVisible();
                    annotation.updateAnnotationPlacement();
                    annotation.refresh();
                }

                // The listener is told only when the change happened while attached.
                annotation.notifyIsHiddenChanged();
            }

        }
    }, false);
    /**
     * Starts at "DefaultAxisId". A new id is resolved at once into xAxisOverride, which is null
     * when not attached or when the id is not found, and getXAxis then looks the id up again on
     * each call.
     */
    protected final SmartProperty<String> xAxisId = new SmartProperty(new SmartProperty.IPropertyChangeListener() {
        @Override
        public void onPropertyChanged(Object oldValue, Object newValue) {
            AnnotationBase annotation = AnnotationBase.this;
            annotation.xAxisOverride = annotation.getXAxis((String) newValue);
            annotation.onXAxisIdChanged();
            annotation.refresh();
        }
    }, "DefaultAxisId");
    /**
     * Y-axis mirror of xAxisId, with the same default id and the same lookup rules.
     */
    protected final SmartProperty<String> yAxisId = new SmartProperty(new SmartProperty.IPropertyChangeListener() {
        @Override
        public void onPropertyChanged(Object oldValue, Object newValue) {
            AnnotationBase annotation = AnnotationBase.this;
            annotation.yAxisOverride = annotation.getYAxis((String) newValue);
            annotation.onYAxisIdChanged();
            annotation.refresh();
        }
    }, "DefaultAxisId");
    /**
     * Shared by x1 through y2 and annotationsSurface. It is declared above them because field
     * initializers run in source order, so placing it below would hand them a null listener.
     */
    private final SmartProperty.IPropertyChangeListener refreshListener = new SmartProperty.IPropertyChangeListener() {
        @Override
        public void onPropertyChanged(Object oldValue, Object newValue) {
            AnnotationBase.this.refresh();
        }
    };
    /**
     * Positions default to null; a null value becomes a NaN coordinate in toCoordinate.
     */
    protected final SmartProperty<Comparable> x1 = new SmartProperty(this.refreshListener, null);
    protected final SmartProperty<Comparable> y1 = new SmartProperty(this.refreshListener, null);
    protected final SmartProperty<Comparable> x2 = new SmartProperty(this.refreshListener, null);
    protected final SmartProperty<Comparable> y2 = new SmartProperty(this.refreshListener, null);
    /**
     * The following finals are assigned in every constructor, after the field initializers above
     * have already run.
     */
    protected final SmartProperty<AnnotationSurfaceEnum> annotationsSurface;
    protected final SmartProperty<AnnotationCoordinateMode> coordinateMode;
    protected final SmartProperty<XyDirection> dragDirections;
    protected final SmartProperty<XyDirection> resizeDirections;
    protected final SmartProperty<IResizingGrip> resizingGrip;
    /**
     * Posted through Dispatcher.postOnUiThread rather than run directly, so the visibility change
     * takes place on the UI thread whatever thread called update.
     */
    private final Runnable hideRunnable;
    private final Runnable showRunnable;
    /**
     * Posted by showOrInvalidate when the annotation is already shown and only needs redrawing.
     */
    protected final Runnable invalidateRunnable;
    /**
     * Reused buffer of pixel points, offset and surface bounds: update clears and refills it, and
     * strategies read it for hit tests, grip drawing and moves.
     */
    protected final AnnotationCoordinates annotationCoordinates;
    /**
     * The one LayoutParams instance set on this view; the placement strategy writes the
     * annotation's position and size into it.
     */
    private final CanvasLayout.LayoutParams layoutParams;

    /**
     * All four constructors perform the same setup, so any change here must be repeated in each;
     * initialize runs last so layoutParams already exists.
     */
    protected AnnotationBase(Context context) {
        super(context);
        this.annotationsSurface = new SmartProperty(this.refreshListener, AnnotationSurfaceEnum.AboveChart);
        this.coordinateMode = new SmartProperty(new SmartProperty.IPropertyChangeListener() {
            @Override
            public void onPropertyChanged(Object oldValue, Object newValue) {
                AnnotationBase.this.refresh();
            }
        }, AnnotationCoordinateMode.Absolute);
        this.dragDirections = new SmartProperty(new SmartProperty.IPropertyChangeListener() {
            @Override
            public void onPropertyChanged(Object oldValue, Object newValue) {
            }
        }, XyDirection.XyDirection);
        this.resizeDirections = new SmartProperty(new SmartProperty.IPropertyChangeListener() {
            @Override
            public void onPropertyChanged(Object oldValue, Object newValue) {
            }
        }, XyDirection.XyDirection);
        // Created without a default, so the grip is null until a setter or applyThemeProvider
        // supplies one; on a change it only invalidates the adorner layer, and only while
        // selected.
        this.resizingGrip = new SmartProperty(new SmartProperty.IPropertyChangeListener() {
            @Override
            public void onPropertyChanged(Object oldValue, Object newValue) {
                AnnotationBase annotation = AnnotationBase.this;
                if (annotation.isSelected()) {
                    IAdornerLayer adornerLayer = annotation.getAdornerLayer();
                    if (adornerLayer != null) {
                        adornerLayer.postInvalidate();
                    }
                }

            }
        });
        this.hideRunnable = new Runnable() {
            @Override
            public void run() {
                AnnotationBase.this.setVisibility(View.INVISIBLE);
            }
        };
        this.showRunnable = new Runnable() {
            @Override
            public void run() {
                AnnotationBase.this.setVisibility(View.VISIBLE);
            }
        };
        this.invalidateRunnable = new Dispatcher.InvalidateRunnable(this);
        this.annotationCoordinates = new AnnotationCoordinates();
        this.layoutParams = new CanvasLayout.LayoutParams(CanvasLayout.LayoutParams.WRAP_CONTENT, CanvasLayout.LayoutParams.WRAP_CONTENT);
        this.initialize();
    }

    /**
     * Same setup as the single-argument constructor, for inflation from XML attributes.
     */
    protected AnnotationBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.annotationsSurface = new SmartProperty(this.refreshListener, AnnotationSurfaceEnum.AboveChart);
        this.coordinateMode = new SmartProperty(new SmartProperty.IPropertyChangeListener() {
            @Override
            public void onPropertyChanged(Object oldValue, Object newValue) {
                AnnotationBase.this.refresh();
            }
        }, AnnotationCoordinateMode.Absolute);
        this.dragDirections = new SmartProperty(new SmartProperty.IPropertyChangeListener() {
            @Override
            public void onPropertyChanged(Object oldValue, Object newValue) {
            }
        }, XyDirection.XyDirection);
        this.resizeDirections = new SmartProperty(new SmartProperty.IPropertyChangeListener() {
            @Override
            public void onPropertyChanged(Object oldValue, Object newValue) {
            }
        }, XyDirection.XyDirection);
        this.resizingGrip = new SmartProperty(new SmartProperty.IPropertyChangeListener() {
            @Override
            public void onPropertyChanged(Object oldValue, Object newValue) {
                AnnotationBase annotation = AnnotationBase.this;
                if (annotation.isSelected()) {
                    IAdornerLayer adornerLayer = annotation.getAdornerLayer();
                    if (adornerLayer != null) {
                        adornerLayer.postInvalidate();
                    }
                }

            }
        });
        this.hideRunnable = new Runnable() {
            @Override
            public void run() {
                AnnotationBase.this.setVisibility(View.INVISIBLE);
            }
        };
        this.showRunnable = new Runnable() {
            @Override
            public void run() {
                AnnotationBase.this.setVisibility(View.VISIBLE);
            }
        };
        this.invalidateRunnable = new Dispatcher.InvalidateRunnable(this);
        this.annotationCoordinates = new AnnotationCoordinates();
        this.layoutParams = new CanvasLayout.LayoutParams(CanvasLayout.LayoutParams.WRAP_CONTENT, CanvasLayout.LayoutParams.WRAP_CONTENT);
        this.initialize();
    }

    /**
     * Same setup, with a default style attribute.
     */
    protected AnnotationBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.annotationsSurface = new SmartProperty(this.refreshListener, AnnotationSurfaceEnum.AboveChart);
        this.coordinateMode = new SmartProperty(new SmartProperty.IPropertyChangeListener() {
            @Override
            public void onPropertyChanged(Object oldValue, Object newValue) {
                AnnotationBase.this.refresh();
            }
        }, AnnotationCoordinateMode.Absolute);
        this.dragDirections = new SmartProperty(new SmartProperty.IPropertyChangeListener() {
            @Override
            public void onPropertyChanged(Object oldValue, Object newValue) {
            }
        }, XyDirection.XyDirection);
        this.resizeDirections = new SmartProperty(new SmartProperty.IPropertyChangeListener() {
            @Override
            public void onPropertyChanged(Object oldValue, Object newValue) {
            }
        }, XyDirection.XyDirection);
        this.resizingGrip = new SmartProperty(new SmartProperty.IPropertyChangeListener() {
            @Override
            public void onPropertyChanged(Object oldValue, Object newValue) {
                AnnotationBase annotation = AnnotationBase.this;
                if (annotation.isSelected()) {
                    IAdornerLayer adornerLayer = annotation.getAdornerLayer();
                    if (adornerLayer != null) {
                        adornerLayer.postInvalidate();
                    }
                }

            }
        });
        this.hideRunnable = new Runnable() {
            @Override
            public void run() {
                AnnotationBase.this.setVisibility(View.INVISIBLE);
            }
        };
        this.showRunnable = new Runnable() {
            @Override
            public void run() {
                AnnotationBase.this.setVisibility(View.VISIBLE);
            }
        };
        this.invalidateRunnable = new Dispatcher.InvalidateRunnable(this);
        this.annotationCoordinates = new AnnotationCoordinates();
        this.layoutParams = new CanvasLayout.LayoutParams(CanvasLayout.LayoutParams.WRAP_CONTENT, CanvasLayout.LayoutParams.WRAP_CONTENT);
        this.initialize();
    }

    /**
     * Same setup, with a style resource as well; this FrameLayout constructor needs API 21.
     */
    @TargetApi(21)
    protected AnnotationBase(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.annotationsSurface = new SmartProperty(this.refreshListener, AnnotationSurfaceEnum.AboveChart);
        this.coordinateMode = new SmartProperty(new SmartProperty.IPropertyChangeListener() {
            @Override
            public void onPropertyChanged(Object oldValue, Object newValue) {
                AnnotationBase.this.refresh();
            }
        }, AnnotationCoordinateMode.Absolute);
        this.dragDirections = new SmartProperty(new SmartProperty.IPropertyChangeListener() {
            @Override
            public void onPropertyChanged(Object oldValue, Object newValue) {
            }
        }, XyDirection.XyDirection);
        this.resizeDirections = new SmartProperty(new SmartProperty.IPropertyChangeListener() {
            @Override
            public void onPropertyChanged(Object oldValue, Object newValue) {
            }
        }, XyDirection.XyDirection);
        this.resizingGrip = new SmartProperty(new SmartProperty.IPropertyChangeListener() {
            @Override
            public void onPropertyChanged(Object oldValue, Object newValue) {
                AnnotationBase annotation = AnnotationBase.this;
                if (annotation.isSelected()) {
                    IAdornerLayer adornerLayer = annotation.getAdornerLayer();
                    if (adornerLayer != null) {
                        adornerLayer.postInvalidate();
                    }
                }

            }
        });
        this.hideRunnable = new Runnable() {
            @Override
            public void run() {
                AnnotationBase.this.setVisibility(View.INVISIBLE);
            }
        };
        this.showRunnable = new Runnable() {
            @Override
            public void run() {
                AnnotationBase.this.setVisibility(View.VISIBLE);
            }
        };
        this.invalidateRunnable = new Dispatcher.InvalidateRunnable(this);
        this.annotationCoordinates = new AnnotationCoordinates();
        this.layoutParams = new CanvasLayout.LayoutParams(CanvasLayout.LayoutParams.WRAP_CONTENT, CanvasLayout.LayoutParams.WRAP_CONTENT);
        this.initialize();
    }

    /**
     * Applies the shared layout params and records the license result in licenseValid.
     */
    private void initialize() {
        this.setLayoutParams(this.layoutParams);
        (new LicenseValidator()).validate(this);
    }

    @Override
    public final boolean isEditable() {
        return this.isEditable.getValue();
    }

    @Override
    public final void setEditable(boolean value) {
        // Public setters use setStrongValue, while applyThemeProvider writes the grip with
        // setWeakValue.
        this.isEditable.setStrongValue(value);
    }

    @Override
    public final boolean isSelected() {
        return this.isSelected.getValue();
    }

    @Override
    public final void setSelected(boolean value) {
        // Runs the isSelected listener on a change, which adds or removes adorners and fires the
        // selection callbacks.
        this.isSelected.setStrongValue(value);
    }

    @Override
    public final boolean isHidden() {
        return this.isHidden.getValue();
    }

    @Override
    public final void setIsHidden(boolean value) {
        // Runs the isHidden listener on a change; show and hide go through the same property.
        this.isHidden.setStrongValue(value);
    }

    @Override
    public final void setResizeDirections(XyDirection value) {
        this.resizeDirections.setStrongValue(value);
    }

    @Override
    public final XyDirection getResizeDirections() {
        return this.resizeDirections.getValue();
    }

    @Override
    public final void setDragDirections(XyDirection value) {
        this.dragDirections.setStrongValue(value);
    }

    @Override
    public final XyDirection getDragDirections() {
        return this.dragDirections.getValue();
    }

    public final IResizingGrip getResizingGrip() {
        return this.resizingGrip.getValue();
    }

    public final void setResizingGrip(IResizingGrip value) {
        this.resizingGrip.setStrongValue(value);
    }

    @Override
    public final String getXAxisId() {
        return this.xAxisId.getValue();
    }

    @Override
    public final void setXAxisId(String value) {
        // Resolves xAxisOverride for the new id and refreshes.
        this.xAxisId.setStrongValue(value);
    }

    @Override
    public final String getYAxisId() {
        return this.yAxisId.getValue();
    }

    @Override
    public final void setYAxisId(String value) {
        this.yAxisId.setStrongValue(value);
    }

    @Override
    public final Comparable getX1() {
        return this.x1.getValue();
    }

    @Override
    public final void setX1(Comparable value) {
        // Each coordinate setter calls refresh through refreshListener, and that call is ignored
        // while updates are suspended.
        this.x1.setStrongValue(value);
    }

    @Override
    public final Comparable getY1() {
        return this.y1.getValue();
    }

    @Override
    public final void setY1(Comparable value) {
        this.y1.setStrongValue(value);
    }

    @Override
    public final Comparable getX2() {
        return this.x2.getValue();
    }

    @Override
    public final void setX2(Comparable value) {
        this.x2.setStrongValue(value);
    }

    @Override
    public final Comparable getY2() {
        return this.y2.getValue();
    }

    @Override
    public final void setY2(Comparable value) {
        this.y2.setStrongValue(value);
    }

    public final AnnotationCoordinateMode getCoordinateMode() {
        return this.coordinateMode.getValue();
    }

    public final void setCoordinateMode(AnnotationCoordinateMode value) {
        this.coordinateMode.setStrongValue(value);
    }

    public final AnnotationSurfaceEnum getAnnotationSurface() {
        return this.annotationsSurface.getValue();
    }

    public final void setAnnotationsSurface(AnnotationSurfaceEnum value) {
        this.annotationsSurface.setStrongValue(value);
    }

    @Override
    protected boolean dispatchGenericPointerEvent(MotionEvent event) {
        // Pointer events outside this view's bounds are reported as unhandled, so they fall
        // through to views below the annotation.
        float x = event.getX();
        float y = event.getY();
        return this.isPointWithinBounds(x, y) && super.dispatchGenericPointerEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Same bounds filter for touch events; a touch outside the bounds never reaches
        // onTouchEvent.
        float x = ev.getX();
        float y = ev.getY();
        return this.isPointWithinBounds(x, y) && super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean isPointWithinBounds(float x, float y, IHitTestable relativeTo) {
        return ViewUtil.isPointWithinBounds(this, x, y, relativeTo);
    }

    @Override
    public boolean isPointWithinBounds(float x, float y) {
        return ViewUtil.isPointWithinBounds(this, x, y);
    }

    @Override
    public boolean translatePoint(PointF src, IHitTestable relativeTo) {
        return ViewUtil.translatePoint(this, src, relativeTo);
    }

    @Override
    public boolean getBoundsRelativeTo(Rect outRect, IHitTestable relativeTo) {
        return ViewUtil.getBoundsRelativeTo(this, relativeTo, outRect);
    }

    @Override
    public boolean getBoundsRelativeTo(RectF outRect, IHitTestable relativeTo) {
        return ViewUtil.getBoundsRelativeTo(this, relativeTo, outRect);
    }

    @Override
    @NonNull
    public final View getView() {
        return this;
    }

    @Override
    public void attachTo(IIxveVioSurface parentSurface) {
        Guard.notNull(parentSurface, "target");
        this.chartSurface = parentSurface;
        this.services = parentSurface.getServices();
        this.attached = true;
        this.onStrategyManagerChanged(this.services.getService(IStrategyManager.class));
        IThemeProvider themeProvider = ThemeManager.getThemeProvider(this.chartSurface.getTheme());
        if (themeProvider != null) {
            this.applyThemeProvider(themeProvider);
        }

    }

    @Override
    public void onStrategyManagerChanged(IStrategyManager strategyManager) {
        if (strategyManager != null) {
            this.placementStrategy = this.initPlacementStrategy(strategyManager.getCurrentCoordinateSystem());
        } else {
            this.placementStrategy = null;
        }

    }

    @Override
    public void onAxisAlignmentChanged(IAxis axis, AxisAlignment old, AxisAlignment current) {
    }

    @Override
    public void detach() {
        this.onStrategyManagerChanged(null);
        this.chartSurface = null;
        this.services = null;
        this.attached = false;
    }

    @Override
    public final boolean isAttached() {
        return this.attached;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.windowAttached = true;
        if(this.pendingAdornerAction != null) {
            this.pendingAdornerAction.execute(this);
            this.pendingAdornerAction = null;
        }

        this.refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the flag stops refresh from placing the annotation until the view is attached
        // to a window again.
        this.windowAttached = false;
    }

    @Override
    public final IIxveVioSurface getParentSurface() {
        return this.chartSurface;
    }

    @Override
    public final IServiceContainer getServices() {
        return this.services;
    }

    @Override
    public IAxis getXAxis() {
        return this.xAxisOverride != null ? this.xAxisOverride : this.getXAxis(this.xAxisId.getValue());
    }

    /**
     * Returns null when not attached or when the chart has no X axis collection; otherwise it
     * returns the collection's result for the id.
     */
    protected final IAxis getXAxis(String axisId) {
        IAxis axisObj = null;
        if (this.attached) {
            AxisCollection xAxes = this.chartSurface.getXAxes();
            if (xAxes != null) {
                axisObj = xAxes.getAxisById(axisId);
            }
        }

        return axisObj;
    }

    @Override
    public IAxis getYAxis() {
        return this.yAxisOverride != null ? this.yAxisOverride : this.getYAxis(this.yAxisId.getValue());
    }

    /**
     * Y-axis mirror of the id lookup, with the same null cases.
     */
    protected final IAxis getYAxis(String axisId) {
        IAxis axisObj = null;
        if (this.attached) {
            AxisCollection yAxes = this.chartSurface.getYAxes();
            if (yAxes != null) {
                axisObj = yAxes.getAxisById(axisId);
            }
        }

        return axisObj;
    }

    protected final IAdornerLayer getAdornerLayer() {
        // Null while detached, which makes selection defer its adorner change.
        return this.chartSurface != null ? this.chartSurface.getAdornerLayer() : null;
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) {
        this.resizingGrip.setWeakValue(themeProvider.getDefaultAnnotationGrip());
    }

    @Override
    public final boolean getIsSuspended() {
        return UpdateSuspender.getIsSuspended(this);
    }

    @Override
    public final IUpdateSuspender suspendUpdates() {
        return new UpdateSuspender(this);
    }

    @Override
    public void resumeUpdates(IUpdateSuspender suspender) {
        this.refresh();
    }

    /**
     * No per-instance counter is kept, so there is nothing to decrement here.
     */
    @Override
    public void decrementSuspend() {
    }

    @Override
    public void setOnAnnotationIsHiddenChangeListener(OnAnnotationIsHiddenChangeListener listener) {
        this.isHiddenListener = listener;
    }

    @Override
    public void setOnAnnotationSelectionChangeListener(OnAnnotationSelectionChangeListener listener) {
        this.selectionListener = listener;
    }

    @Override
    public void setOnAnnotationDragListener(OnAnnotationDragListener listener) {
        this.dragListener = listener;
    }

    @Override
    public void onDrawAdorner(Canvas canvas) {
        this.placementStrategy.drawAdorner(canvas);
    }

    @Override
    public void updateAdorner() {
        IAdornerLayer adornerLayer = this.getAdornerLayer();
        if (adornerLayer != null) {
            adornerLayer.postInvalidate();
        }

    }

    @Override
    public boolean onDragStarted(float startPointX, float startPointY, IAdornerLayer layer) {
        this.activeAdornerAction = this.placementStrategy.selectAdornerActionForPoint(startPointX, startPointY, layer);
        boolean anySelected = this.activeAdornerAction != null;
        if (anySelected) {
            this.activeAdornerAction.onAdornerDragStarted(startPointX, startPointY);
            this.notifyOnDragStarted();
        }

        return anySelected;
    }

    protected final void notifyOnDragStarted() {
        if (this.dragListener != null) {
            this.dragListener.onDragStarted(this);
        }

    }

    @Override
    public final boolean onDragDelta(float horizontalOffset, float verticalOffset) {
        if (this.activeAdornerAction != null) {
            this.activeAdornerAction.onAdornerDragDelta(horizontalOffset, verticalOffset);
            this.notifyOnDragDelta(horizontalOffset, verticalOffset);
            return true;
        } else {
            return false;
        }
    }

    protected final void notifyOnDragDelta(float horizontalOffset, float verticalOffset) {
        OnAnnotationDragListener listener = this.dragListener;
        if (listener != null) {
            listener.onDragDelta(this, horizontalOffset, verticalOffset);
        }

    }

    @Override
    public final void onDragEnded() {
        try {
            if (this.activeAdornerAction != null) {
                this.activeAdornerAction.onAdornedDragEnded();
                this.notifyOnDragEnded();
            }
        } finally {
            this.activeAdornerAction = null;
        }

    }

    protected final void notifyOnDragEnded() {
        if (this.dragListener != null) {
            this.dragListener.onDragEnded(this);
        }

    }

    /**
     * The subclass hook runs before the external listener, so subclass state is already updated
     * when the listener sees the change.
     */
    private void notifySelectionChanged() {
        this.onAnnotationSelected();
        OnAnnotationSelectionChangeListener listener = this.selectionListener;
        if (listener != null) {
            listener.onSelected(this);
        }

    }

    /**
     * Hook for subclasses; it runs after the adorners were attached or the attach was deferred.
     */
    protected void onAnnotationSelected() {
    }

    /**
     * Unselection mirror: hook first, then the listener's onUnselected.
     */
    private void notifyUnselectionChanged() {
        this.onAnnotationUnselected();
        OnAnnotationSelectionChangeListener listener = this.selectionListener;
        if (listener != null) {
            listener.onUnselected(this);
        }

    }

    protected void onAnnotationUnselected() {
    }

    private void notifyIsHiddenChanged() {
        // Called only from the isHidden listener, and only while attached.
        OnAnnotationIsHiddenChangeListener listener = this.isHiddenListener;
        if (listener != null) {
            listener.onIsHiddenChanged(this);
        }

    }

    /**
     * Hooks that run after the override is re-resolved and before refresh.
     */
    protected void onXAxisIdChanged() {
    }

    protected void onYAxisIdChanged() {
    }

    @Override
    public final void show() {
        this.isHidden.setStrongValue(false);
    }

    @Override
    public final void hide() {
        this.isHidden.setStrongValue(true);
    }

    @Override
    public final void refresh() {
        if (this.getIsSuspended()) {
            IxveVioDebugLogger.instance().writeLine("Annotation", "IsSuspended=true. Ignoring refresh() call");
        } else if (this.windowAttached && this.attached) {
            ICoordinateCalculator xCalculator = null;
            ICoordinateCalculator yCalculator = null;
            IAxis xAxisObj = this.getXAxis();
            if (xAxisObj != null) {
                xCalculator = xAxisObj.getCurrentCoordinateCalculator();
            }

            IAxis yAxisObj = this.getYAxis();
            if (yAxisObj != null) {
                yCalculator = yAxisObj.getCurrentCoordinateCalculator();
            }

            this.tryUpdate(xCalculator, yCalculator);
        }
    }

    /**
     * Update runs only when both calculators exist; otherwise the annotation keeps its last
     * placement.
     */
    protected void tryUpdate(ICoordinateCalculator xCalculator, ICoordinateCalculator yCalculator) {
        if (xCalculator != null && yCalculator != null) {
            this.update(xCalculator, yCalculator);
        }

    }

    @Override
    public void update(IAxis xAxis, IAxis yAxis) {
        this.xAxisOverride = xAxis;
        this.yAxisOverride = yAxis;
        this.update(xAxis.getCurrentCoordinateCalculator(), yAxis.getCurrentCoordinateCalculator());
    }

    protected void update(ICoordinateCalculator xCalculator, ICoordinateCalculator yCalculator) {
        // Does nothing without a surface, which also covers a detached chart or an invalid
        // license.
        IAnnotationSurface annotationsSurface = this.getSurface();
        if (annotationsSurface != null) {
            // The view is handed to the surface on every update, before its coordinates are
            // computed.
            annotationsSurface.safeAdd(this);
            AnnotationCoordinates coords = this.annotationCoordinates;
            // The buffer is reset before being refilled, so nothing from an earlier pass can be
            // mistaken for a new value.
            coords.clear();
            this.updateAnnotationCoordinates(coords, annotationsSurface, xCalculator, yCalculator);
            // Inside the surface, placement and showing happen only when not hidden, and a hidden
            // annotation is left as it is. Outside, it is hidden if it was shown, whatever the
            // hidden flag says.
            if (this.isWithinSurface(coords, annotationsSurface)) {
                if (!this.isHidden()) {
                    this.updateAnnotationPlacement();
                    this.showOrInvalidate();
                }
            } else {
                this.hideIfVisible();
            }

        }
    }

    protected void updateAnnotationCoordinates(AnnotationCoordinates annotationCoordinates, IAnnotationSurface annotationsSurface, ICoordinateCalculator xCalculator, ICoordinateCalculator yCalculator) {
        // The surface rectangle is copied so hit tests and grip drawing can later convert between
        // surface-local and adorner coordinates.
        annotationCoordinates.annotationsSurfaceBounds.set(annotationsSurface.getLayoutRect());
        Comparable x1Value = this.x1.getValue();
        Comparable y1Value = this.y1.getValue();
        Comparable x2Value = this.x2.getValue();
        Comparable y2Value = this.y2.getValue();
        PointF pt1 = annotationCoordinates.pt1;
        PointF pt2 = annotationCoordinates.pt2;
        this.updatePointCoordinates(pt1, x1Value, y1Value, annotationsSurface, xCalculator, yCalculator);
        this.updatePointCoordinates(pt2, x2Value, y2Value, annotationsSurface, xCalculator, yCalculator);
        // The calculators' coordinate offsets are stored next to the points for the strategies to
        // use.
        annotationCoordinates.offset.set(xCalculator.getCoordinatesOffset(), yCalculator.getCoordinatesOffset());
    }

    protected void updatePointCoordinates(PointF coordPoint, Comparable xDataValue, Comparable yDataValue, IAnnotationSurface annotationsSurface, ICoordinateCalculator xCalculator, ICoordinateCalculator yCalculator) {
        // Each value becomes a pixel on its own axis. When the X calculator is not horizontal (a
        // rotated chart), the pair is swapped. For example, an x value mapping to 120 along the
        // height and a y value mapping to 40 along the width give the point (40, 120).
        float x = this.getAxisCoordinate(xDataValue, annotationsSurface, xCalculator);
        float y = this.getAxisCoordinate(yDataValue, annotationsSurface, yCalculator);
        if (xCalculator != null && !xCalculator.isHorizontalAxisCalculator()) {
            coordPoint.set(y, x);
        } else {
            coordPoint.set(x, y);
        }

    }

    private float getAxisCoordinate(Comparable dataValue, IAnnotationSurface annotationsSurface, ICoordinateCalculator coordCalculator) {
        // A missing calculator gives 0 rather than NaN. The measurement used for relative mode is
        // the width for a horizontal calculator and the height otherwise.
        if (coordCalculator == null) {
            return 0.0F;
        } else {
            int surfaceDimension;
            XyDirection axisDirection;
            if (coordCalculator.isHorizontalAxisCalculator()) {
                surfaceDimension = annotationsSurface.getLayoutWidth();
                axisDirection = XyDirection.XDirection;
            } else {
                surfaceDimension = annotationsSurface.getLayoutHeight();
                axisDirection = XyDirection.YDirection;
            }

            return this.toCoordinate(dataValue, surfaceDimension, coordCalculator, axisDirection);
        }
    }

    protected float toCoordinate(Comparable dataValue, int canvasMeasurement, ICoordinateCalculator coordCalc, XyDirection axisDirection) {
        // A null value gives NaN. Relative scaling applies for Relative on both axes, RelativeX on
        // the X direction and RelativeY on the Y direction; every other case uses the calculator.
        // For example, with RelativeX, an x value of 0.25 on a width of 800 gives 200, while y
        // still goes through its calculator.
        if (dataValue == null) {
            return Float.NaN;
        } else {
            float coord;
            AnnotationCoordinateMode coordinateMode = this.getCoordinateMode();
            if (coordinateMode != AnnotationCoordinateMode.Relative && (coordinateMode != AnnotationCoordinateMode.RelativeX || axisDirection != XyDirection.XDirection) && (coordinateMode != AnnotationCoordinateMode.RelativeY || axisDirection != XyDirection.YDirection)) {
                coord = (float) coordCalc.getCoordinate(ComparableUtil.toDouble(dataValue));
            } else {
                double relativeValue = ComparableUtil.toDouble(dataValue);
                coord = (float) (relativeValue * (double) canvasMeasurement);
            }

            return coord;
        }
    }

    /**
     * The placement strategy decides what counts as inside the surface.
     */
    private boolean isWithinSurface(AnnotationCoordinates annotationCoordinates, IAnnotationSurface annotationsSurface) {
        return this.placementStrategy.isInBounds(annotationCoordinates, annotationsSurface);
    }

    private void showOrInvalidate() {
        // Already shown: only a redraw is posted. Otherwise it shows, and the flag is set in
        // finally so it records the request even if posting throws.
        if (this.visible) {
            Dispatcher.postOnUiThread(this.invalidateRunnable);
        } else {
            try {
                this.makeVisible();
            } finally {
                this.visible = true;
            }

        }

    }

    /**
     * Protected so subclasses can replace how showing happens; the default posts showRunnable.
     */
    protected void makeVisible() {
        Dispatcher.postOnUiThread(this.showRunnable);
    }

    /**
     * The strategy writes the position into the shared layout params, and the adorner layer is
     * then redrawn so the grips follow the annotation.
     */
    protected void updateAnnotationPlacement() {
        this.placementStrategy.placeAnnotation(this.annotationCoordinates, this.layoutParams);
        this.updateAdorner();
    }

    private void hideIfVisible() {
        // Posts a hide only when this class last showed the annotation, and clears the flag in
        // finally.
        if (this.visible) {
            try {
                this.makeInvisible();
            } finally {
                this.visible = false;
            }

        }

    }

    protected void makeInvisible() {
        Dispatcher.postOnUiThread(this.hideRunnable);
    }

    /**
     * Adorner attach and detach are symmetric and are called with a non-null layer, either
     * directly or through the pending actions.
     */
    protected void detachAdorners(IAdornerLayer adornerLayer) {
        adornerLayer.safeRemoveAdorner(this);
    }

    protected void attachAdorners(IAdornerLayer adornerLayer) {
        adornerLayer.safeAddAdorner(this);
    }

    @Override
    public final void moveBasePointTo(float xCoord, float yCoord, int evaluatedRectIndex) {
        if (this.isEditable()) {
            IUpdateSuspender suspender = this.suspendUpdates();

            try {
                this.placementStrategy.moveBasePointTo(xCoord, yCoord, evaluatedRectIndex);
            } finally {
                suspender.dispose();
            }

        }

    }

    protected void moveBasePointTo(float xCoord, float yCoord, int evaluatedRectIndex, IAxis xAxis, IAxis yAxis) {
        // This is the inverse of updatePointCoordinates: when the X axis is not horizontal, the
        // vertical pixel maps to X and the horizontal pixel maps to Y.
        Comparable newX;
        Comparable newY;
        if (xAxis.isHorizontalAxis()) {
            newX = this.fromCoordinate(xCoord, xAxis);
            newY = this.fromCoordinate(yCoord, yAxis);
        } else {
            newX = this.fromCoordinate(yCoord, xAxis);
            newY = this.fromCoordinate(xCoord, yAxis);
        }

        this.setXYPropertiesFromIndex(newX, newY, evaluatedRectIndex);
    }

    protected void setXYPropertiesFromIndex(Comparable newX, Comparable newY, int evaluatedRectIndex) {
        // Corner index to properties: 0 is (x1, y1), 1 is (x2, y1), 2 is (x2, y2) and 3 is (x1,
        // y2), the same order the grips are hit-tested and drawn in. Any other index changes
        // nothing.
        switch (evaluatedRectIndex) {
            case 0:
                this.setX1(newX);
                this.setY1(newY);
                break;
            case 1:
                this.setX2(newX);
                this.setY1(newY);
                break;
            case 2:
                this.setX2(newX);
                this.setY2(newY);
                break;
            case 3:
                this.setX1(newX);
                this.setY2(newY);
        }

    }

    protected Comparable fromCoordinate(float coord, IAxis axis) {
        // Uses the same relative-mode rule as toCoordinate, so a round trip through both keeps the
        // same mode per axis; absolute mode asks the axis for the data value at the pixel.
        XyDirection axisDirection = axis.isHorizontalAxis() ? XyDirection.XDirection : XyDirection.YDirection;
        AnnotationCoordinateMode coordinateMode = this.getCoordinateMode();
        return coordinateMode != AnnotationCoordinateMode.Relative && (coordinateMode != AnnotationCoordinateMode.RelativeX || axisDirection != XyDirection.XDirection) && (coordinateMode != AnnotationCoordinateMode.RelativeY || axisDirection != XyDirection.YDirection) ? axis.getDataValue(coord) : this.fromRelativeCoordinate(coord, axis);
    }

    protected Comparable fromRelativeCoordinate(float coord, IAxis axis) {
        // Divides the pixel by the surface width or height. For example, 200 on a width of 800
        // gives 0.25, boxed as a Double. A zero dimension gives an infinite or NaN result under
        // float division, and a null surface throws.
        IAnnotationSurface surface = this.getSurface();
        float dimension = (float) (axis.isHorizontalAxis() ? surface.getLayoutWidth() : surface.getLayoutHeight());
        return (double) (coord / dimension);
    }

    public boolean isCoordinateValid(float coord, int canvasMeasurement) {
        // A half-open range: with a measurement of 800, 799.9 is valid, while 800 and -0.1 are
        // not; NaN is never valid.
        return coord >= 0.0F && coord < (float) canvasMeasurement;
    }

    protected final IAnnotationSurface getSurface() {
        IAnnotationSurface annotationSurface = null;
        // no surface is returned without a valid license
        if (this.chartSurface != null && this.licenseValid) {
            AnnotationSurfaceEnum surfaceId = this.getAnnotationSurface();
            // AboveChart uses the chart's annotation surface; XAxis and YAxis use that axis's
            // modifier surface and give null if the axis is missing. Any other value throws.
            switch (surfaceId) {
                case AboveChart:
                    annotationSurface = this.chartSurface.getAnnotationSurface();
                    break;
                case XAxis:
                    IAxis xAxis = this.getXAxis();
                    if (xAxis != null) {
                        annotationSurface = xAxis.getAxisModifierSurface();
                    }
                    break;
                case YAxis:
                    IAxis yAxis = this.getYAxis();
                    if (yAxis != null) {
                        annotationSurface = yAxis.getAxisModifierSurface();
                    }
                    break;
                default:
                    throw new IllegalArgumentException(String.format("Cannot get an annotation surface for %s", new Object[]{surfaceId.name()}));
            }
        }

        return annotationSurface;
    }

    @Override
    public final void moveAnnotation(float horizontalOffset, float verticalOffset) {
        // While editable, the pixel points are recomputed from the current axes before the
        // strategy moves them, with updates suspended for the duration; both axes and a surface
        // must exist at this point.
        if (this.isEditable.getValue()) {
            IUpdateSuspender suspender = this.suspendUpdates();

            try {
                ICoordinateCalculator xCalculator = this.getXAxis().getCurrentCoordinateCalculator();
                ICoordinateCalculator yCalculator = this.getYAxis().getCurrentCoordinateCalculator();
                IAnnotationSurface annotationsSurface = this.getSurface();
                this.updateAnnotationCoordinates(this.annotationCoordinates, annotationsSurface, xCalculator, yCalculator);
                this.placementStrategy.moveAnnotationTo(this.annotationCoordinates, horizontalOffset, verticalOffset, annotationsSurface);
            } finally {
                suspender.dispose();
            }

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A non-editable annotation consumes no touches. An editable one first tries to become the
        // chart's selection, and otherwise falls back to the default FrameLayout handling.
        return this.isEditable() && (this.trySelectAnnotation() || super.onTouchEvent(event));
    }

    protected final boolean trySelectAnnotation() {
        // Selection is decided by the chart's annotation collection; it is false when detached.
        return this.chartSurface != null && this.chartSurface.getAnnotations().trySelectAnnotation(this);
    }

    @Override
    public void onYAxesDrasticallyChanged(IIxveVioSurface surface) {
        // Axis changes re-resolve the override from the current id, so it becomes null if that id
        // no longer exists.
        this.yAxisOverride = this.getYAxis(this.getYAxisId());
    }

    @Override
    public void onXAxesDrasticallyChanged(IIxveVioSurface surface) {
        this.xAxisOverride = this.getXAxis(this.getXAxisId());
    }

    @Override
    public void onYAxesCollectionChanged(CollectionChangedEventArgs<IAxis> collectionChangedEventArgs) {
        this.yAxisOverride = this.getYAxis(this.getYAxisId());
    }

    @Override
    public void onXAxesCollectionChanged(CollectionChangedEventArgs<IAxis> collectionChangedEventArgs) {
        this.xAxisOverride = this.getXAxis(this.getXAxisId());
    }

    /**
     * Called from onStrategyManagerChanged whenever a strategy manager is supplied; the coordinate
     * system it passes lets a subclass pick a matching strategy.
     */
    protected abstract IAnnotationPlacementStrategy initPlacementStrategy(CoordinateSystem coordinateSystem);

    /**
     * The result of isLicenseValid is written into the outer class's private field; other
     * parameter types are ignored.
     */
    private static final class LicenseValidator extends Credentials implements ILicenseProvider {
        @Override
        public void validate(Object parameter) {
            if (parameter instanceof AnnotationBase) {
                ((AnnotationBase) parameter).licenseValid = this.isLicenseValid();
            }

        }
    }

    /**
     * Strategy base for Cartesian charts that treats pt1 and pt2 as opposite corners and offers
     * four corner grips.
     */
    protected abstract static class CartesianAnnotationPlacementStrategyBase<T extends AnnotationBase> extends AnnotationPlacementStrategyBase<T> {
        protected CartesianAnnotationPlacementStrategyBase(T annotation) {
            super(annotation);
        }

        @Override
        public boolean isInBounds(AnnotationCoordinates coords, IAnnotationSurface annotationsSurface) {
            float x1 = coords.pt1.x;
            float y1 = coords.pt1.y;
            float x2 = coords.pt2.x;
            float y2 = coords.pt2.y;
            int w = annotationsSurface.getLayoutWidth();
            int h = annotationsSurface.getLayoutHeight();
            return !(x1 < 0.0F && x2 < 0.0F || x1 > (float) w && x2 > (float) w || y1 < 0.0F && y2 < 0.0F || y1 > (float) h && y2 > (float) h);
        }

        @Override
        public void moveBasePointTo(float xCoord, float yCoord, int evaluatedRectIndex) {
            this.annotation.moveBasePointTo(xCoord, yCoord, evaluatedRectIndex, this.annotation.getXAxis(), this.annotation.getYAxis());
        }

        @Override
        public void moveAnnotationTo(AnnotationCoordinates annotationCoordinates, float horizontalOffset, float verticalOffset, IAnnotationSurface annotationsSurface) {
            this.internalMoveAnnotationTo(annotationCoordinates, horizontalOffset, verticalOffset, annotationsSurface);
            this.annotation.notifyOnDragStarted();
            this.annotation.notifyOnDragDelta(horizontalOffset, verticalOffset);
            this.annotation.notifyOnDragEnded();
        }

        protected void internalMoveAnnotationTo(AnnotationCoordinates annotationCoordinates, float horizontalOffset, float verticalOffset, IAnnotationSurface annotationsSurface) {
            // In a first pass, the offset is trial-applied to both points.
            float x1 = annotationCoordinates.pt1.x;
            float x2 = annotationCoordinates.pt2.x;
            float y1 = annotationCoordinates.pt1.y;
            float y2 = annotationCoordinates.pt2.y;
            x1 += horizontalOffset;
            x2 += horizontalOffset;
            y1 += verticalOffset;
            y2 += verticalOffset;
            int h = annotationsSurface.getLayoutHeight();
            int w = annotationsSurface.getLayoutWidth();
            boolean validX1 = this.isCoordinateValid(x1, w);
            boolean validY1 = this.isCoordinateValid(y1, h);
            boolean validX2 = this.isCoordinateValid(x2, w);
            boolean validY2 = this.isCoordinateValid(y2, h);
            // clamp the offsets so the annotation does not leave the surface entirely
            if (!validX1 || !validY1 || !validX2 || !validY2) {
                // NaN points are replaced only for this clamp calculation: x1 falls back to 0 and
                // x2 to x1, and likewise for y. The second pass below reads the original points
                // again.
                if (Float.isNaN(x1)) {
                    x1 = 0.0F;
                }

                if (Float.isNaN(x2)) {
                    x2 = x1;
                }

                if (Float.isNaN(y1)) {
                    y1 = 0.0F;
                }

                if (Float.isNaN(y2)) {
                    y2 = y1;
                }

                // The offset is reduced so the annotation keeps touching the surface. For example,
                // with a width of 800, x values of 100 and 300 and an offset of -400 give -300 and
                // -100. maxX is -100, so the offset becomes -300 and the points land at -200 and
                // 0.
                float maxX = Math.max(x1, x2);
                float minX = Math.min(x1, x2);
                if (maxX < 0.0F) {
                    horizontalOffset -= maxX;
                }

                // Past the far edge, the nearest point is pulled back to w - 1. For example, with
                // a width of 800, x values of 600 and 700 and an offset of 300 give a minX of 900,
                // so the offset becomes 199 and the points land at 799 and 899.
                if (minX > (float) w) {
                    horizontalOffset -= minX - (float) (w - 1);
                }

                float maxY = Math.max(y1, y2);
                float minY = Math.min(y1, y2);
                if (maxY < 0.0F) {
                    verticalOffset -= maxY;
                }

                if (minY > (float) h) {
                    verticalOffset -= minY - (float) (h - 1);
                }
            }

            // The adjusted offsets are applied to the untouched original points.
            x1 = annotationCoordinates.pt1.x;
            x2 = annotationCoordinates.pt2.x;
            y1 = annotationCoordinates.pt1.y;
            y2 = annotationCoordinates.pt2.y;
            x1 += horizontalOffset;
            x2 += horizontalOffset;
            y1 += verticalOffset;
            y2 += verticalOffset;
            IAxis xAxis = this.annotation.getXAxis();
            IAxis yAxis = this.annotation.getYAxis();
            // Corner 0 writes x1 and y1 and corner 2 writes x2 and y2; each write calls refresh,
            // which is skipped while moveAnnotation holds its suspender.
            this.annotation.moveBasePointTo(x1, y1, 0, xAxis, yAxis);
            this.annotation.moveBasePointTo(x2, y2, 2, xAxis, yAxis);
        }

        /**
         * Delegates to the annotation so subclasses can change the valid range.
         */
        protected final boolean isCoordinateValid(float coord, int canvasMeasurement) {
            return this.annotation.isCoordinateValid(coord, canvasMeasurement);
        }

        @Override
        public IAnnotationAdornerAction selectAdornerActionForPoint(float x, float y, IAdornerLayer relativeTo) {
            AnnotationCoordinates coordinates = this.annotation.annotationCoordinates;
            Rect surfaceBounds = coordinates.annotationsSurfaceBounds;
            int surfaceX = -surfaceBounds.left;
            int surfaceY = -surfaceBounds.top;
            float translatedX = (float) surfaceX + x;
            float translatedY = (float) surfaceY + y;
            int gripIndex = this.getResizingGripHitIndex(translatedX, translatedY, coordinates);
            // a hit grip resizes the annotation, a hit inside it moves it
            return gripIndex != -1 ? new ResizeGripAction(this.annotation, gripIndex, surfaceX, surfaceY) : (this.annotation.isPointWithinBounds(x, y, relativeTo) ? new MoveAdornerAction(this.annotation) : null);
        }

        /**
         * The locals pair as follows: x0 = pt1.x, y0 = pt2.x, x1 = pt1.y and y1 = pt2.y. The tests
         * therefore check (pt1.x, pt1.y), (pt2.x, pt1.y), (pt2.x, pt2.y) and (pt1.x, pt2.y) for
         * indices 0 to 3, returning the first hit, or -1 for none. A grip must be set.
         */
        protected int getResizingGripHitIndex(float hitPointX, float hitPointY, AnnotationCoordinates coords) {
            float x0 = coords.pt1.x;
            float y0 = coords.pt2.x;
            float x1 = coords.pt1.y;
            float y1 = coords.pt2.y;
            IResizingGrip grip = this.annotation.getResizingGrip();
            return grip.isHit(hitPointX, hitPointY, x0, x1) ? 0 : (grip.isHit(hitPointX, hitPointY, y0, x1) ? 1 : (grip.isHit(hitPointX, hitPointY, y0, y1) ? 2 : (grip.isHit(hitPointX, hitPointY, x0, y1) ? 3 : -1)));
        }

        @Override
        public void drawAdorner(Canvas adornerCanvas) {
            AnnotationCoordinates coordinates = this.annotation.annotationCoordinates;
            adornerCanvas.save();
            adornerCanvas.clipRect(coordinates.annotationsSurfaceBounds);
            this.drawResizingGrips(adornerCanvas, coordinates);
            adornerCanvas.restore();
        }

        protected void drawResizingGrips(Canvas canvas, AnnotationCoordinates annotationCoordinates) {
            // The surface's left and top are added here, the reverse of the subtraction in
            // selectAdornerActionForPoint, so grips are drawn where the corners appear on the
            // adorner canvas. Drawing order matches grip indices 0 to 3.
            Rect surfaceBounds = annotationCoordinates.annotationsSurfaceBounds;
            int surfaceX = surfaceBounds.left;
            int surfaceY = surfaceBounds.top;
            float x0 = annotationCoordinates.pt1.x + (float) surfaceX;
            float x1 = annotationCoordinates.pt2.x + (float) surfaceX;
            float y0 = annotationCoordinates.pt1.y + (float) surfaceY;
            float y1 = annotationCoordinates.pt2.y + (float) surfaceY;
            IResizingGrip resizingGrip = this.annotation.getResizingGrip();
            resizingGrip.onDraw(canvas, x0, y0);
            resizingGrip.onDraw(canvas, x1, y0);
            resizingGrip.onDraw(canvas, x1, y1);
            resizingGrip.onDraw(canvas, x0, y1);
        }
    }
}
