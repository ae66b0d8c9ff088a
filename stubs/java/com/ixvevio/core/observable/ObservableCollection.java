// Stand-in for the missing part of the com.ixvevio charting library: an ArrayList that tells its observers about every add, remove, set and clear.
package com.ixvevio.core.observable;

import com.ixvevio.core.utility.IxveVioDebugLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ObservableCollection<T> extends ArrayList<T> {
    private final List<ICollectionObserver<T>> observers = new ArrayList<ICollectionObserver<T>>();



    public void addObserver(ICollectionObserver<T> observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(ICollectionObserver<T> observer) {
        observers.remove(observer);
    }

    protected void notifyObservers(Collection<? extends T> oldItems, Collection<? extends T> newItems) {
        if (observers.isEmpty() || (oldItems.isEmpty() && newItems.isEmpty())) {
            return;
        }
        final CollectionChangedEventArgs<T> args = new CollectionChangedEventArgs<T>(oldItems, newItems);
        for (ICollectionObserver<T> observer : new ArrayList<ICollectionObserver<T>>(observers)) {
            try {
                observer.onCollectionChanged(this, args);
            } catch (Exception e) {
                IxveVioDebugLogger.instance().handleException(e);
            }
        }
    }

    @Override
    public boolean add(T item) {
        super.add(item);
        notifyObservers(Collections.<T>emptyList(), Collections.singletonList(item));
        return true;
    }

    @Override
    public void add(int index, T item) {
        super.add(index, item);
        notifyObservers(Collections.<T>emptyList(), Collections.singletonList(item));
    }

    @Override
    public boolean addAll(Collection<? extends T> items) {
        final boolean changed = super.addAll(items);
        notifyObservers(Collections.<T>emptyList(), items);
        return changed;
    }

    @Override
    public T remove(int index) {
        final T removed = super.remove(index);
        notifyObservers(Collections.singletonList(removed), Collections.<T>emptyList());
        return removed;
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean remove(Object item) {
        final boolean removed = super.remove(item);
        if (removed) {
            notifyObservers(Collections.singletonList((T) item), Collections.<T>emptyList());
        }
        return removed;
    }

    @Override
    public T set(int index, T item) {
        final T old = super.set(index, item);
        notifyObservers(Collections.singletonList(old), Collections.singletonList(item));
        return old;
    }

    @Override
    public void clear() {
        final List<T> old = new ArrayList<T>(this);
        super.clear();
        notifyObservers(old, Collections.<T>emptyList());
    }
}
