// Stand-in for the missing part of the com.ixvevio charting library: the base of the strategies that place an annotation and handle its adorners.
package com.ixvevio.charting.visuals.annotations;

public abstract class AnnotationPlacementStrategyBase<T extends AnnotationBase> implements IAnnotationPlacementStrategy {
    protected final T annotation;

    protected AnnotationPlacementStrategyBase(T annotation) {
        this.annotation = annotation;
    }
}
