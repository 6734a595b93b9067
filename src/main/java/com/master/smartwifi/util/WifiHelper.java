/*
 * Collects Wi-Fi tasks behind one WifiManager obtained at construction. These include
 * saved-network lookup, connecting, removing and disconnecting, scanning, and reading the
 * encryption of the current access point. Static helpers turn SSIDs into and out of their quoted
 * form and convert IPv4 addresses between strings, byte arrays and ints. findConfiguration matches
 * SSIDs without regard to quotes, and each connect, delete and disconnect method goes through it.
 * Three check methods test the network: a timed ARP placeholder, a DHCP DNS range test and an
 * HTTPS probe. The DNS test and the probe block the calling thread.
 */
package com.master.smartwifi.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.master.smartwifi.network.ServerUrl;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class WifiHelper {
    private Context context;
    private WifiManager wifiManager;
    /**
     * Hold the most recent lists returned by getWifiList and getConfiguration.
     */
    private List<ScanResult> scanResults;
    private List<WifiConfiguration> configurations;
    /**
     * Snapshot taken once in the constructor. getConnectionInfo queries WifiManager again each
     * time rather than reading this field.
     */
    private WifiInfo connectionInfo;

    public WifiHelper(Context context) {
        this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        this.connectionInfo = wifiManager.getConnectionInfo();
        this.context = context;
    }

    /**
     * Combines four bytes big-endian, first byte highest. For example {192,168,1,2} gives
     * 0xC0A80102. Masking each shifted byte undoes sign extension, and an array shorter than 4
     * throws ArrayIndexOutOfBoundsException.
     */
    @SuppressWarnings("WeakerAccess")
    public static int bytesToInt(byte[] byteArray) {
        return byteArray[3] & 0xFF |
                (byteArray[2] << 8) & 0xFF00 |
                (byteArray[1] << 16) & 0xFF0000 |
                (byteArray[0] << 24) & 0xFF000000;
    }

    /**
     * Wraps a non-empty string in double quotes unless it already starts and ends with one. For
     * example Home becomes "Home", while "Home" is returned as is. Null or empty gives "".
     */
    public static String convertToQuotedString(String s) {
        if (TextUtils.isEmpty(s))
            return "";
        else {
            int lastPos = s.length() - 1;
            // lastPos > 0 requires at least two characters, so a lone quote character still gets
            // wrapped.
            if (lastPos > 0
                    && (s.charAt(0) == '"' && s.charAt(lastPos) == '"'))
                return s;
            else
                return "\"" + s + "\"";
        }
    }

    /**
     * Removes every double quote, not just the outer pair. It then maps the three listed
     * placeholder values to "", so a quoted "<unknown ssid>" ends as "".
     */
    public static String convertValidString(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        } else {
            String result = s.replace("\"", "");
            if (result.equals("<unknown ssid>") || result.equals("0x") || result.equals("0x16")) {
                result = "";
            }
            return result;
        }
    }

    /**
     * Returns a code for the active network. A connected Wi-Fi network gives 4096. For mobile
     * data, GPRS, CDMA, EDGE, 1xRTT and iDEN give 8193; UMTS, the EVDO and HSPA families and eHRPD
     * give 8194; LTE gives 8196; any other subtype gives 8192. Any other connected type gives
     * 268435457, and null or disconnected gives 268435458.
     */
    public static int getType(NetworkInfo activeNetInfo) {
        int type;
        if (activeNetInfo != null && activeNetInfo.isConnected()) {
            if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                if (activeNetInfo.isConnected()) {
                    type = 4096;
                } else {
                    type = 268435458;
                }
            } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                switch (activeNetInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        type = 8193;
                        break;

                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        type = 8194;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        type = 8196;
                        break;
                    default:
                        type = 8192;
                        break;
                }
            } else {
                type = 268435457;
            }
        } else {
            type = 268435458;
        }

        return type;
    }

    /**
     * Any failure, such as null input, fewer than four parts or a non-number, becomes
     * IllegalArgumentException. Parts past the fourth are ignored.
     */
    public static byte[] ipToBytes(String ipStr) {
        byte[] ip = new byte[4];
        try {
            String[] array = ipStr.split("\\.");
            // Only the low 8 bits are kept, so "300" is stored as 44 and "-1" as 255.
            ip[0] = (byte) (Integer.parseInt(array[0]) & 0xFF);
            ip[1] = (byte) (Integer.parseInt(array[1]) & 0xFF);
            ip[2] = (byte) (Integer.parseInt(array[2]) & 0xFF);
            ip[3] = (byte) (Integer.parseInt(array[3]) & 0xFF);
        } catch (Exception e) {
            throw new IllegalArgumentException(ipStr + " is invalid IP");
        }
        return ip;
    }

    /**
     * Reads the int little-endian, lowest byte first, which is the order WifiManager uses for its
     * int addresses. For example 0x0201A8C0 gives 192.168.1.2.
     */
    public static String ipToString(int ip) {
        return String.format(Locale.US, "%d.%d.%d.%d",
                (ip >> 0 & 0xFF),
                (ip >> 8 & 0xFF),
                (ip >> 16 & 0xFF),
                (ip >> 24 & 0xFF));
    }

    /**
     * Both sides are put in quoted form first, so Home and "Home" count as equal. Two null or
     * empty values also compare equal, because both become "".
     */
    public static boolean isSameSSID(String ssid1, String ssid2) {
        ssid1 = convertToQuotedString(ssid1);
        ssid2 = convertToQuotedString(ssid2);
        return ssid1.equals(ssid2);
    }

    /**
     * Maps placeholder values to "" and strips quotes in a single pass, returning "" for null or
     * empty input.
     */
    public static String removeQuotedAndValidString(String s) {
        s = convertValidString(s);
        if (TextUtils.isEmpty(s)) {
            return "";
        } else {
            if (s.charAt(0) == '"' && s.charAt(s.length() - 1) == '"') {
                return s.substring(1, s.length() - 1);
            }
        }
        return s;
    }

    /**
     * Strips a single pair of outer quotes only when both ends are quotes. A quote inside the
     * string is left alone.
     */
    public static String removeQuotedString(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        } else {
            if (s.charAt(0) == '"' && s.charAt(s.length() - 1) == '"') {
                return s.substring(1, s.length() - 1);
            }
        }
        return s;
    }

    /**
     * 不做实际的ARP检测,等待500毫秒后固定返回false
     */
    public final boolean checkArp() {
        SystemClock.sleep(500);
        return false;
    }

    /**
     * Returns false when the DHCP-provided primary DNS falls inside one of six fixed address
     * ranges, and true otherwise. It also returns true when no DHCP info is available.
     */
    public final boolean checkDns() {
        boolean result = false;
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        if (dhcpInfo != null) {
            // dns1 为小端序,转为与 bytesToInt 相同的大端序后再比较
            int dns1 = Integer.reverseBytes(dhcpInfo.dns1);
            String[][] ranges = {{"85.255.112.0", "85.255.127.255"}, {"67.210.0.0", "67.210.15.255"},
                    {"93.188.160.0", "93.188.167.255"}, {"77.67.83.0", "77.67.83.255"},
                    {"213.109.64.0", "213.109.79.255"}, {"64.28.176.0", "64.28.191.255"}};
            for (int i = 0; i < 6; i++) {
                int start = bytesToInt(ipToBytes(ranges[i][0]));
                int end = bytesToInt(ipToBytes(ranges[i][1]));
                // Both comparisons are strict, so a DNS address equal to a range bound does not
                // count as inside it. Each bound is reparsed on every pass.
                if (start < dns1 && dns1 < end) {
                    return result;
                }
            }
            return true;
        }
        return true;
    }

    /**
     * Fetches the three URLs in turn with a 2 s connect timeout and 3 s read and write timeouts.
     * It returns true only when a request fails with SSLException, and it stops at the first such
     * failure. A response slower than 3000 ms, any other error on the third URL, or three fast
     * successes all give false. Other errors on the first two URLs move on to the next URL.
     */
    public final boolean checkHttpsHook() {
        boolean result = false;
        String[] test_url = new String[]{ServerUrl.of("https://www.yahoo.com"), ServerUrl.of("https://www.wikipedia.org/"), ServerUrl.of("https://www.amazon.com")};
        OkHttpClient httpclient;
        OkHttpClient.Builder builder;
        builder = new OkHttpClient.Builder();
        builder.readTimeout(3, TimeUnit.SECONDS);
        builder.connectTimeout(2, TimeUnit.SECONDS);
        builder.writeTimeout(3, TimeUnit.SECONDS);
        httpclient = builder.build();

        for (int i = 0; i < 3; i++) {
            Request request = new Request.Builder().url(test_url[i]).build();
            long start_time = System.currentTimeMillis();
            try {
                Response response = httpclient.newCall(request).execute();
                // Closing the body releases the connection before the elapsed time is checked.
                response.body().close();
                // 连接时长大于3秒则直接返回false
                if (System.currentTimeMillis() - start_time > 3000) {
                    return result;
                }
            } catch (Exception e) {
                if (i == 2) {
                    if (e instanceof SSLException) {
                        return true;
                    }
                    return false;
                } else {
                    if (e instanceof SSLException) {
                        return true;
                    } else {
                        result = false;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Reuses a saved network with the same SSID, compared without regard to quotes, if one exists.
     * Otherwise it adds the given config with priority 9999, saves and reassociates. In both cases
     * enableNetwork is called with attemptConnect set to true, which disables the other saved
     * networks, and its result is returned.
     */
    public final boolean connectNetwork(WifiConfiguration wifiConfiguration) {
        WifiConfiguration configuration = findConfiguration(wifiConfiguration.SSID);
        int netId;
        boolean status;
        if (configuration != null) {
            netId = configuration.networkId;
            status = wifiManager.enableNetwork(netId, true);
        } else {
            wifiConfiguration.priority = 9999;
            netId = wifiManager.addNetwork(wifiConfiguration);
            wifiManager.saveConfiguration();
            wifiManager.reassociate();
            status = wifiManager.enableNetwork(netId, true);
        }

        return status;
    }

    /**
     * Like connectNetwork, but an existing saved entry is first removed and replaced by the given
     * config. If WifiManager refuses the removal, the old entry is enabled instead and the new
     * config is not added.
     */
    public final boolean connectNetworkAndDeleteOldConfi(WifiConfiguration wifiConfiguration) {
        int netId;
        boolean status;
        WifiConfiguration configuration = findConfiguration(wifiConfiguration.SSID);
        if (configuration != null) {
            if (wifiManager.removeNetwork(configuration.networkId)) {
                wifiConfiguration.priority = 9999;
                netId = wifiManager.addNetwork(wifiConfiguration);
                wifiManager.saveConfiguration();
                wifiManager.reassociate();
                status = wifiManager.enableNetwork(netId, true);
            } else {
                netId = configuration.networkId;
                status = wifiManager.enableNetwork(netId, true);
            }
        } else {
            wifiConfiguration.priority = 9999;
            netId = wifiManager.addNetwork(wifiConfiguration);
            wifiManager.saveConfiguration();
            wifiManager.reassociate();
            status = wifiManager.enableNetwork(netId, true);
        }
        return status;
    }

    /**
     * Removes any saved network with this SSID as a side effect, even before the caller connects.
     * Its type codes differ from the return values of getEncryptionType, so values from one cannot
     * be passed straight to the other.
     */
    public final WifiConfiguration createWifiInfo(String SSID, String password, int type) {
        WifiConfiguration config = new WifiConfiguration();
        // Quoted SSIDs and keys tell WifiManager to treat the value as ASCII text rather than hex.
        // Any type other than 1 to 3 returns a config with only the SSID set.
        config.SSID = "\"" + SSID + "\"";
        WifiConfiguration configuration = findConfiguration(SSID);
        if (configuration != null) {
            wifiManager.removeNetwork(configuration.networkId);
        }

        // 1:无密码 2:WEP 3:WPA
        if (type == 1) {
            config.allowedAuthAlgorithms.clear();
            config.allowedGroupCiphers.clear();
            config.allowedKeyManagement.clear();
            config.allowedPairwiseCiphers.clear();
            config.allowedProtocols.clear();
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }

        if (type == 2) {
            config.hiddenSSID = false;
            config.wepKeys[0] = "\"" + password + "\"";
            config.wepTxKeyIndex = 0;

        }

        if (type == 3) {
            config.preSharedKey = "\"" + password + "\"";
            config.hiddenSSID = false;
            config.status = WifiConfiguration.Status.ENABLED;
        }
        return config;
    }

    /**
     * Returns 0 when the network is removed, -1 when WifiManager refuses, and 1 for a null or
     * empty SSID or when no saved entry matches.
     */
    public final int deleteNetWork(String SSID) {
        int result = 1;
        if (SSID != null && !"".equals(SSID)) {
            opt1:
            {
                WifiConfiguration configuration = findConfiguration(SSID);
                if (configuration == null) {
                    // Second lookup with the first and last characters dropped, whatever those
                    // characters are.
                    configuration = findConfiguration(SSID.substring(1, SSID.length() - 1));
                    if (configuration == null) {
                        // Leaving the labelled block skips the removal and keeps result at 1.
                        break opt1;
                    }
                }

                boolean removed = wifiManager.removeNetwork(configuration.networkId);
                // Saved even when the removal was refused.
                wifiManager.saveConfiguration();
                result = removed ? 0 : -1;
            }
        }
        return result;
    }

    /**
     * Removes by the config's own networkId without looking it up by SSID. Null returns false.
     */
    public final boolean deleteNetWork(WifiConfiguration configuration) {
        boolean removed = false;
        if (configuration != null) {
            removed = wifiManager.removeNetwork(configuration.networkId);
            wifiManager.saveConfiguration();
        }
        return removed;
    }

    /**
     * Disables the saved entry matching the SSID, so it is not chosen again while disabled, then
     * disconnects. The disconnect happens even when no saved entry matches. Null does nothing.
     */
    public final void disConnectionWifi(WifiConfiguration configuration) {
        if (configuration != null) {
            WifiConfiguration saved = findConfiguration(configuration.SSID);
            if (saved != null) {
                wifiManager.disableNetwork(saved.networkId);
            }
            wifiManager.disconnect();
        }
    }

    public final void disConnectionWifi(String ssid) {
        if (ssid != null) {
            WifiConfiguration saved = findConfiguration(ssid);
            if (saved != null) {
                wifiManager.disableNetwork(saved.networkId);
            }

            wifiManager.disconnect();
        }
    }

    /**
     * Refreshes the cached list and never returns null: an unavailable list becomes an empty one.
     */
    public final List<WifiConfiguration> getConfiguration() {
        configurations = wifiManager.getConfiguredNetworks();
        if (configurations == null) {
            configurations = new ArrayList<WifiConfiguration>();
        }

        return this.configurations;
    }

    public final WifiInfo getConnectionInfo() {
        return wifiManager != null ? wifiManager.getConnectionInfo() : null;
    }

    /**
     * Finds the scan entry whose BSSID matches the current connection and classifies its
     * capabilities string as 3 (WPA2), 2 (WPA), 1 (WEP) or 0 (none). It returns -1 when there is
     * no connection info, scanning fails, the list is null, or no entry matches.
     */
    public final int getEncryptionType() {
        WifiInfo wi = wifiManager.getConnectionInfo();
        if (wi != null) {
            String bssid = wi.getBSSID();
            // Ten attempts with a 500 ms sleep after each miss, so the calling thread can block
            // for about 5 s.
            for (int rc = 0; rc < 10; ++rc) {    //最多等待5秒钟
                List<ScanResult> wifiList;
                try {
                    wifiList = wifiManager.getScanResults();
                } catch (Exception e) {
                    return -1;
                }
                if (null == wifiList) {
                    return -1;
                }

                String capabilities = null;

                for (int i = 0; i < wifiList.size(); ++i) {
                    ScanResult result = wifiList.get(i);
                    if (result.BSSID.equals(bssid)) {
                        capabilities = result.capabilities;
                        break;
                    }
                }

                if (capabilities != null) {
                    // WPA2 must be tested before WPA, because "WPA2" also contains "WPA".
                    if (capabilities.contains("WPA2")) {
                        return 3;
                    } else if (capabilities.contains("WPA")) {
                        return 2;
                    } else if (capabilities.contains("WEP")) {
                        return 1;
                    } else {
                        return 0;
                    }
                } else {
                    SystemClock.sleep(500);
                }
            }
        }

        return -1;
    }

    /**
     * Any exception or a null list becomes an empty list, so callers never get null.
     */
    public final List<ScanResult> getWifiList() {
        try {
            scanResults = wifiManager.getScanResults();
        } catch (Exception e) {
            scanResults = null;
        }

        if (scanResults == null) {
            scanResults = new ArrayList<ScanResult>();
        }

        return this.scanResults;
    }

    public final int getWifiState() {
        return wifiManager.getWifiState();
    }

    public final void openWifi() {
        wifiManager.setWifiEnabled(true);
    }

    /**
     * Calls ConnectivityManager's setMobileDataEnabled by reflection using the supplied context,
     * not the stored one. Any failure, such as a missing method or refused access, is printed and
     * otherwise ignored.
     */
    public final void setMobileData(Context pContext, boolean pBoolean) {
        try {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            Class ownerClass = mConnectivityManager.getClass();
            Class[] argsClass = new Class[1];
            argsClass[0] = boolean.class;
            Method method = ownerClass.getMethod("setMobileDataEnabled", argsClass);
            method.invoke(mConnectivityManager, pBoolean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exceptions from startScan are printed and otherwise ignored. Results are read later through
     * getWifiList.
     */
    public final void startScan() {
        try {
            this.wifiManager.startScan();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first saved network whose SSID matches through isSameSSID, so quoted and
     * unquoted names match. It returns null when nothing matches or the saved list is unavailable.
     */
    private WifiConfiguration findConfiguration(String SSID) {
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        WifiConfiguration configuration = null;
        WifiConfiguration loop;

        if (configuredNetworks != null) {
            for (Iterator<WifiConfiguration> it = configuredNetworks.iterator(); it.hasNext(); ) {
                loop = it.next();
                if (loop.SSID != null && isSameSSID(SSID, loop.SSID)) {
                    configuration = loop;
                    break;
                }
            }
        }

        return configuration;
    }
}
