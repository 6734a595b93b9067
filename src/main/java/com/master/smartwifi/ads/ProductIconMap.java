/*
 * Maps app package names to list icon drawable ids, which ProductRepository reads when it parses
 * each packageName element.
 */
package com.master.smartwifi.ads;

import com.master.smartwifi.R;

import java.util.HashMap;

final class ProductIconMap extends HashMap<String, Integer> {
    ProductIconMap() {
        put("com.applock.master", R.drawable.ic_pb);
        put("com.master.app.locker", R.drawable.ic_pc);
        put("com.applock.master", R.drawable.ic_ps);
        put("com.master.app.locker", R.drawable.ic_nm);
    }
}
