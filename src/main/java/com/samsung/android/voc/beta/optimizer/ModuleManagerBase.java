/*
 * Holds one optimizer per category, along with the context and listener given at construction, and
 * returns the matching optimizer for a requested type. The four optimizer fields are left null
 * here for a subclass to fill.
 */
package com.samsung.android.voc.beta.optimizer;

import android.content.Context;

public abstract class ModuleManagerBase
{
    private static final String _TAG = ModuleManagerBase.class.getSimpleName();

    protected final Context _context;
    protected final OptimizerBase.IListener _listener;
    protected OptimizerBase _diskOptimizer;
    protected OptimizerBase _memoryOptimizer;
    protected OptimizerBase _securityOptimizer;
    protected OptimizerBase _appOptimizer;


    public ModuleManagerBase(Context context, OptimizerBase.IListener listener)
    {
        _context = context;
        _listener = listener;
    }

    /**
     * Callers read the optimizers only after this returns true.
     */
    public abstract boolean initialize();

    public OptimizerBase getOptimizer(OptimizerBase.Type type)
    {
        // A category whose optimizer was never set stays null, and callers treat null as
        // unavailable.
        OptimizerBase optimizer = null;
        switch (type)
        {
        case DISK:
            optimizer = _diskOptimizer;
            break;
        case MEMORY:
            optimizer = _memoryOptimizer;
            break;
        case APP:
            optimizer = _appOptimizer;
            break;
        case SECURITY:
            optimizer = _securityOptimizer;
            break;
        }
        return optimizer;
    }
}
