/*
 * Maps app package names to toolbar mipmap icons; ProductRepository exposes it as the static
 * toolbarIcons map.
 */
package com.master.smartwifi.ads;

import com.master.smartwifi.R;

import java.util.HashMap;

final class ToolbarIconMap extends HashMap<String, Integer> {
    ToolbarIconMap() {
        put("com.master.app.locker", R.mipmap.ic_toolbar_nm);
        put("com.applock.master", R.mipmap.ic_toolbar_pb);
        put("com.master.app.locker", R.mipmap.ic_toolbar_pc);
        put("com.applock.master", R.mipmap.ic_toolbar_ps);
    }
}
