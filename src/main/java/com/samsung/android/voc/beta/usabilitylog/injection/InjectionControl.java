package com.samsung.android.voc.beta.usabilitylog.injection;

import android.content.Intent;

import com.samsung.android.voc.beta.VocApplication;
import com.samsung.android.voc.beta.usabilitylog.LogSet;

public class InjectionControl implements GoogleAnalyticsControl.IGoogleAnalyticsControl, ContextFrameworkControl.IContextFrameworkControl {


    /**
     * User custom interface
     */
    public static interface IInjector {

        /**
         * Notifies that this injection is done.
         *
         * @param object The instance of a 'LogSet.class'.
         * @see LogSet
         */
        void injectionComplete(Object object);
    }


    /**
     * Member variables
     */
    private String _TAG = InjectionControl.class.getSimpleName();

    private VocApplication _vocApp = null;
    private IInjector _listener = null;

    private GoogleAnalyticsControl _googleAnalyticsControl = null;
    private ContextFrameworkControl _contextFrameworkControl = null;


    /**
     * Constructor
     *
     * @param application 'Application' context instance of the User project.
     * @param listener The parent class instance which implements the 'IInjector' interface.
     */
    public InjectionControl(VocApplication application, IInjector listener) {

        _vocApp = application;
        _listener = listener;

        _googleAnalyticsControl = new GoogleAnalyticsControl(this, application.getDefaultTracker());
        _contextFrameworkControl = new ContextFrameworkControl(this, application.getPackageName());

    }


    public void convert(String eventName, Object unknownMapObject) {

        try {
            // Test for listener instance and data instance. If one of them is 'null', try-catch will be handled an exception.
            _listener.getClass();

            unknownMapObject.getClass();
        } catch(NullPointerException e) {
            // You could not execute this convert sequence ahead of initializing listener instance as 'null'.
            return;
        }

        // Prepare a LogSet instance from the given Object
        LogSet logObject = (LogSet) unknownMapObject;

        // Integrates logObject into the Google Analytics Framework
        _googleAnalyticsControl.googleAnalyticsInjection(logObject);

        // Integrate logObject into the Context Framework
        _contextFrameworkControl.contextFrameworkInjection(logObject);

        // Notifies that this injection process is done.
        _listener.injectionComplete(logObject);

    }


    /**
     * Callbacks
     *
     * @see GoogleAnalyticsControl.IGoogleAnalyticsControl
     * @see ContextFrameworkControl.IContextFrameworkControl
     */

    /**
     * The callback method from implemented interface of the 'GoogleAnalyticsControl'
     * ( Called after 'googleAnalyticsInjection(Object logObject)' has sent the hit data to the Google Analytics trackers. )
     *
     * @see GoogleAnalyticsControl
     */
    @Override
    public void gaTaskCompleted() {}


    /**
     * The callback method from implemented interface of the 'ContextFrameworkControl'
     *
     * @param data The instance of the Android 'Intent' class to broadcast to the Context framework.
     *
     * @see ContextFrameworkControl
     */
    @Override
    public void sendContextFrameworkData(Intent data) {

        /** Sends a broadcast message with the injected data to the Context framework */
        _vocApp.sendBroadcast(data);

    }
}
