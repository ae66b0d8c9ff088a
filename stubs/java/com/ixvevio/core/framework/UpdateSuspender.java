// Stand-in for the missing part of the com.ixvevio charting library: counts nested suspensions per target; when the last one is disposed the target resumes (redraws once).
package com.ixvevio.core.framework;

import java.util.IdentityHashMap;
import java.util.Map;

public class UpdateSuspender implements IUpdateSuspender {
    private static final Map<ISuspendable, Integer> SUSPEND_COUNTS = new IdentityHashMap<ISuspendable, Integer>();

    private final ISuspendable target;
    private boolean resumeTargetOnClose = true;
    private boolean disposed;

    public UpdateSuspender(ISuspendable target) {
        this.target = target;
        synchronized (SUSPEND_COUNTS) {
            final Integer count = SUSPEND_COUNTS.get(target);
            SUSPEND_COUNTS.put(target, count == null ? 1 : count + 1);
        }
    }

    public static boolean getIsSuspended(ISuspendable target) {
        synchronized (SUSPEND_COUNTS) {
            return SUSPEND_COUNTS.containsKey(target);
        }
    }

    /** Runs the action with the target suspended; the target resumes once afterwards. */
    public static void using(ISuspendable target, Runnable action) {
        final IUpdateSuspender suspender = target.suspendUpdates();
        try {
            action.run();
        } finally {
            suspender.dispose();
        }
    }

    @Override
    public void setResumeTargetOnClose(boolean resumeTargetOnClose) {
        this.resumeTargetOnClose = resumeTargetOnClose;
    }

    @Override
    public void dispose() {
        if (disposed) {
            return;
        }
        disposed = true;
        final boolean lastOne;
        synchronized (SUSPEND_COUNTS) {
            final Integer count = SUSPEND_COUNTS.get(target);
            lastOne = count == null || count <= 1;
            if (lastOne) {
                SUSPEND_COUNTS.remove(target);
            } else {
                SUSPEND_COUNTS.put(target, count - 1);
            }
        }
        if (lastOne && resumeTargetOnClose) {
            target.resumeUpdates(this);
        } else {
            target.decrementSuspend();
        }
    }

    @Override
    public void close() {
        dispose();
    }
}
