/*
 * The language string is kept as passed, with no check for null or empty.
 */
package com.master.smartwifi.event.message;

/**
 * Carries the short name of the language just chosen.
 */
public final class EventLanguageChange {
    public String language;

    public EventLanguageChange(String language) {
        this.language = language;
    }
}
