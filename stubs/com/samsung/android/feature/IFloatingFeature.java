// Stand-in for the Samsung platform's floating-feature interface (only on Samsung devices):
// SFloatingFeature looks the implementation up by reflection and falls back to its defaults
// when the device has none, as on any other device.
package com.samsung.android.feature;

public interface IFloatingFeature {
    boolean getEnableStatus(String feature);

    boolean getEnableStatus(String feature, boolean defaultValue);

    int getInteger(String feature);

    int getInteger(String feature, int defaultValue);

    String getString(String feature);

    String getString(String feature, String defaultValue);
}
