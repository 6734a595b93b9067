/*
 * Fills in the missing details of one scanned LAN device on a worker thread: a NetBIOS name and
 * group over UDP port 137, a reverse-DNS host name, and a vendor looked up by MAC address. It then
 * classifies the device and stores it in DeviceDatabase. It removes the MAC from the scanner's
 * pending list and passes the result to the scanner's handler, which delivers it to the listener.
 * Each lookup failure is swallowed and leaves that field as it was.
 */
package com.master.smartwifi.ads;

import android.os.Message;
import android.text.TextUtils;

import com.master.smartwifi.database.DeviceDatabase;
import com.master.smartwifi.database.VendorDatabaseHelper;
import com.master.smartwifi.event.message.EventScanWifiDeviceUpdate;

import java.io.ByteArrayInputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Locale;

final class DeviceQueryTask implements Runnable {
    final DeviceScanner scanner;
    EventScanWifiDeviceUpdate.DeviceInfo info;
    String ssid;
    /**
     * True when the device IP matched the address passed to DeviceScanner.addQuery; it sets
     * knownType to 1 and is saved with the device.
     */
    boolean matchesDevice;

    DeviceQueryTask(DeviceScanner deviceScanner,
            EventScanWifiDeviceUpdate.DeviceInfo wiFiDevice, String ssid,
            boolean isGateway) {
        scanner = deviceScanner;
        info = wiFiDevice;
        this.ssid = ssid;
        matchesDevice = isGateway;
    }

    @Override
    public final void run() {
        String address;
        String vendorName;
        if (info.name == null) {
            DatagramSocket s = null;
            try {
                address = info.ip;
                s = new DatagramSocket();
                // NetBIOS node status request for the wildcard name "*"
                byte buf_in[] = {0x00, 0x00, 0x00, 0x00, 0x00, 0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x20, 'C', 'K',
                        'A', 'A', 'A', 'A', 'A', 'A', 'A', 'A', 'A', 'A',
                        'A', 'A', 'A', 'A', 'A', 'A', 'A', 'A', 'A', 'A',
                        'A', 'A', 'A', 'A', 'A', 'A', 'A', 'A', 'A', 'A',
                        0x00, 0x00, 0x21, 0x00, 0x01};
                // A reply slower than 300 ms makes receive throw; the catch below then leaves name
                // and group null.
                s.setSoTimeout(300);
                InetAddress inetAddress = InetAddress.getByName(address);
                DatagramPacket packet = new DatagramPacket(buf_in, buf_in.length, inetAddress, 137);
                s.send(packet);
                byte[] buf_out = new byte[256];
                packet = new DatagramPacket(buf_out, buf_out.length);
                s.receive(packet);
                ByteArrayInputStream in = new ByteArrayInputStream(buf_out);
                // The name count is read after skipping the first 56 bytes of the reply in three
                // steps. Each following 18-byte record is decoded from its first 16 bytes and
                // trimmed.
                in.skip(50);
                in.skip(4);
                in.skip(2);
                int num_names = in.read();
                String[] names = new String[num_names];
                for (int i = 0; i < num_names; i++) {
                    byte[] mess = new byte[18];
                    in.read(mess);
                    Locale locale = Locale.getDefault();
                    String encoding = "UTF-8";
                    // The charset follows the default locale: GBK for Chinese in China, Big5 for
                    // other Chinese locales such as zh_TW, and UTF-8 otherwise.
                    if (locale.getLanguage().equalsIgnoreCase("zh")) {
                        encoding = locale.getCountry().equalsIgnoreCase("CN") ? "GBK"
                                : "Big5";
                    }
                    names[i] = new String(mess, 0, 16, encoding).trim();
                }
                // The first name becomes the device name and the last becomes the group. With a
                // count of 0, names[0] throws and both fields stay null.
                info.name = names[0];
                info.group = names[num_names - 1];
            } catch (Exception ignored) {

            } finally {
                if (s != null) {
                    s.close();
                }
            }
        }
        if (info.hostName == null) {
            try {
                address = info.ip;
                vendorName = InetAddress.getByName(address).getHostName();
                // getHostName returns the IP text itself when reverse lookup fails, so an
                // unchanged value is stored as no host name.
                if (address.equals(vendorName)) {
                    vendorName = null;
                }
                info.hostName = vendorName;
            } catch (UnknownHostException ignored) {

            }
        }
        if (TextUtils.isEmpty(info.vendor)) {
            VendorDatabaseHelper vendorDatabaseHelper = VendorDatabaseHelper
                    .getInstance(scanner.context);
            address = info.mac;
            vendorName = vendorDatabaseHelper.queryName(address);
            info.vendor = vendorName;
        }
        // Classification runs after all lookups because it reads name, group, host name and
        // vendor.
        info.category = DeviceScanner.deviceClassify(info);
        if (matchesDevice) {
            info.knownType = 1;
        }
        DeviceDatabase deviceDatabase = DeviceDatabase.getInstance(scanner.context);
        deviceDatabase.saveDeviceInfo(info.mac, info.name, info.hostName, info.vendor, info.category, ssid, matchesDevice);
        // Removing the MAC lets a later addQuery for this device go through again.
        scanner.getPendingAddresses().remove(info.mac);
        // The result reaches the scanner's handler thread as what = 1, the only code ScanHandler
        // delivers.
        Message message = new Message();
        message.what = 1;
        message.obj = info;
        scanner.handler.sendMessage(message);
    }
}
