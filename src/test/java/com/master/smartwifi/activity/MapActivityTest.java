/*
 * Exercises MapActivity, the map of shared networks, from its entry in MainActivity's drawer down
 * to marker clicks and the detail dialog. share writes shared networks into the local database,
 * where they are uploaded. The location comes from the stubs.location property or from stored
 * Google coordinates, and map() waits for GoogleMap on the main looper. Activities started through
 * start are recorded so the @After hook can destroy them. That hook also resets the static
 * MapActivity.currentLocation and the JVM-wide properties, because both outlive a test. The
 * cluster and distance tests build the renderer and WifiDetailDialog2 directly.
 */
package com.master.smartwifi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;
import com.master.smartwifi.AppTestCase;
import com.master.smartwifi.R;
import com.google.maps.android.clustering.ClusterManager;
import com.master.smartwifi.ads.AdManager;
import com.master.smartwifi.ads.AppSettings;
import com.master.smartwifi.beans.MapMarker;
import com.master.smartwifi.beans.WifiClusterRenderer;
import com.master.smartwifi.dialog.LocationDialog;
import com.master.smartwifi.dialog.MapSearchDialog;
import com.master.smartwifi.dialog.WifiDetailDialog2;
import com.master.smartwifi.greendao.DaoManager;
import com.master.smartwifi.greendao.entity.WifiInfo2;
import com.master.smartwifi.util.CoordinateConverter;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The map of shared Wi-Fi around the user, from the drawer. */
public class MapActivityTest extends AppTestCase {
    /**
     * Robolectric's application is fetched when the instance is created, which happens once per
     * test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> started = new ArrayList<>();

    /** Destroyed, so BaseActivity's list of live screens does not hand them to the next test. */
    @After
    public void forgetDevice() {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        System.clearProperty("stubs.playservices");
        System.clearProperty("stubs.location");
        // currentLocation is static, so a value set by one test would otherwise give the next test
        // a location.
        MapActivity.currentLocation = null;
    }

    @Test
    public void drawerMapShowsTheSharedWifiAroundTheUserAndAMarkerItsDetail() throws Exception {
        System.setProperty("stubs.playservices", "available");
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.google.android.apps.maps";
        shadowOf(app.getPackageManager()).installPackage(maps);
        // Latitude and longitude only. The networks below lie about 111 m north of this point,
        // about 160 m east of it, and roughly 16 km away.
        System.setProperty("stubs.location", "-42.8821,147.3272");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Security level 0 is an open network, and level 2 is a secured one.
        share("0a:24:00:00:00:01", "Salamanca Cafe", 0, -42.8811, 147.3272);
        share("0a:24:00:00:00:02", "State Library", 2, -42.8821, 147.3292);
        share("0a:24:00:00:00:03", "Airport", 0, -42.8361, 147.5094);
        // The shared records are uploaded before the map asks the server for the networks around
        // the user.
        AdManager.getInstance(app).uploadNeedUpWifiInfo(app);
        AppSettings.getInstance(app).setTermsPrivacyAccepted(true);

        MainActivity main = start(MainActivity.class, null);
        // Idling the main looper runs posted startup work before the drawer's map entry is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        View entry = main.findViewById(R.id.map);
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        MapActivity activity = start(MapActivity.class, intent);
        GoogleMap map = map(activity);
        // The search dialog shows while the networks load and is gone once the markers arrive.
        assertTrue(ShadowDialog.getLatestDialog() instanceof MapSearchDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        List<Marker> markers = awaitMarkers(map);

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The first camera move centres exactly on the user's location, to within 1e-9 degrees.
        CameraUpdate camera = map.getCameraUpdates().get(0);
        assertEquals(-42.8821, camera.target.latitude, 1e-9);
        assertEquals(147.3272, camera.target.longitude, 1e-9);
        // Only the two nearby networks get markers; the far one is left off.
        assertEquals(2, markers.size());
        // The cafe is the marker north of -42.882 (at -42.8811), while the library sits at
        // -42.8821. Being open, the cafe gets the wifi_open icon.
        Marker cafe = markers.get(0).getPosition().latitude > -42.882 ? markers.get(0) : markers.get(1);
        assertEquals(R.drawable.wifi_open, cafe.getIcon().getResourceId());

        // clickMarker returns true when a listener handles the click, here by opening
        // WifiDetailDialog2.
        assertTrue(map.clickMarker(cafe));
        Dialog detail = ShadowDialog.getLatestDialog();
        assertTrue(detail instanceof WifiDetailDialog2);
        assertEquals("Salamanca Cafe", ((TextView) detail.findViewById(R.id.wifi_name)).getText().toString());
        // The cafe lies 0.001 degree of latitude north of the user, and the dialog shows this as
        // "112 m".
        assertEquals("112 m", ((TextView) detail.findViewById(R.id.wifi_distance)).getText().toString());
    }

    @Test
    public void mapEntryNeedsBothPlayServicesAndTheMapsApp() {
        // Play services alone are not enough: without the Maps app installed,
        // isSupportGoogleService stays false.
        assertFalse(CoordinateConverter.isSupportGoogleService(app));
        System.setProperty("stubs.playservices", "available");
        assertFalse(CoordinateConverter.isSupportGoogleService(app));
    }

    @Test
    public void withoutPermissionOrPlaceTheMapTellsHowToGetOne() {
        // No location permission is granted yet, so the map opens a LocationDialog with the denied
        // text, which names the app.
        MapActivity denied = start(MapActivity.class, null);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint instanceof LocationDialog);
        assertEquals(app.getString(R.string.location_permission_denied, "WiFi Key Master"),
                ((TextView) hint.findViewById(R.id.content_text)).getText().toString());
        hint.findViewById(R.id.ok_button).performClick();
        // The dialog's OK button opens the app's detail settings, where the permission can be
        // granted.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(denied).getNextStartedActivity().getAction());

        // With the permission granted but neither the location property nor stored coordinates, no
        // location is found. The dialog shows the help text, and its OK button opens location
        // settings.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        MapActivity unknown = start(MapActivity.class, null);
        shadowOf(Looper.getMainLooper()).idle();
        hint = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.load_location_failed_help),
                ((TextView) hint.findViewById(R.id.content_text)).getText().toString());
        hint.findViewById(R.id.ok_button).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(unknown).getNextStartedActivity().getAction());
        // currentLocation stays null when no location was found.
        assertEquals(null, MapActivity.currentLocation);
    }

    @Test
    public void noSharedWifiNearbySaysSo() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With no location property set, the stored Google coordinates are expected to be used,
        // and no shared network is recorded near them.
        AppSettings.getInstance(app).setGoogleLatitude("10.5");
        AppSettings.getInstance(app).setGoogleLongitude("-140.5");
        MapActivity activity = start(MapActivity.class, null);
        GoogleMap map = map(activity);
        // await polls for up to 3000 ms for a toast, because the empty answer arrives
        // asynchronously.
        await(3000, () -> ShadowToast.getLatestToast());
        assertEquals(app.getString(R.string.map_no_wifi), ShadowToast.getTextOfLatestToast());
        assertTrue(map.getMarkers().isEmpty());
    }

    @Test
    public void fiveNearbySpotsMakeOneClusterThatZoomsToThem() {
        // The activity is only created, not set up; it serves as the context for MapView,
        // ClusterManager and the renderer.
        MapActivity activity = Robolectric.buildActivity(MapActivity.class).get();
        MapView view = new MapView(activity);
        GoogleMap map = map(view);
        // The cluster manager is the marker click listener, so a click on a cluster reaches its
        // zoom behaviour.
        ClusterManager<MapMarker> manager = new ClusterManager<MapMarker>(activity, map);
        manager.setRenderer(new WifiClusterRenderer(activity, map, manager, new Handler(Looper.getMainLooper())));
        map.setOnMarkerClickListener(manager);
        // Five spots 0.0001 degree apart in latitude, from -42.8821 to -42.8817, are close enough
        // to be drawn as one cluster marker.
        for (int i = 0; i < 5; i++) {
            manager.addItem(new MapMarker(-42.8821 + i * 0.0001, 147.3272, "Spot " + i, "2"));
        }
        manager.cluster();
        assertEquals(1, map.getMarkers().size());
        // The cluster icon is 40 dp square, converted to pixels as round(40 × density); at density
        // 1 that is 40x40.
        int size = Math.round(40 * activity.getResources().getDisplayMetrics().density);
        Bitmap icon = map.getMarkers().get(0).getIcon().getBitmap();
        assertEquals(size + "x" + size, icon.getWidth() + "x" + icon.getHeight());
        assertTrue(map.clickMarker(map.getMarkers().get(0)));
        // Clicking the cluster zooms to the bounds of its five spots with 80 px of padding, so the
        // bounds run from the first spot's latitude to the last spot's.
        CameraUpdate zoom = map.getCameraUpdates().get(0);
        assertEquals(80, zoom.padding);
        assertEquals(-42.8821, zoom.bounds.southwest.latitude, 1e-9);
        assertEquals(-42.8817, zoom.bounds.northeast.latitude, 1e-9);
    }

    @Test
    public void detailShowsOpenOrSecuredAndTheDistanceInMetresOrKilometres() {
        // Only a context is needed, so the activity is built without going through its lifecycle.
        Context context = Robolectric.buildActivity(MapActivity.class).get();
        // With currentLocation null, the distance reads compute_dist_none.
        assertEquals(context.getString(R.string.compute_dist_none), distance(context, -42.8821, 147.3272));
        MapActivity.currentLocation = new Location("stored");
        MapActivity.currentLocation.setLatitude(-42.8821);
        MapActivity.currentLocation.setLongitude(147.3272);
        // A spot at latitude 0 also reads compute_dist_none, even when a current location is set.
        assertEquals(context.getString(R.string.compute_dist_none), distance(context, 0, 147.3272));
        // Below a kilometre the distance shows whole metres: 0.002 degree of longitude gives "164
        // m". 0.02 degree of latitude gives kilometres with two decimals, "2.22km", and 20
        // degrees, about 2,220 km, gives "> 1000 km".
        assertEquals("164 m", distance(context, -42.8821, 147.3292));
        assertEquals("2.22km", distance(context, -42.8621, 147.3272));
        assertEquals("> 1000 km", distance(context, -22.8821, 147.3272));

        // The marker's last argument is the security level, and "2" is expected to show the
        // wifi_free icon.
        WifiDetailDialog2 secured = new WifiDetailDialog2(context, new MapMarker(-42.8621, 147.3272, "Office", "2"));
        secured.show();
        assertEquals(R.drawable.wifi_free, shadowOf(((ImageView) secured.findViewById(R.id.img_type)).getDrawable()).getCreatedFromResId());
    }

    /**
     * Opens the detail dialog for an open spot at the given point and returns its distance text,
     * which is measured from MapActivity.currentLocation.
     */
    private static String distance(Context context, double lat, double lng) {
        WifiDetailDialog2 dialog = new WifiDetailDialog2(context, new MapMarker(lat, lng, "Spot", "0"));
        dialog.show();
        return ((TextView) dialog.findViewById(R.id.wifi_distance)).getText().toString();
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** A network that the Connect tab keeps as shared, with the place of its last check. */
    private void share(String bssid, String ssid, int securityLevel, double lat, double lng) {
        WifiInfo2 record = new WifiInfo2();
        record.setRssid(bssid);
        record.setSsid(ssid);
        record.setSecurityLevel(securityLevel);
        // An open network (level 0) is stored with an empty password, and any other level with a
        // fixed one.
        record.setPassword(securityLevel == 0 ? "" : "readmore");
        record.setUploadFlag(1);
        record.setLatitude(lat);
        record.setLongitude(lng);
        // insertOrReplace overwrites an existing row with the same key instead of failing on it.
        DaoManager.createDaoSession(app, true).getWifiConfigDao().insertOrReplace(record);
    }

    private static GoogleMap map(MapActivity activity) {
        return map((MapView) activity.findViewById(R.id.map_view));
    }

    private static GoogleMap map(MapView view) {
        // A one-element array lets the anonymous callback hand the map back, since a captured
        // local must be effectively final.
        final GoogleMap[] map = new GoogleMap[1];
        view.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        // getMapAsync's callback runs on the main looper, so the looper is idled before map[0] is
        // read. map[0] stays null if the map never became ready.
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    /** The server is asked on a thread of the app's own; its answer is shown 3 s after the start. */
    private static List<Marker> awaitMarkers(GoogleMap map) throws Exception {
        // An empty marker list is mapped to null so that await keeps polling for up to 3000 ms;
        // the first non-empty list is returned.
        return await(3000, () -> map.getMarkers().isEmpty() ? null : map.getMarkers());
    }
}
