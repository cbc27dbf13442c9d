package com.samsung.android.voc.beta.usabilitylog.injection;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.samsung.android.voc.beta.usabilitylog.LogSet;

public class GoogleAnalyticsControl {

    /**
     * Google Analytics Controller interface
     */
    public static interface IGoogleAnalyticsControl {

        /**
         * Notifies when sending hit data to the Google Analytics Framework is done.
         */
        void gaTaskCompleted();
    }

    private IGoogleAnalyticsControl _listener = null;
    private Tracker _tracker = null;

    /**
     * Controller Constructor
     *
     * @param listener The parent class instance which implements the 'IGoogleAnalyticsControl' interface.
     * @param tracker Instance of GA Tracker
     */
    public GoogleAnalyticsControl(IGoogleAnalyticsControl listener, Object tracker) {
        _listener = listener;
        _tracker = (Tracker) tracker;
    }


    /**
     * Private Methods
     */

    /**
     * Sends an Event hit to the Google Analytics Framework.
     *
     * @param category A top level category for these events.
     * @param action An action for the event.
     * @param label (nullable) A label for the event.
     */
    private void sendGoogleAnalyticsForEvent(String category, String action, String label) {

        try {
            // Test for instance. If the 'null', try-catch will be handled an exception.
            _tracker.getClass();
        } catch(NullPointerException e) {
            // You could not send a hit data with unregistered Google Analytics tracker instance.
            return;
        }

        // Builds and sends this process to the Google Analytics Framework.
        _tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());
    }


    /**
     * Sends an Screen view hit to the Google Analytics Framework.
     *
     * @param screenName The screen name to report.
     */
    private void sendGoogleAnalyticsForScreen(String screenName) {

        try {
            // Test for instance. If the 'null', try-catch will be handled an exception.
            _tracker.getClass();
        } catch(NullPointerException e) {
            // You could not send a hit data with unregistered Google Analytics tracker instance.
            return;
        }

        // Sets a screen name.
        _tracker.setScreenName(screenName);

        // Builds and sends this process to the Google Analytics Framework.
        _tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }


    /**
     * Public Methods
     */

    /**
     * Injection logic which integrates an instance of 'LogSet.class' into the Google Analytics Framework.
     *
     * @param logObject The log object; only 'LogSet' instances are handled.
     */
    public void googleAnalyticsInjection(Object logObject) {

        try {
            // Test for listener instance. If the 'null', try-catch will be handled an exception.
            _listener.getClass();

            logObject.getClass();
        } catch (NullPointerException e) {

            return;
        }

        if (logObject instanceof LogSet) {
            LogSet logSet = (LogSet) logObject;

            String actionName = logSet.getScreenId();

            if (logSet.isScreenOpenLog()) {
                // Integrates this process into the Google Analytics Framework with a Screen view hit format
                sendGoogleAnalyticsForScreen(actionName);

            } else {
                // Integrates this process into the Google Analytics Framework with an Event hit format
                sendGoogleAnalyticsForEvent(actionName, logSet.getEventAction(), logSet.getEventTargetId());
            }

            // Notifies that this injection process is done.
            _listener.gaTaskCompleted();
        }
    }
}
