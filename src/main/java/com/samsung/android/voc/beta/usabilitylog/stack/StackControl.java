package com.samsung.android.voc.beta.usabilitylog.stack;

import com.samsung.android.voc.beta.VocApplication;
import com.samsung.android.voc.beta.usabilitylog.LogSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StackControl {

    /**
     * Log stack controller interface
     *
     */
    public static interface IStackControl {

        /**
         * Notifies when stacked log data is ready to be flushed.
         */
        void readyToFlush();
    }


    /**
     * Member variables
     */
    private String _TAG = StackControl.class.getSimpleName();

    private VocApplication _vocApp = null;

    private List<Map<String, Object>> logDataStack = new ArrayList<Map<String, Object>>();

    private IStackControl _listener = null;

    private DeliveryControl _deliveryControl = null;


    /**
     * Constructor
     *
     * @param application 'Application' context instance of the User project.
     * @param listener The parent class instance which implements the 'IStackControl' interface.
     */
    public StackControl(VocApplication application, IStackControl listener) {

        _vocApp = application;
        _listener = listener;

        _deliveryControl = new DeliveryControl();

    }


    /**
     * Public methods
     */


    public void clearLogData() {
        logDataStack.clear();
    }


    /**
     * Returns current log data from the stack
     *
     * @return {@link List}
     *
     * @see List
     */
    public List<Map<String, Object>> getLogData() {
        List<Map<String, Object>> retLogData = logDataStack;

        // Integrate the old log data ( If there is failed to send at least one with previous 'logTransferFailed' method )
        if(_deliveryControl.checkOldLogData()) {

            retLogData = _deliveryControl.flushOldLogStack();

            try {
                // Test for list instance. If the 'null', try-catch will be handled an exception.
                retLogData.getClass();
            } catch(NullPointerException e) {
                // Falls back to the current log stack.
                retLogData = logDataStack;
                return retLogData;
            }

            if(retLogData.size() > 0) {
                // Integrates the Old log data to the 'logDataStack'
                logDataStack.addAll(retLogData);

                return logDataStack;
            }
        }
        return logDataStack;
    }




    /**
     * Called when log data failed to send to the Log server, it stacks the old log data again.
     *
     * @param failedData The log data that failed to be sent.
     */
    public void logTransferFailed(List<Map<String, Object>> failedData) {
        _deliveryControl.logTransferFailed(failedData);
    }


    /**
     * Stack UP the newly injected Data into the User data process.
     *
     * @param injectedData The instance of a 'LogSet.class'.
     *
     * @see LogSet
     */
    public void stackUp(Object injectedData) {

        try {
            // Test for listener instance and injectedData instance. If one of them is 'null', try-catch will be handled an exception.
            _listener.getClass();
            injectedData.getClass();
        } catch(NullPointerException e) {
            // You could not execute this stackUp process ahead of initializing listener and injected data instance as 'null'.
            return;
        }

        logDataStack.add(((LogSet) injectedData).getLogSetMap());

        _listener.readyToFlush();
    }
}
