/*
 * Serves the product list parsed from the product_list XML resource. A lazily created singleton
 * caches the parsed FunctionInfo entries. getListMain reloads them on first use or on request and
 * returns a copy that keeps only products whose package is in toolbarProducts. Parsed package
 * names look up icon ids in the icon maps, and getNextToolbarProduct cycles through the toolbar
 * package list.
 */
package com.master.smartwifi.ads;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.master.smartwifi.ApplicationEx;
import com.master.smartwifi.R;
import com.master.smartwifi.beans.FunctionInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProductRepository {
    private static Map<String, Integer> productIcons = new ProductIconMap();
    private static ProductRepository instance = null;
    /**
     * Cache of parsed products; it also serves as the lock when reloading.
     */
    private ArrayList<FunctionInfo> products = new ArrayList<FunctionInfo>();
    private Map<String, Integer> detailIcons = new LockerDetailIconMap(this);
    public static Map<String, Integer> toolbarIcons = new ToolbarIconMap();
    public ArrayList<String> toolbarProducts = new ToolbarProductList(this);
    private int selectedIndex = -1;

    private List<FunctionInfo> loadProducts() {
        List<FunctionInfo> products = new ArrayList<>();
        Resources resources = ApplicationEx.getInstance().getResources();
        XmlResourceParser parser = resources.getXml(R.xml.product_list);
        FunctionInfo product = null;
        try {
            // The event codes are XmlPullParser constants: 0 START_DOCUMENT, 1 END_DOCUMENT, 2
            // START_TAG and 3 END_TAG. The loop runs until the document ends.
            for (int eventType = parser.getEventType(); eventType != 1; eventType = parser.next()) {
                switch (eventType) {
                    case 0:
                        break;
                    case 2:
                        // A broken element is skipped, the rest of the list is still read
                        try {
                            if ("item".equals(parser.getName())) {
                                // Each item start begins a new entry. Child tags outside an item
                                // are ignored because product is null there.
                                product = new FunctionInfo();
                            }
                            if (product != null) {
                                // Element names map to FunctionInfo fields as written; for
                                // example, name fills iconText and packageName fills
                                // descriptionText.
                                if ("name".equals(parser.getName())) {
                                    product.iconText = parser.nextText();
                                } else if ("commentNum".equals(parser.getName())) {
                                    product.nameText = parser.nextText();
                                } else if ("description".equals(parser.getName())) {
                                    product.linkText = parser.nextText();
                                } else if ("function".equals(parser.getName())) {
                                    product.setmFunction(parser.nextText());
                                } else if ("price".equals(parser.getName())) {
                                    product.statusText = parser.nextText();
                                } else if ("packageName".equals(parser.getName())) {
                                    product.descriptionText = parser.nextText();
                                    // The package name is the key for both icon maps, so an
                                    // entry's icons are known only after its packageName element
                                    // is read.
                                    product.functionCount = productIcons.get(product.descriptionText);
                                    product.functionLevel = detailIcons.get(product.descriptionText);
                                } else if ("rating".equals(parser.getName())) {
                                    product.functionType = Integer.valueOf(parser.nextText());
                                } else if ("category".equals(parser.getName())) {
                                    product.extraText = parser.nextText();
                                }
                            }
                        } catch (Exception ignored) {
                        }
                        break;
                    case 3:
                        if ("item".equals(parser.getName())) {
                            // The entry is added at its closing item tag, then cleared so that
                            // stray tags cannot change it.
                            products.add(product);
                            product = null;
                        }
                        break;
                }
            }
        } catch (Exception e) {
        }
        // A parse error stops reading and returns the entries finished so far.
        return products;
    }

    public static ProductRepository getInstance() {
        if (null == instance) {
            synchronized (ProductRepository.class) {
                if (null == instance) {
                    instance = new ProductRepository();
                }
            }
        }
        return instance;
    }

    public ArrayList<FunctionInfo> getListMain(boolean isRefresh) {
        synchronized (products) {
            // Reloads while the cache is empty, so an XML with no items is parsed again on every
            // call.
            if (products.isEmpty() || isRefresh) {
                List<FunctionInfo> productList = loadProducts();
                products.clear();
                products.addAll(productList);
            }
        }
        // The shallow copy is filtered and the cache stays intact. Iterating backwards keeps the
        // indices of unvisited entries valid as items are removed.
        ArrayList<FunctionInfo> productList2 = (ArrayList<FunctionInfo>) products
                .clone();
        for (int index = productList2.size() - 1; index >= 0; index--) {
            if (!toolbarProducts.contains(productList2.get(index).descriptionText)) {
                productList2.remove(index);
            }
        }
        return productList2;
    }

    public String getNextToolbarProduct(String packageName) {
        int currentIndex = -1;
        if (!TextUtils.isEmpty(packageName)) {
            int size = toolbarProducts.size();
            for (int i = 0; i < size; i++) {
                if (toolbarProducts.get(i).equals(packageName)) {
                    currentIndex = i;
                    break;
                }
            }
            // Returns the entry after the first match and wraps around. With four entries, a match
            // at index 3 gives index 0; an unknown package leaves currentIndex at -1, which also
            // gives index 0.
            return toolbarProducts.get((currentIndex + 1) % size);
        }
        // Null or empty input starts at the first toolbar product.
        return toolbarProducts.get(0);
    }
}
