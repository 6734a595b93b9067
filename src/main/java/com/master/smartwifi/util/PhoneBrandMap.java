/*
 * Maps lower-case phone brand keys to the names used for them. Most values equal their key, but
 * yulong maps to coolpad. LookupTables shares one instance as phoneBrands.
 */
package com.master.smartwifi.util;

import java.util.HashMap;

final class PhoneBrandMap extends HashMap<String,String> {
    public PhoneBrandMap() {
        put("samsung", "samsung");
        put("xiaomi", "xiaomi");
        put("lenovo", "lenovo");
        put("meizu", "meizu");
        put("htc", "htc");
        put("huawei", "huawei");
        put("zte", "zte");
        put("vivo", "vivo");
        put("oppo", "oppo");
        put("lg", "lg");
        put("sony", "sony");
        put("oneplus", "oneplus");
        put("smartisan", "smartisan");

        //coolpad
        put("yulong", "coolpad");

        //leTV
        put("letv", "letv");
    }
}
