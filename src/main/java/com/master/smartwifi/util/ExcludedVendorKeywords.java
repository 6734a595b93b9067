/*
 * Vendor name keywords shared as LookupTables.excludedVendorKeywords. Some words appear twice, in
 * two capitalizations, as separate entries.
 */
package com.master.smartwifi.util;

import java.util.ArrayList;

final class ExcludedVendorKeywords extends ArrayList<String> {

    public ExcludedVendorKeywords() {
        add("Communications");
        add("Electronics");
        add("Technology");
        add("Hangzhou");
        add("telecommnuication");
        add("Telecommnuication");
        add("Technologies");
        add("Manufacturing");
        add("Mobile telecommunications");
        add("Android");
    }
}
