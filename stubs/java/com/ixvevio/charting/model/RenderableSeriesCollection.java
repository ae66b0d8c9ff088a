// Stand-in for the missing part of the com.ixvevio charting library: the observable list of IRenderableSeries items a chart surface holds.
package com.ixvevio.charting.model;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.core.observable.ObservableCollection;

public class RenderableSeriesCollection extends ObservableCollection<IRenderableSeries> {
}
