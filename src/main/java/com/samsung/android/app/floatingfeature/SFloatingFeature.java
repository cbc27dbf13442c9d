package com.samsung.android.app.floatingfeature;

import android.util.Log;

import com.samsung.android.feature.IFloatingFeature;

/**
 * <p>
 *   SFloatingFeature is the helper class to get the configuration settings 
 *   made at Floating Feature xml file containing variations according to country and model. 
 *   It mainly checks if the feature is turned on/off or getting value of particular feature. 
 *   Please use the configuration settings at Floating feature xml file if there is a feature 
 *   which varies according to the county and model.
 * </p>
 * <div class="MsoNormal"><span style="color:red;font-weight:bold;">Notice</span>:
 *   We will support only String, Integer and Boolean type in SFloatingFeature.</div>
 * <div>
 *   Code example<br>
 *   <pre>
 *   {@code
 *       SFloatingFeature mFloatingFeature;
 *       
 *       mFloatingFeature = SFloatingFeature.getInstance();
 *       
 *       if (mFloatingFeature.isSupported()) {
 *           
 *           boolean isEnabled = mFloatingFeature.getEnableStatus("SEC_FLOATING_FEATURE_BASIC_CONFIG_SUPPORT_HEARTRATE_SENSOR");
 *           
 *           if(isEnabled) {
 *               // do something..
 *           }
 *       }
 *   }
 *   </pre>
 * </div>
 */
public final class SFloatingFeature
{
	public static final String STR_NOTAG = "";
	public static final int INT_NOTAG = -1;
	public static final boolean BOOL_NOTAG = false;
	
	private static final String TAG = "SFloatingFeature";
	private static SFloatingFeature sInstance = null;
	
	private Class<?> mFloatingFeatureClass = null;
	private IFloatingFeature mTarget = null;

	/**
	 * Construct of SFloatingFeature.
	 */
	private SFloatingFeature() {
		try {
		    initSFloatingFeature();
		} catch (Exception e) {
		}
	}

    /**
     * Get singleton SFloatingFeature instance.
     * 
     * @return the singleton SFloatingFeature instance.
     */
	public static SFloatingFeature getInstance() {
	    if(sInstance == null) {
	        sInstance = new SFloatingFeature();
	    }
	    return sInstance;
	}

	private void initSFloatingFeature() {
		try {
			mFloatingFeatureClass = Class.forName("com.samsung.android.feature.FloatingFeature");
			Object obj = mFloatingFeatureClass.getMethod("getInstance").invoke(null);
			if(obj instanceof IFloatingFeature) {
				mTarget = (IFloatingFeature)obj;
			}
		} catch (Exception e) {
		    Log.w(TAG, e.toString());
		}
	}

    /**
     * <p>
     * Get the Boolean value from the variable such as "true or false" from the
     * floatingFeature.xml file. use this method like get methods of SEM
     * features.
     * </p>
     * 
     * @param feature
     *            is the variable of floatingFeature.xml file. (ex :
     *            SEC_FLOATING_FEATURE_BASIC_CONFIG_SUPPORT_HEARTRATE_SENSOR)
     * @return If there is the Boolean value of the variable in
     *         floatingFeature.xml file, returns the Boolean value. Else, returns
     *         "false".
     * @see #BOOL_NOTAG
     */
    public boolean getEnableStatus(String feature)
	{
	    if (mTarget != null)
	    {
	        try
	        {
	            return mTarget.getEnableStatus(feature);
	        }
	        catch (Exception e)
	        {
	            Log.w(TAG, e.toString());
	        }
	    }
		return false;
	}

    /**
     * <p>
     * Get the Boolean value from a variable such as "true or false" from
     * floatingFeature.xml file. use this method like get methods of SEM
     * features.
     * </p>
     * 
     * @param feature
     *            the variable of floatingFeature.xml file. (ex :
     *            SEC_FLOATING_FEATURE_BASIC_CONFIG_SUPPORT_HEARTRATE_SENSOR)
     * @param def
     *            the default value which will be retured when there is no such
     *            variable in the floatingFeature.xml file.
     * @return If there is the Boolean value of the variable in the
     *         floatingFeature.xml file, return the Boolean value. Else, returns
     *         the default value. Returns "false" if the Floating Feature is
     *         not available.
     */
    public boolean getEnableStatus(String feature, boolean def)
	{
        if (mTarget != null)
        {
            try
            {
                return mTarget.getEnableStatus(feature, def);
            }
            catch (Exception e)
            {
                Log.w(TAG, e.toString());
            }
        }
		return false;
	}

    /**
     * Get the Integer value from a variable from floatingFeature.xml file. You
     * can use this method like the get methods of SEM features.
     * 
     * @param feature
     *            is the variable of floatingFeature.xml file. (ex :
     *            SEC_FLOATING_FEATURE_BASIC_CONFIG_SUPPORT_HEARTRATE_SENSOR)
     * @return If there is the Integer value of the variable in the
     *         floatingFeature.xml file, returns the Integer value. Else, returns
     *         "-1".
     * @see #INT_NOTAG
     */
	public int getInteger(String feature) {
	    if (mTarget != null)
        {
            try
            {
                return mTarget.getInteger(feature);
            }
            catch (Exception e)
            {
                Log.w(TAG, e.toString());
            }
        }
	    return -1;
	}

    /**
     * Get the Integer value from the variable from the
     * floatingFeature.xml file. use this method as like get methods of SEM
     * features.
     * 
     * @param feature the variable of the floatingFeature.xml file.
     * @param def
     *            the default value which will be retured when there is no such
     *            variable in the floatingFeature.xml file.
     * @return If there is the Integer value of the variable in the
     *         floatingFeature.xml file, returns the Integer value. Else, returns
     *         the default value. Returns "-1" if the Floating Feature is
     *         not available.
     */
	public int getInteger(String feature, int def) {
	    if (mTarget != null)
        {
            try
            {
                return mTarget.getInteger(feature, def);
            }
            catch (Exception e)
            {
                Log.w(TAG, e.toString());
            }
        }
        return -1;
	}

    /**
     * Get the String value from the variable from the
     * floatingFeature.xml file. use this method like get methods of SEM
     * features.
     * 
     * @param feature
     *            is the variable of the floatingFeature.xml file. (ex :
     *            SEC_FLOATING_FEATURE_BASIC_CONFIG_SUPPORT_HEARTRATE_SENSOR)
     * @return If there is the String value of the variable in the
     *         floatingFeature.xml file, returns the String value. Else, returns
     *         an empty string.
     * @see #STR_NOTAG
     */
	public String getString(String feature) {
        if (mTarget != null)
        {
            try
            {
                return mTarget.getString(feature);
            }
            catch (Exception e)
            {
                Log.w(TAG, e.toString());
            }
        }
        return "";
	}

    /**
     * Get the String value from the variable from the
     * floatingFeature.xml file. use this method like get methods of SEM
     * features.
     * 
     * @param feature
     *            is the variable of the floatingFeature.xml file. (ex :
     *            SEC_FLOATING_FEATURE_BASIC_CONFIG_SUPPORT_HEARTRATE_SENSOR)
     * @param def
     *            the default value which will be retured when there is no such
     *            variable in the floatingFeature.xml file.
     * @return If there is the String value of the variable in the
     *         floatingFeature.xml file, returns the String value. Else, returns
     *         the default value. Returns an empty string if the Floating
     *         Feature is not available.
     */
	public String getString(String feature, String def) {
	    if (mTarget != null)
        {
            try
            {
                return mTarget.getString(feature, def);
            }
            catch (Exception e)
            {
                Log.w(TAG, e.toString());
            }
        }
        return "";
	}

    /**
     * Check whether the Floating Feature is implemented in the build. Returns
     * true if the Floating Feature is implemented, otherwise returns false.
     * 
     * @return True if the Floating Feature is implemented, otherwise false is returned.
     */
    public boolean isSupported() {
		return mTarget != null;
	}
}
