/*
 * Maps app package names to detail-screen drawable ids. ProductRepository reads it when it parses
 * a product's packageName element.
 */
package com.master.smartwifi.ads;

import com.master.smartwifi.R;

import java.util.HashMap;

final class LockerDetailIconMap extends HashMap<String, Integer> {
    final ProductRepository repository;

    LockerDetailIconMap(ProductRepository productRepository) {
        repository = productRepository;
        put("com.applock.master", R.drawable.ic_pb_detail);
        put("com.master.app.locker", R.drawable.ic_pc_detail);
        put("com.applock.master", R.drawable.ic_ps_detail);
        put("com.master.app.locker", R.drawable.ic_nm_detail);
    }
}
