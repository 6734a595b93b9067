/*
 * Both fields stay public and writable, and the constructor copies its arguments without checking
 * errorCode against the three listed values.
 */
package com.master.smartwifi.event.message;

/**
 * Result of a reachability check: errorCode 1 reachable, 0 not reachable or behind a portal, -1
 * failed; type is the checkType of the request.
 */
public final class EventCheckConnectionResult {
    public int errorCode;
    public int type;

    public EventCheckConnectionResult(int errorCode, int type) {
        this.errorCode = errorCode;
        this.type = type;
    }
}
