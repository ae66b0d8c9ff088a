// Stand-in for the missing part of the com.ixvevio charting library: base class that remembers whether it was disposed.
package com.ixvevio.core.framework;

import java.util.List;

public abstract class DisposableBase implements IDisposable {
    public static void tryDispose(IDisposable disposable) {
        if (disposable != null) {
            disposable.dispose();
        }
    }

    public static <T extends IDisposable> void tryDispose(List<T> disposables) {
        for (T disposable : disposables) {
            tryDispose(disposable);
        }
        disposables.clear();
    }
}
