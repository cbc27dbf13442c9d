/*
 * Singleton that passes each usability event along a chain of callbacks. addLog hands the event to
 * LogAssembler, whose completion callback sends the result to InjectionControl.convert, whose
 * completion callback stacks it in StackControl. A Timer started at creation reads StackControl's
 * pending list every minute and, when it is non-empty, passes it to TransferControl. The transfer
 * outcome callbacks either report the pending list as failed and clear it, or just clear it. All
 * steps share one transaction ID built once at creation, and each forwarding method returns early
 * if the component it forwards to is null.
 */
package com.samsung.android.voc.beta.usabilitylog;

import android.util.Log;

import com.samsung.android.voc.beta.VocApplication;
import com.samsung.android.voc.beta.engine.VocEngine;
import com.samsung.android.voc.beta.usabilitylog.arrangement.LogAssembler;
import com.samsung.android.voc.beta.usabilitylog.injection.InjectionControl;
import com.samsung.android.voc.beta.usabilitylog.stack.StackControl;
import com.samsung.android.voc.beta.usabilitylog.transfer.TransferControl;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class UsabilityLogManager2
        implements LogAssembler.ILogAssembler, InjectionControl.IInjector, StackControl.IStackControl, TransferControl.ITransferControl {

    /**
     * Static cache for the three text pieces addLog builds its debug line from; a null slot means
     * that piece has not been produced yet.
     */
    public static final String[] cachedStrings = new String[3];

    private String _TAG = UsabilityLogManager2.class.getSimpleName();
    private VocApplication _vocApp = null;
    private LogAssembler _logAssembler = null;
    private InjectionControl _injectionControl = null;
    private StackControl _stackControl = null;
    private TransferControl _transferControl = null;

    private Timer _logFlushTimer;
    private TimerTask _logFlushTimerTask;
    /**
     * Set once in createSubComponents and then attached to every assembled entry and injection, so
     * all logs from one instance share it.
     */
    private String _uniqueTransactionId = "";

    /**
     * Used as both the first delay and the repeat period of the flush timer, so the first flush
     * runs one minute after creation.
     */
    private int LOG_FLUSH_PERIOD = 60000; // 1 min

    private static UsabilityLogManager2 _instance = null;

    private UsabilityLogManager2(VocApplication vocApp) {
        _vocApp = vocApp;
    }

    /**
     * Create instances of sub-components
     */
    private void createSubComponents(String publicKey) {

        // Each component gets this manager as its listener, so their completion callbacks come
        // back into this class.
        _logAssembler = new LogAssembler(_vocApp, this);
        _injectionControl = new InjectionControl(_vocApp, this);
        _stackControl = new StackControl(_vocApp, this);
        _transferControl = new TransferControl(_vocApp, this);

        String partialUUID = extractPartialUUID(publicKey);
        // Example: with a time of 1000 and a key slice of "abcdefghi" the ID is "1000abcdefghi"; a
        // null key gives "1000null" through string concatenation.
        _uniqueTransactionId = System.currentTimeMillis() + partialUUID;
    }

    /**
     * @return A sub-string of the string object.
     */
    private String extractPartialUUID(String publicKey) {
        // A null key is returned as null and an empty key is returned unchanged; any other key is
        // cut to the nine characters at indices 19 through 27.
        try { // Null Pointer check.
            publicKey.getClass();
        } catch (NullPointerException e) {
            return publicKey;
        }
        String str = publicKey;
        if (str.length() > 0) {
            str = str.substring(19, 28);
        }
        return str;
    }

    /**
     * GoF Singleton Pattern
     *
     * Factory pattern for an instance of UsabilityLogManager2 class.
     *
     * @param vocApp application used to create the sub-components and send requests.
     * @param publicKey unique user key for Voc.
     * @return an instance of UsabilityLogManager2 class.
     */
    public static UsabilityLogManager2 getInstance(VocApplication vocApp, String publicKey) {
        // Builds, wires and starts the timer only on the first call; later calls ignore both
        // arguments and return the existing instance.
        try {
            _instance.getClass();
        } catch (NullPointerException e) {
            _instance = new UsabilityLogManager2(vocApp);
            _instance.createSubComponents(publicKey);
            _instance.startLogFlushTimer();
        }
        return _instance;
    }

    /**
     * XOR-decodes the array in place with a repeating key.
     */
    static char[] xorDecode(char[] a, char[] k) {
        // i walks the key and wraps to 0 at its end while j walks the data; for a 5-char array and
        // a 2-char key the key indices used are 0, 1, 0, 1, 0.
        int i = 0;
        for (int j = 0; j < a.length; j++) {
            a[j] = (char) (k[i] ^ a[j]);
            i++;
            if (i >= k.length) {
                i = 0;
            }
        }
        return a;
    }

    /**
     * Returns a String screen ID
     */
    public String getScreeId(String retrieveScreenIdwithName) {
        // Has no null check, unlike addLog, so it needs getInstance to have created the components
        // first.
        return _logAssembler.getScreeId(retrieveScreenIdwithName);
    }

    public void addLog(String screenId, int objectId, String extraInfo) {
        // Drops the event if the components have not been created yet.
        try {
            _logAssembler.getClass();
        } catch (NullPointerException e) {
            return;
        }

        // Each piece is produced once, interned and stored in the static array, so later calls
        // reuse it.
        String logPart0 = cachedStrings[0];
        if (logPart0 == null) {
            char[] chars = xorDecode("".toCharArray(), new char[] {});
            logPart0 = new String(chars).intern();
            cachedStrings[0] = logPart0;
        }
        String logPart1 = cachedStrings[1];
        if (logPart1 == null) {
            char[] chars = xorDecode("".toCharArray(), new char[] {});
            logPart1 = new String(chars).intern();
            cachedStrings[1] = logPart1;
        }
        String logPart2 = cachedStrings[2];
        if (logPart2 == null) {
            char[] chars = xorDecode("".toCharArray(), new char[] {});
            logPart2 = new String(chars).intern();
            cachedStrings[2] = logPart2;
        }

        Log.d(_TAG,
                logPart0 + screenId
                        + logPart1 + objectId
                        + logPart2 + extraInfo);
        // A null extraInfo is passed on as an empty string, so the assembler always receives a
        // non-null extra.
        try {
            extraInfo.getClass();
        } catch (NullPointerException e) {
            _logAssembler.addLog(screenId, objectId, _uniqueTransactionId, "");
            return;
        }
        if (extraInfo.length() > 0) {
            _logAssembler.addLog(screenId, objectId, _uniqueTransactionId, extraInfo);
        } else {
            _logAssembler.addLog(screenId, objectId, _uniqueTransactionId, "");
        }
    }

    // *** ILogAssembler Implementation *** //

    /**
     * Implemented method : Log assemble task complete Callback method
     */
    @Override
    public void logAssemblingTaskComplete(Object object) {
        // Second step of the chain: the assembled entry goes to the injector together with the
        // shared transaction ID.
        try {
            _injectionControl.getClass();
        } catch (NullPointerException e) {
            return;
        }
        _injectionControl.convert(_uniqueTransactionId, object);
    }

    @Override
    public void requestComplete() {}

    @Override
    public void readyToFlush() {

    }

    /**
     * Implemented method : Injection complete Callback method
     */
    @Override
    public void injectionComplete(Object object) {
        // Third step: the injector's output is added to StackControl's pending list, which the
        // flush timer reads later.
        try {
            _stackControl.getClass();
        } catch (NullPointerException e) {
            return;
        }
        _stackControl.stackUp(object);
    }

    // *** IStackControl Implementation *** //

    /**
     * Implemented method : Log transfer request. Flush method of StackControl.
     */
    @Override
    public void requestLogTransfer(Map<String, Object> map) {
        // Sends the map as a USABILITY_LOG2 request through the application, with TransferControl
        // given as the handler of the result.
        try {
            _vocApp.getClass();
        } catch (NullPointerException e) {
            return;
        }
        _vocApp.request(_transferControl, VocEngine.RequestType.USABILITY_LOG2, map);
    }

    // *** ITransferControl Implementation *** //

    /**
     * Implemented method : Flush complete Callback method. However, doesn't
     * matter whether it succeed or not.
     */
    @Override
    public void onLogTransferException() {
        // The pending list is read and handed to logTransferFailed before clearLogData runs, so
        // the failure report still sees the entries.
        try {
            _stackControl.getClass();
        } catch (NullPointerException e) {
            return;
        }
        _stackControl.logTransferFailed(_stackControl.getLogData());
        _stackControl.clearLogData();
    }

    @Override
    public void onLogTransferServerResponse() {
        // On a server response the pending list is cleared without being inspected.
        try {
            _stackControl.getClass();
        } catch (NullPointerException e) {
            return;
        }
        _stackControl.clearLogData();
    }

    /**
     * Timer method to trigger log flush method
     */
    public void startLogFlushTimer() {

        // On each tick the task does nothing if either component or the pending list is null, and
        // it skips the transfer when the list is empty.
        _logFlushTimerTask = new TimerTask() {

            @Override
            public void run() {
                try {
                    _transferControl.getClass();
                } catch (NullPointerException e) {
                    return;
                }
                try {
                    _stackControl.getClass();
                } catch (NullPointerException e) {
                    return;
                }
                List<Map<String, Object>> transferLogList = _stackControl.getLogData();
                try {
                    transferLogList.getClass();
                } catch (NullPointerException e) {
                    return;
                }
                if (transferLogList.size() > 0) {
                    _transferControl.requestLogTransfer(transferLogList);
                }
            }
        };
        // A java.util.Timer runs its tasks on its own background thread, so the flush happens off
        // the caller's thread.
        _logFlushTimer = new Timer();
        _logFlushTimer.schedule(_logFlushTimerTask, LOG_FLUSH_PERIOD, LOG_FLUSH_PERIOD);
    }

}
