package com.samsung.android.voc.beta.optimizer;

import android.content.Context;
import android.os.Bundle;

import com.samsung.android.voc.beta.optimizer.sm.SmartManagerModuleManager;

/**
 * Optimization Manager provides APIs to run device optimization operations.
 *
 * A single instance of this class can be used to check and optimize different categories of device optimization.
 */
public class OptimizationManager
{
    private static final String _TAG = OptimizationManager.class.getSimpleName();

    protected OptimizerBase _diskOptimizer;
    protected OptimizerBase _memoryOptimizer;
    protected OptimizerBase _securityOptimizer;
    protected OptimizerBase _appOptimizer;

    protected final Context _context;
    protected final IListener _listener;

    /**
     * Constructor for Optimization Manager.
     *
     * @param context the Context from which this method is invoked
     * @param listener the {@link IListener} listener for the result of the optimization operation
     */
    public OptimizationManager(Context context, IListener listener)
    {
        _context = context;
        _listener = listener;
    }

    protected final OptimizerBase.IListener _optimizerListener = new OptimizerBase.IListener() {
        @Override
        public void onChecked(OptimizerBase.Type type, Bundle data)
        {
            _listener.onChecked(type, data);
        }

        @Override
        public void onOptimized(OptimizerBase.Type type, Bundle data)
        {
            _listener.onOptimized(type, data);
        }
    };

    /**
     * Initializes this object to be ready for use, and must be called.
     *
     * @return {@code true} if initialization is successful.
     *
     */
    @SuppressWarnings("UnusedReturnValue")
    public boolean initialize()
    {
        ModuleManagerBase manager = new SmartManagerModuleManager(_context, _optimizerListener);

        boolean result = manager.initialize();
        if(result)
        {
            _diskOptimizer = manager.getOptimizer(OptimizerBase.Type.DISK);
            _memoryOptimizer = manager.getOptimizer(OptimizerBase.Type.MEMORY);
            _appOptimizer = manager.getOptimizer(OptimizerBase.Type.APP);
            _securityOptimizer = manager.getOptimizer(OptimizerBase.Type.SECURITY);
        }
        return result;
    }

    /**
     * Checks the requested category of optimization operation.
     * The check results will be returned in the {@link IListener#onChecked(OptimizerBase.Type, Bundle)} method in the listener.
     *
     * @see IListener#onChecked(OptimizerBase.Type, Bundle)
     *
     * @param type the category of optimization operation
     */
    public void check(OptimizerBase.Type type)
    {
        OptimizerBase optimizer = null;
        switch (type)
        {
            case DISK:
                optimizer = _diskOptimizer;
                break;
            case MEMORY:
                optimizer = _memoryOptimizer;
                break;
            case SECURITY:
                optimizer = _securityOptimizer;
                break;
            case APP:
                optimizer = _appOptimizer;
                break;
        }

        if(optimizer == null)
        {
            return;
        }
        optimizer.check();
    }

    /**
     * Checks if an optimizer is available or not.
     *
     * @param type the category of optimization operation
     *
     * @return {@code true} if the optimizer is available and {@code false} otherwise
     */
    public boolean isOptimizerAvailable(OptimizerBase.Type type)
    {
        boolean available = false;
        OptimizerBase optimizer=null;
        switch (type)
        {
            case DISK:
                optimizer = _diskOptimizer;
                break;
            case MEMORY:
                optimizer = _memoryOptimizer;
                break;
            case SECURITY:
                optimizer = _securityOptimizer;
                break;
            case APP:
                optimizer = _appOptimizer;
                break;
        }

        if(optimizer!=null)
        {
            available = true;
        }
        return available;
    }

    /**
     * Optimizes the requested category of optimization operation.
     * The optimization results will be returned in the {@link IListener#onOptimized(OptimizerBase.Type, Bundle)} method in the listener.
     *
     * @see IListener#onOptimized(OptimizerBase.Type, Bundle)
     *
     * @param type the category of optimization operation
     */
    public void optimize(OptimizerBase.Type type)
    {
        OptimizerBase optimizer = null;
        switch (type)
        {
            case DISK:
                optimizer = _diskOptimizer;
                break;
            case MEMORY:
                optimizer = _memoryOptimizer;
                break;
            case SECURITY:
                optimizer = _securityOptimizer;
                break;
            case APP:
                optimizer = _appOptimizer;
                break;
        }

        if(optimizer == null)
        {
            return;
        }
        optimizer.optimize();
    }

    /**
     * Interface definition for a callback to be invoked when the {@link OptimizationManager#check(OptimizerBase.Type)} or {@link OptimizationManager#optimize(OptimizerBase.Type)} operation is complete
     */
    public interface IListener
    {
        /**
         * Called on completion of {@link OptimizationManager#check(OptimizerBase.Type)} method.
         *
         * @param type {@link OptimizerBase.Type} optimization category being checked
         * @param result {@link Bundle} containing check result
         */
        void onChecked(OptimizerBase.Type type, Bundle result);

        /**
         * Called on completion of {@link OptimizationManager#optimize(OptimizerBase.Type)} method.
         *
         * @param type {@link OptimizerBase.Type} optimization category being optimized
         * @param result {@link Bundle} containing optimization result
         */
        void onOptimized(OptimizerBase.Type type, Bundle result);
    }

}
