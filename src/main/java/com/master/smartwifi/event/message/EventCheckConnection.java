/*
 * Plain message whose public fields are set once by the constructor; checkType is stored without
 * any check.
 */
package com.master.smartwifi.event.message;

/**
 * Asks for an Internet reachability check. delayed restarts a running check after a pause;
 * checkType comes back as the type of EventCheckConnectionResult.
 */
public final class EventCheckConnection {
    public boolean delayed;
    public int checkType;

    public EventCheckConnection(boolean delayed, int checkType) {
        this.delayed = delayed;
        this.checkType = checkType;
    }
}
