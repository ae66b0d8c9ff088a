// Stand-in for the missing part of the com.ixvevio charting library: the adorner action that drags one resizing grip, moving the annotation point with that index.
package com.ixvevio.charting.visuals.annotations;

public class ResizeGripAction implements IAnnotationAdornerAction {
    private final IAnnotation annotation;
    private final int gripIndex;
    private final float offsetX;
    private final float offsetY;
    private float x;
    private float y;

    /** offsetX and offsetY turn adorner-layer coordinates into annotation-surface coordinates. */
    public ResizeGripAction(IAnnotation annotation, int gripIndex, float offsetX, float offsetY) {
        this.annotation = annotation;
        this.gripIndex = gripIndex;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    public void onAdornerDragStarted(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public void onAdornerDragDelta(float horizontalOffset, float verticalOffset) {
        x += horizontalOffset;
        y += verticalOffset;
        annotation.moveBasePointTo(x + offsetX, y + offsetY, gripIndex);
    }

    @Override
    public void onAdornedDragEnded() {
    }
}
