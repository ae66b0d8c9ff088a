// Stand-in for the missing part of the com.ixvevio charting library: a read-only list that mirrors a source ObservableCollection, holding one projected item per source item.
package com.ixvevio.core.observable;

import com.ixvevio.core.common.Func1;

import java.util.ArrayList;
import java.util.List;

public class ProjectionCollection<TProjection, TSource> extends ObservableCollection<TProjection> {
    private final Func1<TSource, TProjection> projection;
    private ObservableCollection<TSource> source;
    private final ICollectionObserver<TSource> sourceObserver = new ICollectionObserver<TSource>() {
        @Override
        public void onCollectionChanged(ObservableCollection<TSource> sender, CollectionChangedEventArgs<TSource> args) {
            rebuild();
        }
    };

    public ProjectionCollection(Func1<TSource, TProjection> projection) {
        this.projection = projection;
    }

    public void setSourceCollection(ObservableCollection<TSource> sourceCollection) {
        if (source != null) {
            source.removeObserver(sourceObserver);
        }
        source = sourceCollection;
        if (source != null) {
            source.addObserver(sourceObserver);
        }
        rebuild();
    }

    private void rebuild() {
        final List<TProjection> projected = new ArrayList<TProjection>();
        if (source != null) {
            for (TSource item : source) {
                projected.add(projection.func(item));
            }
        }
        clear();
        addAll(projected);
    }
}
