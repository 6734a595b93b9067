/*
 * Maps lower-case router vendor keys to the names used for them. Most values equal their key, but
 * zyxel, nokia and nomadix map to differently cased or longer names. LookupTables shares one
 * instance as routerVendors.
 */
package com.master.smartwifi.util;

import java.util.HashMap;

final class RouterVendorMap extends HashMap<String,String> {
    public RouterVendorMap() {
        put("cisco", "cisco");
        put("netgear", "netgear");
        put("alcatel-lucent", "alcatel-lucent");
        put("apple", "apple");
        put("avaya", "avaya");
        put("juniper", "juniper");
        put("3com", "3com");


        put("buffalo", "buffalo");
        put("d-link", "d-link");
        put("asus", "asus");

        // The value keeps mixed case, unlike its key.
        put("zyxel", "ZyXEL");
        put("draytek", "draytek");
        put("netis", "netis");

        //ECI TELECOM
        put("eci", "eci");
        put("wav-link", "wav-link");
        put("sercomm", "sercomm");
        put("star-net", "star-net");

        put("tp-link", "tp-link");
        put("tenda", "tenda");

        //NETCORE
        put("netcore", "netcore");
        put("mercury", "mercury");

        put("h3c", "h3c");

        put("ericsson", "ericsson");
        //Nokia
        put("nokia", "Nokia Siemens Networks");
        //Nomadix
        put("nomadix", "Nomadix");
    }
}
