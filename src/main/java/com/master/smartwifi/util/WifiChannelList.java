/*
 * A fixed list of channels 1 to 7 in a set, unsorted order, shared as LookupTables.wifiChannels.
 */
package com.master.smartwifi.util;

import java.util.ArrayList;

final class WifiChannelList extends ArrayList<Integer> {
    public WifiChannelList() {
        add(7);
        add(1);
        add(5);
        add(3);
        add(2);
        add(4);
        add(6);
    }
}
