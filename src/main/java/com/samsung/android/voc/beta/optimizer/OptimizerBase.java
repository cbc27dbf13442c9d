package com.samsung.android.voc.beta.optimizer;

import android.content.Context;
import android.os.Bundle;

/**
 * One category of device optimization: it checks the device and optimizes it, and reports both
 * results to its listener. Implementations must be initialized before use.
 */
public abstract class OptimizerBase {
    public enum Type {DISK, MEMORY, APP, SECURITY}

    public enum Status {READY, CHECKING, OPTIMIZING}

    public interface IListener {
        void onChecked(Type type, Bundle result);

        void onOptimized(Type type, Bundle result);
    }

    protected final Context _context;
    protected final IListener _listener;
    protected final Type _type;
    protected volatile Status _status = Status.READY;

    public OptimizerBase(Context context, IListener listener, Type type) {
        _context = context;
        _listener = listener;
        _type = type;
    }

    /** @return {@code true} if this optimizer can be used on the device */
    public abstract boolean initialize();

    /** Checks the device; the result arrives in {@link IListener#onChecked(Type, Bundle)}. */
    public abstract void check();

    /** Optimizes the device; the result arrives in {@link IListener#onOptimized(Type, Bundle)}. */
    public abstract void optimize();
}
