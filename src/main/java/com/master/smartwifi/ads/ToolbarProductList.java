/*
 * Ordered package names for the toolbar; ProductRepository filters its list by them and cycles
 * through them in getNextToolbarProduct.
 */
package com.master.smartwifi.ads;

import java.util.ArrayList;

final class ToolbarProductList extends ArrayList<String> {
    final ProductRepository repository;

    ToolbarProductList(ProductRepository productRepository) {
        repository = productRepository;
        add("com.applock.master");
        add("com.master.app.locker");
        add("com.applock.master");
        add("com.master.app.locker");
    }
}
