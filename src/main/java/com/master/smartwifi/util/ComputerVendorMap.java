/*
 * Maps lower-case computer vendor names to the names used for them, with both asustek spellings
 * mapping to asustek. LookupTables shares one instance as computerVendors.
 */
package com.master.smartwifi.util;

import java.util.HashMap;

final class ComputerVendorMap extends HashMap<String,String> {
    public ComputerVendorMap() {
        put("dell", "dell");
        put("giga", "giga");
        put("giga-byte", "giga-byte");
        put("asus", "asus");
        put("asustek", "asustek");
        put("asustekcomputer","asustek");
        put("microsoft","microsoft");
    }
}
