/*
 * Holds static lookup tables for naming brands and vendors, picking speed test downloads and
 * listing Wi-Fi channels. Each table is filled by its own constructor once, when the class loads.
 * The fields are not final, and the maps and lists can be changed by any caller, so all users
 * share one mutable copy. speedTestUrls is a fixed-size list from Arrays.asList.
 */
package com.master.smartwifi.util;

import com.master.smartwifi.network.ServerUrl;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * This class is a holder for mapping tables.
 *
 * It has no business logic.
 */
public final class LookupTables {

	/**
	 * Test files downloaded to measure speed.
	 */
	public static final List<String> speedTestUrls = Arrays.asList(ServerUrl.of("http://speedtest.newark.linode.com/100MB-newark.bin"),
            ServerUrl.of("http://speedtest.atlanta.linode.com/100MB-atlanta.bin"),
            ServerUrl.of("http://speedtest.fremont.linode.com/100MB-fremont.bin"),
            ServerUrl.of("http://speedtest.dallas.linode.com/100MB-dallas.bin"));
	
	/**
	 * Phone brands.
	 *
	 * The key is a brand name and the value is the name used for it.
	 * Two different keys may map to one value.
	 */
	public static Map<String, String> phoneBrands = new PhoneBrandMap();

	/**
	 * Router vendors.
	 *
	 * The key is a vendor name and the value is the name used for it.
	 */
	public static Map<String, String> routerVendors = new RouterVendorMap();

	/**
	 * Brands that take priority.
	 * 
	 * The key is a phone brand and the value is the name used for it.
	 */
	public static Map<String, String> priorityBrands = new PriorityBrandMap();

	/**
	 * Vendor name keywords to exclude.
	 */
	public static List<String> excludedVendorKeywords = new ExcludedVendorKeywords();

	/**
	 * Channel numbers.
	 */
	public static List<Integer> wifiChannels = new WifiChannelList();

    /**
     * Computer vendor names keyed in lower case; two keys map to "asustek".
     */
    public static Map<String, String> computerVendors = new ComputerVendorMap();
}
