// Stand-in for the missing part of the com.ixvevio charting library: the observable list of IAnnotation items a chart surface holds.
package com.ixvevio.charting.model;

import com.ixvevio.charting.visuals.annotations.IAnnotation;
import com.ixvevio.core.observable.ObservableCollection;

public class AnnotationCollection extends ObservableCollection<IAnnotation> {
    /**
     * Selects the annotation and unselects all the others. Returns false when it was already
     * selected, so the touch that selected it is not consumed twice.
     */
    public boolean trySelectAnnotation(IAnnotation annotation) {
        if (annotation.isSelected()) {
            return false;
        }
        for (IAnnotation other : this) {
            if (other != annotation && other.isSelected()) {
                other.setSelected(false);
            }
        }
        annotation.setSelected(true);
        return true;
    }
}
