/*
 * Finds a service to drive optimizations and builds one optimizer for each category around it.
 * initialize() lazily fills a static string cache. It then tries three candidate components in a
 * fixed order, starting each with the same action. The first one the system accepts becomes
 * _componentName and is handed to the disk, memory, app and security optimizers. Each optimizer is
 * kept only if its own initialize() succeeds. If no candidate starts, an error message is logged
 * and false is returned.
 */
package com.samsung.android.voc.beta.optimizer.sm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.samsung.android.voc.beta.optimizer.ModuleManagerBase;
import com.samsung.android.voc.beta.optimizer.OptimizerBase;

public class SmartManagerModuleManager extends ModuleManagerBase {
    // Lazily decoded strings, filled on first use.
    public static final String[] _decodedStrings = new String[8];
    private static final String _TAG = SmartManagerModuleManager.class.getSimpleName();

    /**
     * Set only when a candidate service starts, so it stays null until initialize() has succeeded.
     */
    protected ComponentName _componentName = null;

    public SmartManagerModuleManager(Context context_, OptimizerBase.IListener listener_) {
        super(context_, listener_);
    }

    // XORs data in place with the repeating key.
    static char[] xorWithKey(char[] data_, char[] key_) {
        int keyIndex = 0;
        for (int i = 0; i < data_.length; i++) {
            data_[i] = (char) (key_[keyIndex] ^ data_[i]);
            keyIndex++;
            if (keyIndex >= key_.length) {
                keyIndex = 0;
            }
        }
        return data_;
    }

    @Override
    public boolean initialize() {
        boolean result = false;

        // Each slot is decoded only on the first call; later calls reuse the cached interned
        // string.
        String firstPackage = _decodedStrings[0];
        if (firstPackage == null) {
            char[] chars = xorWithKey(""
                    .toCharArray(),
                    new char[]{});
            firstPackage = new String(chars).intern();
            _decodedStrings[0] = firstPackage;
        }
        String firstClass = _decodedStrings[1];
        if (firstClass == null) {
            char[] chars = xorWithKey(""
                    .toCharArray(),
                    new char[]{});
            firstClass = new String(chars).intern();
            _decodedStrings[1] = firstClass;
        }
        String secondClass = _decodedStrings[2];
        if (secondClass == null) {
            char[] chars = xorWithKey(""
                    .toCharArray(),
                    new char[]{});
            secondClass = new String(chars).intern();
            _decodedStrings[2] = secondClass;
        }
        String otherPackage = _decodedStrings[3];
        if (otherPackage == null) {
            char[] chars = xorWithKey(""
                    .toCharArray(),
                    new char[]{});
            otherPackage = new String(chars).intern();
            _decodedStrings[3] = otherPackage;
        }

        // Note: only the first available component is used.
        OUTER: for (ComponentName[] componentNamesToCheck = {
                new ComponentName(firstPackage, firstClass),
                new ComponentName(firstPackage, secondClass),
                new ComponentName(otherPackage, secondClass)
        };;) {
            // Candidates are tried in array order. The outer loop body runs once: it exits through
            // break OUTER on the first success, or through the plain break after every candidate
            // has failed.
            for (int i = 0; i < componentNamesToCheck.length; ++i) {
                Intent service = new Intent();
                service.setComponent(componentNamesToCheck[i]);
                String action = _decodedStrings[4];
                if (action == null) {
                    char[] chars = xorWithKey(""
                            .toCharArray(),
                            new char[]{});
                    action = new String(chars).intern();
                    _decodedStrings[4] = action;
                }
                service.setAction(action);

                try {
                    // startService returns the name of the service it started, or null when no
                    // matching service exists. An exception is only logged, and result stays false
                    // for this candidate.
                    ComponentName cn = _context.startService(service);

                    try {
                        // A null result means no matching service was found.
                        cn.getClass();
                        result = true;
                    } catch (NullPointerException nullptr_) {
                        result = false;
                    }
                } catch (Exception e_) {
                    Log.e(_TAG, e_.getMessage(), e_);
                }

                // A candidate that failed or threw moves the search on to the next one.
                if (result == false) {
                    continue;
                }

                    String logPrefix = _decodedStrings[5];
                    if (logPrefix == null) {
                        char[] chars = xorWithKey(""
                                .toCharArray(),
                                new char[]{});
                        logPrefix = new String(chars).intern();
                        _decodedStrings[5] = logPrefix;
                    }
                    String logSeparator = _decodedStrings[6];
                    if (logSeparator == null) {
                        char[] chars = xorWithKey(""
                                .toCharArray(),
                                new char[]{});
                        logSeparator = new String(chars).intern();
                        _decodedStrings[6] = logSeparator;
                    }
                    Log.d(_TAG, logPrefix + componentNamesToCheck[i].getPackageName() + logSeparator + componentNamesToCheck[i].getClassName());

                    // Remembered so the optimizers below, and later callers, use the component
                    // that actually started.
                    _componentName = componentNamesToCheck[i];



                    // The four optimizers are built independently. One whose initialize() returns
                    // false is not stored, and this does not change the value this method returns.
                    OptimizerBase optimizer = new DiskOptimizer(_context, _componentName, _listener);
                    if (optimizer.initialize()) {
                        _diskOptimizer = optimizer;
                    }

                    optimizer = new MemoryOptimizer(_context, _componentName, _listener);
                    if (optimizer.initialize()) {
                        _memoryOptimizer = optimizer;
                    }

                    optimizer = new AppOptimizer(_context, _componentName, _listener);
                    if (optimizer.initialize()) {
                        _appOptimizer = optimizer;
                    }

                    optimizer = new SecurityOptimizer(_context, _componentName, _listener);
                    if (optimizer.initialize()) {
                        _securityOptimizer = optimizer;
                    }

                    // Stop after the first component that starts, even if some optimizers failed
                    // to initialize.
                    break OUTER;
            }
            break;
        }

        // Reached with result false only when every candidate failed to start.
        if (!result) {
            String errorMessage = _decodedStrings[7];
            if (errorMessage == null) {
                char[] chars = xorWithKey(""
                        .toCharArray(),
                        new char[]{});
                errorMessage = new String(chars).intern();
                _decodedStrings[7] = errorMessage;
            }
            Log.e(_TAG, errorMessage);
        }

        return result;
    }

}
