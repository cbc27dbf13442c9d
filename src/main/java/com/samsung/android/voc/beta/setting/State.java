package com.samsung.android.voc.beta.setting;

/**
 * State of a system setting. A turning state counts as the state it is turning to.
 */
public enum State {
    ON, OFF, TURNING_ON, TURNING_OFF, UNKNOWN;

    /** @return {@code true} for ON and TURNING_ON */
    public boolean toBoolean() {
        return this == ON || this == TURNING_ON;
    }

    public boolean isTurning() {
        return this == TURNING_ON || this == TURNING_OFF;
    }

    public static State toStatus(boolean on) {
        return on ? ON : OFF;
    }
}
