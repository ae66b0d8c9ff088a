// Stand-in for the missing part of the com.ixvevio charting library: listener told about every change of an ObservableCollection.
package com.ixvevio.core.observable;

public interface ICollectionObserver<T> {
    void onCollectionChanged(ObservableCollection<T> sender, CollectionChangedEventArgs<T> args) throws Exception;
}
