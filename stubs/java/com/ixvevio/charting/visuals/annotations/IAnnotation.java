// Stand-in for the missing part of the com.ixvevio charting library: an annotation placed on a chart surface (line, box, text, axis marker).
package com.ixvevio.charting.visuals.annotations;


import android.graphics.Canvas;
import android.view.View;
import com.ixvevio.charting.XyDirection;
import com.ixvevio.charting.strategyManager.IStrategyManager;
import com.ixvevio.charting.themes.IThemeable;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.axes.AxisAlignment;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.framework.IHitTestable;
import com.ixvevio.core.framework.ISuspendable;
import com.ixvevio.core.observable.CollectionChangedEventArgs;

public interface IAnnotation extends IThemeable, ISuspendable, IHitTestable {
    boolean isSelected();
    void setSelected(boolean arg0);
    void attachTo(IIxveVioSurface arg0);
    void detach();
    XyDirection getDragDirections();
    IIxveVioSurface getParentSurface();
    XyDirection getResizeDirections();
    IServiceContainer getServices();
    View getView();
    Comparable getX1();
    Comparable getX2();
    IAxis getXAxis();
    String getXAxisId();
    Comparable getY1();
    Comparable getY2();
    IAxis getYAxis();
    String getYAxisId();
    void hide();
    boolean isAttached();
    boolean isEditable();
    boolean isHidden();
    void moveAnnotation(float arg0, float arg1);
    void moveBasePointTo(float arg0, float arg1, int arg2);
    void onAxisAlignmentChanged(IAxis arg0, AxisAlignment arg1, AxisAlignment arg2);
    boolean onDragDelta(float arg0, float arg1);
    void onDragEnded();
    boolean onDragStarted(float arg0, float arg1, IAdornerLayer arg2);
    void onDrawAdorner(Canvas arg0);
    void onStrategyManagerChanged(IStrategyManager arg0);
    void onXAxesCollectionChanged(CollectionChangedEventArgs<IAxis> arg0);
    void onXAxesDrasticallyChanged(IIxveVioSurface arg0);
    void onYAxesCollectionChanged(CollectionChangedEventArgs<IAxis> arg0);
    void onYAxesDrasticallyChanged(IIxveVioSurface arg0);
    void refresh();
    void setDragDirections(XyDirection arg0);
    void setEditable(boolean arg0);
    void setIsHidden(boolean arg0);
    void setOnAnnotationDragListener(OnAnnotationDragListener arg0);
    void setOnAnnotationIsHiddenChangeListener(OnAnnotationIsHiddenChangeListener arg0);
    void setOnAnnotationSelectionChangeListener(OnAnnotationSelectionChangeListener arg0);
    void setResizeDirections(XyDirection arg0);
    void setX1(Comparable arg0);
    void setX2(Comparable arg0);
    void setXAxisId(String arg0);
    void setY1(Comparable arg0);
    void setY2(Comparable arg0);
    void setYAxisId(String arg0);
    void show();
    void update(IAxis arg0, IAxis arg1);
    void updateAdorner();
}
