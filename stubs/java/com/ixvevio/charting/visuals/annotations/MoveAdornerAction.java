// Stand-in for the missing part of the com.ixvevio charting library: the adorner action that moves the whole annotation by each drag delta.
package com.ixvevio.charting.visuals.annotations;

public class MoveAdornerAction implements IAnnotationAdornerAction {
    private final IAnnotation annotation;

    public MoveAdornerAction(IAnnotation annotation) {
        this.annotation = annotation;
    }

    @Override
    public void onAdornerDragStarted(float x, float y) {
    }

    @Override
    public void onAdornerDragDelta(float horizontalOffset, float verticalOffset) {
        annotation.moveAnnotation(horizontalOffset, verticalOffset);
    }

    @Override
    public void onAdornedDragEnded() {
    }
}
