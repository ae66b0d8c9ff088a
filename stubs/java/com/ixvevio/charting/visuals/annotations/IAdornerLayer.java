// Stand-in for the missing part of the com.ixvevio charting library: the layer of a chart surface that draws annotation adorners (selection grips).
package com.ixvevio.charting.visuals.annotations;

import com.ixvevio.core.framework.IHitTestable;

public interface IAdornerLayer extends IHitTestable {
    void postInvalidate();

    void safeAddAdorner(AnnotationBase annotation);

    void safeRemoveAdorner(AnnotationBase annotation);
}
