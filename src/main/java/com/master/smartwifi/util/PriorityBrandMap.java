/*
 * Lists three brands, keyed and valued in lower case, that LookupTables shares as priorityBrands.
 */
package com.master.smartwifi.util;

import java.util.HashMap;

final class PriorityBrandMap extends HashMap<String, String> {
    public PriorityBrandMap() {
        put("zte", "zte");
        put("huawei", "huawei");
        put("xiaomi", "xiaomi");
    }
}
