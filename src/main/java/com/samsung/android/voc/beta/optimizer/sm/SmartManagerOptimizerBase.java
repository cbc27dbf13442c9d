/*
 * Abstract base for optimizers that talk to one chosen service component. It passes the context,
 * listener and type to the parent class and keeps the component name its subclasses use.
 */
package com.samsung.android.voc.beta.optimizer.sm;

import android.content.ComponentName;
import android.content.Context;

import com.samsung.android.voc.beta.optimizer.OptimizerBase;

public abstract class SmartManagerOptimizerBase extends OptimizerBase {
    private static final String _TAG = SmartManagerOptimizerBase.class.getSimpleName();

    protected final ComponentName _componentName;

    public SmartManagerOptimizerBase(Context context_, ComponentName componentName_,
            IListener listener_, Type type_) {
        super(context_, listener_, type_);

        _componentName = componentName_;
    }
}
