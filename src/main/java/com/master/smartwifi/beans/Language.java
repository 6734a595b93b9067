/*
 * Immutable pair of a language's display name and its short code, both set only through the
 * constructor.
 */
package com.master.smartwifi.beans;

public final class Language {
    private String languageName;
    private String shortName;

    public Language(String languageName, String shortName) {
        this.languageName = languageName;
        this.shortName = shortName;
    }

    public final String getLanguageName() {
        return this.languageName;
    }

    public final String getShortName() {
        return this.shortName;
    }
}
