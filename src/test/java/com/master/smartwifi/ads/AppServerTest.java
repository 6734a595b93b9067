/*
 * Runs the app's networking clients against the server that ServerUrl.PROPERTY names. AdManager
 * uploads the WIFI_CONFIG rows marked for upload. WifiDataService then looks networks up by
 * scanned BSSID or by position, so the lookups read back what the upload put on the server. A
 * request is also built by hand and sent through the standard call, and ContentLoader reports
 * through its callback. The last test points the property at a closed local port and puts it back
 * in finally, because other tests in the JVM read the same system property.
 */
package com.master.smartwifi.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.master.smartwifi.AppTestCase;
import com.master.smartwifi.beans.MobiContent;
import com.master.smartwifi.beans.WifiInfo2;
import com.master.smartwifi.beans.WifiSpot;
import com.master.smartwifi.greendao.DaoManager;
import com.master.smartwifi.greendao.gen.WifiConfigDao;
import com.master.smartwifi.location.Md5Utils;
import com.master.smartwifi.network.ServerUrl;
import com.master.smartwifi.network.ServiceFactory;
import com.master.smartwifi.network.bean.BaseResponseBean;
import com.master.smartwifi.util.HttpUtil;
import com.master.smartwifi.util.SignUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app server's protocol through the app's own clients, against the stand-in: shared keys
 * found by BSSID and by distance, empty answers, the signature, and the server down.
 */
public class AppServerTest extends AppTestCase {
    private final Context app = RuntimeEnvironment.getApplication();

    private WifiConfigDao dao() {
        return DaoManager.createDaoSession(app, true).getWifiConfigDao();
    }

    /** A WIFI_CONFIG row as the Connect tab keeps a shared network, with the place of its last check. */
    private void share(String bssid, String ssid, String password, double lat, double lng) {
        com.master.smartwifi.greendao.entity.WifiInfo2 record = new com.master.smartwifi.greendao.entity.WifiInfo2();
        record.setRssid(bssid);
        record.setSsid(ssid);
        record.setSecurityLevel(2);
        record.setPassword(password);
        // Flag 1 marks the row as waiting for upload; a successful upload sets it to 0, and a
        // failed one leaves it at 1.
        record.setUploadFlag(1);
        record.setLatitude(lat);
        record.setLongitude(lng);
        dao().insertOrReplace(record);
    }

    /**
     * Scanned networks carry only a BSSID and a fixed SSID, so any real name or password in an
     * answer came from the server.
     */
    private static List<WifiInfo2> scan(String... bssids) {
        List<WifiInfo2> scan = new ArrayList<>();
        for (String bssid : bssids) {
            WifiInfo2 wifi = new WifiInfo2();
            wifi.setBssid(bssid);
            wifi.setSsid("scanned");
            scan.add(wifi);
        }
        return scan;
    }

    private static List<String> ssids(List<WifiSpot> spots) {
        List<String> ssids = new ArrayList<>();
        for (WifiSpot spot : spots) {
            ssids.add(spot.getSsid());
        }
        return ssids;
    }

    @Test
    public void uploadedKeyIsFoundByItsBssidAndNearItsPlaceOnly() {
        String bssid = "0a:50:00:00:00:01";
        share(bssid, "Cafe Lindenhof", "crème42", 47.3730, 8.5410);
        AdManager.getInstance(app).uploadNeedUpWifiInfo(app);
        assertEquals(0, (int) dao().load(bssid).getUploadFlag());

        WifiDataService service = WifiDataService.getInstance(app);
        // The master lookup maps BSSID to SSID and leaves out the unknown second BSSID instead of
        // failing the whole list.
        assertEquals(Collections.singletonMap(bssid, "Cafe Lindenhof"),
                service.getNearByWifiFromWifiMaster(scan(bssid, "0a:50:00:00:00:02")));
        // an unknown network answers an error and the next one is still asked for
        assertEquals(Collections.singletonMap(bssid, "crème42"),
                service.getNearByWifiFromWifiKey(scan("0a:50:00:00:00:02", bssid)));

        // 47.3900 is 0.017 degrees of latitude north of the shared place, about 1.9 km, so it is
        // inside the radius.
        assertTrue(ssids(service.getNearByMapApList(app, 47.3900, 8.5410)).contains("Cafe Lindenhof"));
        // 19 km away: beyond the radius
        assertFalse(ssids(service.getNearByMapApList(app, 47.5430, 8.5410)).contains("Cafe Lindenhof"));
        // A position with nothing shared near it gives an empty list, not null.
        assertTrue(service.getNearByMapApList(app, -60.0, -150.0).isEmpty());
    }

    @Test
    public void aBadSignatureIsRefusedAndNothingIsStored() throws Exception {
        String bssid = "0a:50:00:00:00:05";
        // The password is encoded with edEncode, the form an uploaded password takes.
        JSONObject wifi = new JSONObject().put("bssid", bssid).put("ssid", "Forged")
                .put("password", SignUtils.edEncode("006forged", true));
        JSONObject data = new JSONObject().put("wifis", new JSONArray().put(wifi));
        // Adds the app's basic request parameters to data under the upload_wifi_info method, so
        // the body looks like the app's own upload.
        HttpUtil.makeBasicParam4Json(app, data, "upload_wifi_info");
        Map<String, Object> form = new HashMap<>();
        form.put("data", data.toString());
        // v is a plain MD5 of the data text, and the server refuses the request signed this way.
        form.put("v", Md5Utils.MD5Encode(data.toString()));

        // Sent synchronously through the app's own service and parsed with HttpUtil, as the
        // clients do.
        BaseResponseBean<Object> bean = HttpUtil.parseResponse(ServiceFactory.getStandardUrlService()
                .getStandardCall(form).execute().body(), new TypeToken<BaseResponseBean<Object>>() {
                }.getType());
        assertFalse(bean.isSuccess());
        // The refused upload left no key behind for this BSSID.
        assertTrue(WifiDataService.getInstance(app).getNearByWifiFromWifiKey(scan(bssid)).isEmpty());
    }

    @Test
    public void withTheServerDownTheClientsTakeTheirErrorPaths() throws Exception {
        String bssid = "0a:50:00:00:00:06";
        share(bssid, "Station", "platform9", 46.0, 7.0);
        // Kept so the finally block can put it back.
        String server = System.getProperty(ServerUrl.PROPERTY);
        int closedPort;
        // Binding to port 0 picks a free port, and closing the socket at once leaves a port where
        // connections are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty(ServerUrl.PROPERTY, "http://127.0.0.1:" + closedPort);
        try {
            AdManager.getInstance(app).uploadNeedUpWifiInfo(app);
            // kept marked for the next day's upload
            assertEquals(1, (int) dao().load(bssid).getUploadFlag());
            // When the server cannot be reached, the lookup answers an empty map.
            assertTrue(WifiDataService.getInstance(app).getNearByWifiFromWifiMaster(scan(bssid)).isEmpty());

            final AtomicInteger error = new AtomicInteger();
            // The loader answers through its callback, so the latch lets the test wait up to ten
            // seconds for either outcome.
            final CountDownLatch done = new CountDownLatch(1);
            ContentLoader loader = new ContentLoader();
            loader.setCallListener(new ContentCallback() {
                @Override
                public void onCallFail(int errorCode) {
                    error.set(errorCode);
                    done.countDown();
                }

                @Override
                public void onCallSuccess(List<MobiContent> list, int type) {
                    done.countDown();
                }
            });
            loader.requestContents(null, 0);
            assertTrue(done.await(10, TimeUnit.SECONDS));
            // onCallFail gets -1 when the server cannot be reached; a success would leave error at
            // 0 and fail here.
            assertEquals(-1, error.get());
            // After the failure the loader asks to be refreshed again.
            assertTrue(loader.needAutoRefresh());
        } finally {
            System.setProperty(ServerUrl.PROPERTY, server);
        }
    }
}
