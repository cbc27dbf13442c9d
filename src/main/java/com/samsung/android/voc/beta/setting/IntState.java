/*
 * Maps stored integer flags to State, where 1 becomes ON and every other value, including 0 or
 * negatives, becomes OFF.
 */
package com.samsung.android.voc.beta.setting;

final class IntState {
    public static final int ON = 1;
    public static final int OFF = 0;
    private IntState() {
    }

    static State toState(int status) {
        switch (status) {
            case ON: return State.ON;
            default: return State.OFF;
        }
    }
}
