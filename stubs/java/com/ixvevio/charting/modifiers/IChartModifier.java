// Stand-in for the missing part of the com.ixvevio charting library: interface IChartModifier.
package com.ixvevio.charting.modifiers;

import android.content.Context;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.utility.ResizedMessage;
import com.ixvevio.charting.visuals.IChartModifierSurface;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.annotations.IAnnotation;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.observable.CollectionChangedEventArgs;
import com.ixvevio.core.observable.ObservableCollection;
import com.ixvevio.core.utility.touch.IReceiveMotionEvents;
import com.ixvevio.core.utility.touch.ModifierTouchEventArgs;
import com.ixvevio.drawing.utility.RenderedMessage;
import java.util.List;

public interface IChartModifier extends IReceiveMotionEvents {
    void applyThemeProvider(IThemeProvider arg0);
    void attachTo(IIxveVioSurface arg0);
    void detach();
    Context getContext();
    String getEventsGroupTag();
    boolean getIsEnabled();
    IChartModifierSurface getModifierSurface();
    IIxveVioSurface getParentSurface();
    boolean getReceiveHandledEvents();
    List<IRenderableSeries> getRenderableSeries();
    IServiceContainer getServices();
    List<IAxis> getXAxes();
    IAxis getXAxis();
    List<IAxis> getYAxes();
    IAxis getYAxis();
    boolean isAttached();
    void onAnnotationsCollectionChanged(CollectionChangedEventArgs<IAnnotation> arg0);
    void onAnnotationsDrasticallyChanged(IIxveVioSurface arg0);
    void onGenericMotion(ModifierTouchEventArgs arg0);
    void onParentSurfaceResized(ResizedMessage arg0);
    void onRenderSurfaceRendered(RenderedMessage arg0);
    void onRenderableSeriesCollectionChanged(CollectionChangedEventArgs<IRenderableSeries> arg0);
    void onRenderableSeriesDrasticallyChanged(IIxveVioSurface arg0);
    void onSelectedSeriesCollectionChanged(CollectionChangedEventArgs<IRenderableSeries> arg0);
    void onTouch(ModifierTouchEventArgs arg0);
    void onXAxesCollectionChanged(CollectionChangedEventArgs<IAxis> arg0);
    void onXAxesDrasticallyChanged(IIxveVioSurface arg0);
    void onYAxesCollectionChanged(CollectionChangedEventArgs<IAxis> arg0);
    void onYAxesDrasticallyChanged(IIxveVioSurface arg0);
    void setIsEnabled(boolean arg0);
}
