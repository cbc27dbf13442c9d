package com.samsung.android.voc.beta.usabilitylog.stack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps log data that failed to be transferred.
 */
public class DeliveryControl {

    private List<Map<String, Object>> oldLogStack = new ArrayList<Map<String, Object>>();


    public boolean checkOldLogData() {
        try {
            // Test for list instance. If the 'null', try-catch will be handled an exception.
            oldLogStack.getClass();

        } catch(NullPointerException e) {
            // You could not test with the uninitialized list instance as 'null'.
            return false;
        }

        return oldLogStack.size() > 0;
    }


    public List<Map<String, Object>> flushOldLogStack() {
        List<Map<String, Object>> oldLogData = new ArrayList<Map<String, Object>>();
        oldLogData.addAll(oldLogStack);
        oldLogStack.clear();

        return oldLogData;
    }

    public int getNumOfOldLogData() {
        try {
            // Test for list instance. If the 'null', try-catch will be handled an exception.
            oldLogStack.getClass();
        } catch(NullPointerException e) {
            // You could not test with the uninitialized list instance as 'null'.
            return 0;
        }

        if(oldLogStack.size() > 0) {
            return oldLogStack.size();
        } else {
            return 0;
        }
    }


    public boolean logTransferFailed(List<Map<String, Object>> failedData) {

        try {
            // Test for list instance. If the 'null', try-catch will be handled an exception.
            failedData.getClass();
        } catch(NullPointerException e) {
            // You could not test with the uninitialized list instance as 'null'.
            return false;
        }

        if(failedData.size() > 0) {
            oldLogStack.addAll(failedData);
        } else {
            return false;
        }

        return true;
    }
}
