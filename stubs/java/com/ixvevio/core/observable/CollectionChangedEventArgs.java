// Stand-in for the missing part of the com.ixvevio charting library: what changed in an ObservableCollection: the items removed and the items added.
package com.ixvevio.core.observable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CollectionChangedEventArgs<T> {
    private final List<T> oldItems;
    private final List<T> newItems;

    public CollectionChangedEventArgs(Collection<? extends T> oldItems, Collection<? extends T> newItems) {
        this.oldItems = new ArrayList<T>(oldItems);
        this.newItems = new ArrayList<T>(newItems);
    }

    public List<T> getOldItems() {
        return oldItems;
    }

    public List<T> getNewItems() {
        return newItems;
    }
}
