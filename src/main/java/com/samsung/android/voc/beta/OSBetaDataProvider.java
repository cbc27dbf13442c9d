package com.samsung.android.voc.beta;

/**
 * Keeps the user's OS-beta tester state for the screens that MainActivity hosts
 * (MainActivity.getOSBetaDataProvider()). OSBetaSignUpIntroFragment marks a withdrawal here.
 */
public class OSBetaDataProvider {
    public enum OSBetaTesterType {
        NONE,
        WITHDRAWAL
    }

    protected OSBetaTesterType _osBetaTesterType = OSBetaTesterType.NONE;

    public OSBetaTesterType getOsBetaTesterType() {
        return _osBetaTesterType;
    }

    public void setOsBetaTesterType(OSBetaTesterType osBetaTesterType) {
        _osBetaTesterType = osBetaTesterType;
    }
}
