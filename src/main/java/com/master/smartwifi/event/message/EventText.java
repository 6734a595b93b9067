/*
 * Message carrying one public text string set at construction.
 */
package com.master.smartwifi.event.message;

public final class EventText {
    public String text;

    public EventText(String text) {
        this.text = text;
    }
}
