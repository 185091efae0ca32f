package com.quickgame.android.sdk.model;

/**
 * Stand-in for the QuickGame SDK's login state: 1 is a successful login.
 */
public class QGUserHolder {
    private final int stateCode;

    public QGUserHolder(int stateCode) {
        this.stateCode = stateCode;
    }

    public int getStateCode() {
        return stateCode;
    }
}
